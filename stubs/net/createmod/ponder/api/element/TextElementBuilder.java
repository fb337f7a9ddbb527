// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TextElementBuilder.
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.PonderPalette;
import net.minecraft.world.phys.Vec3;

public interface TextElementBuilder {
    TextElementBuilder colored(PonderPalette color);

    TextElementBuilder pointAt(Vec3 vec);

    TextElementBuilder text(String defaultText);

    TextElementBuilder placeNearTarget();

    TextElementBuilder attachKeyFrame();
}
