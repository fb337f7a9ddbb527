/*
 * Renders the open screen once into a GuiGraphics subclass that watches fills, and returns the
 * texts it recorded in drawn. Any fill covering the whole gui area counts as a backdrop and is
 * logged with the number of texts drawn before it. Blits are sent through the same fill check, so
 * a full-screen textured backdrop counts too. Requiring List.of(0) means exactly one backdrop,
 * drawn before any text.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import host.Game;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

/** One frame of the open screen: the texts it draws, after checking that the backdrop lies once beneath them all. */
final class ScreenFrame {
    private ScreenFrame() {
    }

    static List<String> texts(Game game) {
        List<Integer> backdrops = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(game.minecraft, new MultiBufferSource.BufferSource()) {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                // Only a rectangle reaching from the origin to at least guiWidth by guiHeight
                // counts; smaller fills are ignored.
                if (minX <= 0 && minY <= 0 && maxX >= guiWidth() && maxY >= guiHeight()) {
                    backdrops.add(drawn.size());
                }
            }

            @Override
            public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
                // The colour passed is irrelevant, since only the bounds are checked.
                fill(x, y, x + width, y + height, 0);
            }
        };
        // The mouse at -1,-1 lies outside the gui area.
        game.screen().render(graphics, -1, -1, 0);
        assertEquals(List.of(0), backdrops, "backdrops drawn, by the number of texts drawn before each");
        return graphics.drawn.stream().map(GuiGraphics.DrawnText::text).toList();
    }
}
