/*
 * Shows a small centred panel that lets the player change the mode of one side face of a Track
 * Seeker at a fixed block position and send the choice to the server. The constructor fixes the
 * block position and side and takes the current mode as the starting value. init lays out three
 * buttons around the panel: the mode button cycles the local mode, Cancel closes without sending,
 * and Confirm sends a SetTrackSeekerFacePayload and then closes. render paints its own backdrop
 * and panel before drawing the widgets.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.block.FaceIoMode;
import com.example.examplemod.block.SeekerSide;
import com.example.examplemod.network.payload.SetTrackSeekerFacePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Opened by a wrench on one of a Track Seeker's four side faces: pick the face mode
 * (off / output / input) and send it to the server.
 */
public class SeekerFaceValueScreen extends Screen {
    /**
     * Panel size in GUI pixels: init centres the panel with it and render draws from the resulting
     * left/top corner.
     */
    private static final int PANEL_W = 180;
    private static final int PANEL_H = 100;
    private static final int PAD = 12;

    private final BlockPos pos;
    private final SeekerSide side;
    /**
     * The only state that changes while the screen is open: the mode button advances it and save()
     * sends it.
     */
    private FaceIoMode mode;
    /**
     * left and top are set only in init, so render depends on init having run before the first
     * frame.
     */
    private int left;
    private int top;

    public SeekerFaceValueScreen(BlockPos pos, SeekerSide side, FaceIoMode current) {
        super(Component.translatable("gui.metrocard.seeker_face.title"));
        this.pos = pos;
        this.side = side;
        // A null current mode starts as NONE, so modeLabel() and next() always have a value to
        // work on.
        this.mode = current == null ? FaceIoMode.NONE : current;
    }

    @Override
    protected void init() {
        // Example: a 320-pixel-wide screen gives (320 - 180) / 2 = 70, which centres the 180-pixel
        // panel.
        left = (this.width - PANEL_W) / 2;
        top = (this.height - PANEL_H) / 2;

        Button modeButton = Button.builder(modeLabel(), btn -> {
                    mode = mode.next();
                    // The button's text is fixed when it is built, so it has to be replaced after
                    // each change or it would keep showing the old mode.
                    btn.setMessage(modeLabel());
                })
                .bounds(left + PAD, top + 42, PANEL_W - PAD * 2, 20).build();
        this.addRenderableWidget(modeButton);

        // Cancel only closes the screen, so nothing reaches the server and the face keeps its
        // previous mode.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.cancel"), btn -> onClose())
                .bounds(left + PAD, top + PANEL_H - 28, 70, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.confirm"), btn -> save())
                .bounds(left + PANEL_W - PAD - 70, top + PANEL_H - 28, 70, 20).build());
    }

    private Component modeLabel() {
        // The mode's serialized name completes the inner translation key, and that translation is
        // passed as the argument of the outer label.
        return Component.translatable("gui.metrocard.seeker_face.mode",
                Component.translatable("gui.metrocard.seeker_face.mode." + mode.getSerializedName()));
    }

    private void save() {
        // The only place the screen sends anything; the payload carries the position and side
        // fixed at construction and the mode chosen here.
        PacketDistributor.sendToServer(new SetTrackSeekerFacePayload(pos, side, mode));
        onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening this screen does not pause the game.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // One flat fill over the whole screen replaces the default background.
        graphics.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // Four nested fills, each inset one pixel further, leave one-pixel rings of the first
        // three colours as a border around the innermost fill.
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF2A2A2A);
        graphics.fill(left + 1, top + 1, left + PANEL_W - 1, top + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(left + 2, top + 2, left + PANEL_W - 2, top + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + PANEL_H - 3, 0xFFC6C6C6);
        // Shades a title strip from top + 3 down to top + 22, inside the border.
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + 22, 0xFFB8B8B8);

        // The title sits at top + 8 in the strip, and the side line sits at top + 28, between the
        // strip and the mode button at top + 42.
        graphics.drawString(this.font, this.title, left + PAD, top + 8, 0x404040, false);
        graphics.drawString(this.font, Component.translatable("gui.metrocard.seeker_face.side",
                        Component.translatable("gui.metrocard.seeker_face.side." + side.getSerializedName())),
                left + PAD, top + 28, 0x404040, false);
        // not super.render: it would draw the background again, over the panel
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }
}
