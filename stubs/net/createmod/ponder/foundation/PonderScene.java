// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderScene.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

// One scene of a storyboard. The stand-in keeps what a player would read: id, title and the texts
// shown, in order (no schematic, no drawing).
public class PonderScene {
    private final String namespace;
    private final ResourceLocation component;
    private final ResourceLocation schematicLocation;
    private ResourceLocation id;
    private String title = "";
    private final List<String> texts = new ArrayList<>();
    private int ticks;
    private int keyframes;
    private boolean finished;

    public PonderScene(String namespace, ResourceLocation component, ResourceLocation schematicLocation) {
        this.namespace = namespace;
        this.component = component;
        this.schematicLocation = schematicLocation;
        this.id = schematicLocation;
    }

    public String getNamespace() {
        return namespace;
    }

    public ResourceLocation getComponent() {
        return component;
    }

    public ResourceLocation getSchematicLocation() {
        return schematicLocation;
    }

    public ResourceLocation getId() {
        return id;
    }

    // The lang file's "<ns>.ponder.<scene>.header" when present, else the storyboard's default title.
    public String getTitle() {
        return Language.getInstance().getOrDefault(namespace + ".ponder." + id.getPath() + ".header", title);
    }

    void setTitle(String sceneId, String title) {
        this.id = ResourceLocation.fromNamespaceAndPath(namespace, sceneId);
        this.title = title;
    }

    // The lang file's "<ns>.ponder.<scene>.text_<n>" when present, else the storyboard's default text.
    void addText(String defaultText) {
        String key = namespace + ".ponder." + id.getPath() + ".text_" + (texts.size() + 1);
        texts.add(Language.getInstance().getOrDefault(key, defaultText));
    }

    void addSharedText(String text) {
        texts.add(text);
    }

    public List<String> getTexts() {
        return Collections.unmodifiableList(texts);
    }

    void addTicks(int ticks) {
        this.ticks += Math.max(0, ticks);
    }

    public int getTotalTicks() {
        return ticks;
    }

    void addKeyframe() {
        keyframes++;
    }

    public int getKeyframeCount() {
        return keyframes;
    }

    void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
