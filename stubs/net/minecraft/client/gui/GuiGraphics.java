// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: GuiGraphics.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector4f;

/**
 * Draws nothing: the texts drawn (and item stacks shown) are kept in {@link #drawn}, in screen
 * coordinates (the pose's translation applied), in drawing order. Texts wholly off screen are skipped.
 */
public class GuiGraphics {
    /** kind: "text", "tooltip", "button", "editbox" or "item". x, y: top-left on screen. */
    public record DrawnText(String text, int x, int y, int color, String kind) {
        @Override
        public String toString() {
            return "(" + x + "," + y + ") " + kind + ": " + text;
        }
    }

    public final List<DrawnText> drawn = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    /**
     * The bufferSource argument is ignored here, whereas Minecraft's GuiGraphics draws into it.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
    }

    public int guiWidth() {
        return minecraft.guiWidth;
    }

    public int guiHeight() {
        return minecraft.guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    /** Stand-in hook: records text at (x, y) in the current pose. */
    public void record(String text, int x, int y, int width, int color, String kind) {
        Vector4f p = pose.last().pose().transform(new Vector4f(x, y, 0, 1));
        int sx = Math.round(p.x);
        int sy = Math.round(p.y);
        // Skipping off-screen text is this stub's own rule, and it uses a fixed 9-pixel line
        // height.
        if (sy + 9 <= 0 || sy >= guiHeight() || sx >= guiWidth() || sx + Math.max(width, 1) <= 0) {
            return;
        }
        drawn.add(new DrawnText(text, sx, sy, color, kind));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        int width = font.width(text);
        record(text, x, y, width, color, "text");
        return x + width + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawWordWrap(Font font, Component text, int x, int y, int lineWidth, int color) {
        for (String line : font.splitLines(text.getString(), lineWidth)) {
            record(line, x, y, font.width(line), color, "text");
            y += font.lineHeight;
        }
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int y = mouseY - 12;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).getString();
            record(line, mouseX + 12, y, font.width(line), 0xFFFFFF, "tooltip");
            y += i == 0 ? 12 : 10;
        }
    }

    /**
     * Records the hover name and count as text, instead of rendering the item model as Minecraft
     * does.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        String text = stack.getHoverName().getString() + (stack.getCount() > 1 ? " x" + stack.getCount() : "");
        record(text, x, y, 16, 0xFFFFFF, "item");
    }

    /**
     * Empty: fill and blit draw and record nothing here, unlike Minecraft.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int width, int height) {
    }
}
