/*
 * Modal screen, opened over a parent screen, for the cloud station's settings: fare per station
 * and gate reset delay, plus buttons to purge stale rail stations and to format the station
 * directory. Each action reaches the server as a network payload. Save parses and clamps both
 * fields, writes them into the menu locally, sends them, and returns to the parent. Format first
 * goes through three chained confirmation screens. The last one runs executeFormat, which clears
 * the menu's line groups, tells a CloudStationScreen parent to refresh, and comes back here.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.menu.CloudStationMenu;
import com.example.examplemod.network.payload.FormatStationDirectoryPayload;
import com.example.examplemod.network.payload.PurgeStaleRailStationsPayload;
import com.example.examplemod.network.payload.SaveCloudSettingsPayload;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class CloudSettingsScreen extends Screen {
    /**
     * Passed as the fourth argument to the second confirmation screen in the format flow.
     */
    private static final String FORMAT_PHRASE = "确定永久删除所有站点";
    private static final int PANEL_W = 200;
    private static final int PANEL_H = 196;
    private static final int PAD = 14;

    private final Screen parent;
    private final CloudStationMenu menu;
    private EditBox fareBox;
    private EditBox delayBox;
    private int left;
    private int top;

    public CloudSettingsScreen(Screen parent, CloudStationMenu menu) {
        super(Component.translatable("gui.metrocard.cloud_settings"));
        this.parent = parent;
        this.menu = menu;
    }

    @Override
    protected void init() {
        // Recomputed on every init, so resizing the window re-centres the panel.
        left = (this.width - PANEL_W) / 2;
        top = (this.height - PANEL_H) / 2;

        fareBox = new EditBox(this.font, left + PAD, top + 40, PANEL_W - PAD * 2, 18, Component.empty());
        fareBox.setMaxLength(8);
        fareBox.setValue(formatFare(menu.getFarePerStation()));
        // The filter allows digits with at most one dot. Empty text and a bare "." still pass and
        // are handled in save.
        fareBox.setFilter(v -> v.matches("[0-9]*\\.?[0-9]*"));
        this.addRenderableWidget(fareBox);

        delayBox = new EditBox(this.font, left + PAD, top + 78, PANEL_W - PAD * 2, 18, Component.empty());
        delayBox.setMaxLength(3);
        delayBox.setValue(String.valueOf(menu.getGateResetDelaySeconds()));
        // Digits only, three at most (0–999 before save clamps it).
        delayBox.setFilter(v -> v.matches("\\d*"));
        this.addRenderableWidget(delayBox);

        // Purge sends its payload at once, with no confirmation and no local change.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.cloud_settings.purge_rail"),
                        btn -> PacketDistributor.sendToServer(new PurgeStaleRailStationsPayload()))
                .bounds(left + PAD, top + 108, PANEL_W - PAD * 2, 20).build());

        this.addRenderableWidget(Button.builder(
                        Component.translatable("gui.metrocard.cloud_settings.format").withStyle(ChatFormatting.RED),
                        btn -> startFormatFlow())
                .bounds(left + PAD, top + 132, PANEL_W - PAD * 2, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.back"), btn -> onClose())
                .bounds(left + PAD, top + PANEL_H - 28, 60, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.cloud_settings.save"), btn -> save())
                .bounds(left + PANEL_W - PAD - 60, top + PANEL_H - 28, 60, 20).build());
    }

    // Three chained confirmation screens before the directory is formatted.
    private void startFormatFlow() {
        if (minecraft == null) return;
        Component yes = Component.translatable("gui.metrocard.common.yes");
        Component no = Component.translatable("gui.metrocard.common.no");
        Component title = Component.translatable("gui.metrocard.cloud_settings.format_title");
        // Each confirm callback opens the next step. Step 2 gets FORMAT_PHRASE and no yes/no
        // labels. Every step gets this screen as its parent.
        minecraft.setScreen(new ConfirmActionScreen(this, title,
                Component.translatable("gui.metrocard.cloud_settings.format_step1"),
                null, yes, no, () -> minecraft.setScreen(new ConfirmActionScreen(this, title,
                Component.translatable("gui.metrocard.cloud_settings.format_step2"),
                FORMAT_PHRASE, () -> minecraft.setScreen(new ConfirmActionScreen(this, title,
                Component.translatable("gui.metrocard.cloud_settings.format_step3"),
                null, yes, no, this::executeFormat))))));
    }

    private void executeFormat() {
        // The line groups are cleared locally first, so the parent's refresh below already sees an
        // empty list.
        menu.setLineGroups(new ArrayList<>());
        PacketDistributor.sendToServer(new FormatStationDirectoryPayload());
        if (parent instanceof CloudStationScreen css) {
            css.onLineGroupsUpdated();
        }
        if (minecraft != null) {
            // Returns to the settings screen rather than leaving the last confirmation open.
            minecraft.setScreen(this);
        }
    }

    private static String formatFare(double v) {
        // Whole values print without decimals (12.0 → "12"), others with two (2.5 → "2.50").
        // Locale.ROOT keeps a dot as the separator, which the fare filter accepts.
        return Math.abs(v - Math.rint(v)) < 1e-6 ? String.valueOf((int) Math.rint(v)) : String.format(Locale.ROOT, "%.2f", v);
    }

    private void save() {
        double fare;
        // Blank means 0. Text the filter lets through but Java can't parse, such as ".", falls
        // back to the current menu fare; "1." parses as 1.0.
        try { fare = Double.parseDouble(fareBox.getValue().isBlank() ? "0" : fareBox.getValue()); } catch (NumberFormatException e) { fare = menu.getFarePerStation(); }
        int delay;
        // Blank means 5. Any parse failure keeps the current delay.
        try { delay = Integer.parseInt(delayBox.getValue().isBlank() ? "5" : delayBox.getValue()); } catch (NumberFormatException e) { delay = menu.getGateResetDelaySeconds(); }
        // The delay is clamped to 1–60 seconds (0 → 1, 999 → 60) and the fare to 0–1000 (1500 →
        // 1000).
        delay = Math.max(1, Math.min(60, delay));
        fare = Math.max(0, Math.min(1000, fare));

        // The menu is updated before the packet is sent, so the parent shows the new values
        // straight away.
        menu.setCloudSettings(fare, delay);
        PacketDistributor.sendToServer(new SaveCloudSettingsPayload(fare, delay));
        onClose();
    }

    @Override
    public void onClose() {
        // Back, save and Escape all return to the parent instead of closing every screen.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A flat translucent dim replaces the default screen background.
        graphics.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // The same bevelled frame as the door manager panel, with a header strip down to +24.
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF2A2A2A);
        graphics.fill(left + 1, top + 1, left + PANEL_W - 1, top + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(left + 2, top + 2, left + PANEL_W - 2, top + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + PANEL_H - 3, 0xFFC6C6C6);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + 24, 0xFFB8B8B8);

        graphics.drawString(this.font, this.title, left + PAD, top + 10, 0x404040, false);
        graphics.drawString(this.font, Component.translatable("gui.metrocard.cloud_settings.fare"), left + PAD, top + 28, 0x404040, false);
        graphics.drawString(this.font, Component.translatable("gui.metrocard.cloud_settings.delay"), left + PAD, top + 66, 0x404040, false);
        // not super.render: it would draw the background again, over the panel
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

}
