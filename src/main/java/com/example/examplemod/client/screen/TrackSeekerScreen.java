/*
 * Draws the track seeker container screen: a hand-painted panel with a frame around the schedule
 * slot and an inventory area, two buttons, and text about the train's next stop and bound line
 * read from the menu. Clear goes through the vanilla inventory-button path using the menu's button
 * id, while Save sends the seeker position to the server as a payload. All labels are drawn in
 * render() after super.render, and text longer than 120 pixels is cut short with an ellipsis.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.menu.TrackSeekerMenu;
import com.example.examplemod.network.payload.SaveTrackSeekerPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class TrackSeekerScreen extends AbstractContainerScreen<TrackSeekerMenu> {
    private static final int PANEL_W = 176;
    private static final int PANEL_H = 174;
    private static final int PAD = 8;

    private int panelLeft;
    private int panelTop;

    public TrackSeekerScreen(TrackSeekerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = PANEL_W;
        this.imageHeight = PANEL_H;
        // Integer.MIN_VALUE moves the default title and inventory labels far off screen, and
        // renderLabels is also empty, so neither default label shows.
        this.inventoryLabelY = Integer.MIN_VALUE;
        this.titleLabelY = Integer.MIN_VALUE;
    }

    @Override
    protected void init() {
        super.init();
        // super.init() computes leftPos and topPos from imageWidth and imageHeight, so these
        // copies must be taken after it.
        panelLeft = leftPos;
        panelTop = topPos;

        int btnY = panelTop + 52;
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.track_seeker.clear"), btn -> {
            if (minecraft != null && minecraft.gameMode != null) {
                // The guard skips the click when there is no game mode; otherwise the BTN_CLEAR id
                // is sent against this menu's container id.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, TrackSeekerMenu.BTN_CLEAR);
            }
        }).bounds(panelLeft + PAD, btnY, 60, 20).build());

        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.track_seeker.save"), btn -> {
            // Right-aligned, so with the 176-pixel panel the button starts at panelLeft + 176 - 8
            // - 50 = panelLeft + 118.
            PacketDistributor.sendToServer(new SaveTrackSeekerPayload(menu.getSeekerPos()));
        }).bounds(panelLeft + PANEL_W - PAD - 50, btnY, 50, 20).build());
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The upper panel is 96 pixels tall and is built from nested fills, each inset one pixel
        // more than the last, to form a bevelled border.
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_W, panelTop + 96, 0xFF2A2A2A);
        graphics.fill(panelLeft + 1, panelTop + 1, panelLeft + PANEL_W - 1, panelTop + 96 - 1, 0xFFC6C6C6);
        graphics.fill(panelLeft + 2, panelTop + 2, panelLeft + PANEL_W - 2, panelTop + 96 - 2, 0xFF8B8B8B);
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + 96 - 3, 0xFFC6C6C6);
        // Tints a title strip from 3 to 18 pixels below the panel top, over the inner fill.
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + 18, 0xFFB8B8B8);

        // Schedule slot frame (top-right of text area)
        int sx = leftPos + TrackSeekerMenu.SCHEDULE_SLOT_X - 1;
        // The frame is 18 by 18 and starts one pixel up and left of the slot position, so it
        // surrounds a 16-pixel slot by one pixel on each side.
        int sy = topPos + TrackSeekerMenu.SCHEDULE_SLOT_Y - 1;
        graphics.fill(sx, sy, sx + 18, sy + 18, 0xFF373737);
        graphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);

        int invTop = topPos + TrackSeekerMenu.INV_TOP - 4;
        graphics.fill(leftPos, invTop, leftPos + PANEL_W, topPos + PANEL_H, 0xFFC6C6C6);
        graphics.fill(leftPos + 1, invTop + 1, leftPos + PANEL_W - 1, topPos + PANEL_H - 1, 0xFF8B8B8B);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Labels are drawn in render() instead
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Text is drawn after super.render so it paints over the background and widgets, and the
        // tooltip comes last so it sits on top of the text.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, this.title, panelLeft + PAD, panelTop + 6, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.track_seeker.schedule_slot"), leftPos + TrackSeekerMenu.SCHEDULE_SLOT_X - 2, topPos + TrackSeekerMenu.SCHEDULE_SLOT_Y - 10, 0x404040, false);

        // Train info (next stop + bound line)
        int textX = panelLeft + PAD;
        int textMaxW = 120;
        String nextLabel;
        // The checks run in order: an empty schedule stack shows nothing, a finished schedule
        // shows the no-next text, a blank next stop shows nothing, and any other case names the
        // stop.
        if (menu.getScheduleStack().isEmpty()) {
            nextLabel = "";
        } else if (menu.scheduleFinished()) {
            nextLabel = Component.translatable("gui.metrocard.train_schedule.no_next").getString();
        } else if (menu.nextFromSchedule().isBlank()) {
            nextLabel = "";
        } else {
            nextLabel = Component.translatable("gui.metrocard.train_schedule.next_is", menu.nextFromSchedule()).getString();
        }
        if (!nextLabel.isEmpty()) {
            graphics.drawString(font, trimToWidth(nextLabel, textMaxW), textX, panelTop + 22, 0x204060, false);
        }

        String line = menu.lineFromSchedule();
        // A blank line string falls back to the none text rather than an empty bound label.
        String lineLabel = line.isBlank()
                ? Component.translatable("gui.metrocard.track_seeker.none").getString()
                : Component.translatable("gui.metrocard.track_seeker.bound", line).getString();
        graphics.drawString(font, trimToWidth(lineLabel, textMaxW), textX, panelTop + 36, 0x404040, false);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Text that fits is returned unchanged. Otherwise the budget is maxWidth minus the width of
     * "...", and if that budget is zero or less only "..." is returned.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        String ellipsis = "...";
        int budget = maxWidth - font.width(ellipsis);
        if (budget <= 0) return ellipsis;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The whole prefix plus the candidate character is measured each time, and the first
            // character that would exceed the budget ends the loop.
            if (font.width(sb.toString() + c) > budget) break;
            sb.append(c);
        }
        return sb + ellipsis;
    }
}
