// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderScene.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

// One scene of a storyboard: id, title and the texts shown, in order (no schematic, no drawing).
public class PonderScene {
    private final String namespace;
    private ResourceLocation id;
    private String title = "";
    private final List<String> texts = new ArrayList<>();
    private boolean finished;

    public PonderScene(String namespace, ResourceLocation schematicLocation) {
        this.namespace = namespace;
        this.id = schematicLocation;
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

    public List<String> getTexts() {
        return Collections.unmodifiableList(texts);
    }

    void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
