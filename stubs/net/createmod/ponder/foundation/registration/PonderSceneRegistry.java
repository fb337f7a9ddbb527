// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: PonderSceneRegistry.
package net.createmod.ponder.foundation.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.createmod.ponder.foundation.PonderSceneBuildingUtil;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.minecraft.resources.ResourceLocation;

// Storyboards by component id, in registration order; compile runs them into recorded scenes.
public class PonderSceneRegistry {
    private final Map<ResourceLocation, List<PonderStoryBoardEntry>> scenes = new LinkedHashMap<>();

    public void addStoryBoard(PonderStoryBoardEntry entry) {
        scenes.computeIfAbsent(entry.getComponent(), id -> new ArrayList<>()).add(entry);
    }

    public void clearRegistry() {
        scenes.clear();
    }

    public List<PonderScene> compile(ResourceLocation id) {
        return compile(scenes.getOrDefault(id, List.of()));
    }

    public List<PonderScene> compile(List<PonderStoryBoardEntry> entries) {
        List<PonderScene> out = new ArrayList<>();
        for (PonderStoryBoardEntry entry : entries) {
            out.add(compileScene(entry));
        }
        return out;
    }

    public static PonderScene compileScene(PonderStoryBoardEntry entry) {
        PonderScene scene = new PonderScene(entry.getNamespace(), entry.getSchematicLocation());
        entry.getBoard().program(new PonderSceneBuilder(scene), new PonderSceneBuildingUtil());
        return scene;
    }
}
