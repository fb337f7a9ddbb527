/*
 * A client form for editing a rail station's name and line. Both boxes start with the menu's
 * stored values. Every edit asks the menu whether the pair mismatches, then recolors both boxes
 * and enables or disables the save button to match. Saving writes the values back to the local
 * menu, sends them to the server with the station position, and closes the screen. The panel is
 * painted from nested filled rectangles, and all text is drawn in render rather than renderLabels.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.menu.MetroRailStationMenu;
import com.example.examplemod.network.payload.SaveMetroRailStationPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Only the panel size is customized, so the superclass centers a 220×118 box.
 */
public class MetroRailStationScreen extends AbstractContainerScreen<MetroRailStationMenu> {
    private static final int PANEL_W = 220;
    private static final int PANEL_H = 118;
    private static final int PAD = 10;
    private static final int NORMAL_TEXT = 0xE0E0E0;
    private static final int MISMATCH_TEXT = 0xFF5555;

    private int panelLeft;
    private int panelTop;
    private EditBox nameBox;
    private EditBox lineBox;
    private Button saveButton;

    public MetroRailStationScreen(MetroRailStationMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = PANEL_W;
        this.imageHeight = PANEL_H;
        // Parks the default inventory label far outside any visible area.
        this.inventoryLabelY = Integer.MIN_VALUE;
    }

    /**
     * Fields, save button and initial colors are rebuilt on every init, and each init refills the
     * boxes from the menu.
     */
    @Override
    protected void init() {
        super.init();
        // The cached origin must be read after super.init, which computes leftPos and topPos from
        // imageWidth. For example, on a 400-wide screen leftPos becomes (400 - 220) / 2 = 90.
        panelLeft = this.leftPos;
        panelTop = this.topPos;

        // The box starts at panelLeft + 62 and is 148 wide, so it ends at panelLeft + 210, which
        // is PAD inside the panel's right edge.
        nameBox = new EditBox(this.font, panelLeft + PAD + 52, panelTop + 28, 148, 16, Component.empty());
        nameBox.setMaxLength(64);
        // The value is set before the responder is attached, so this prefill does not trigger a
        // refresh; the call at the end of init sets the initial state instead.
        nameBox.setValue(menu.getStationName());
        nameBox.setResponder(v -> refreshMismatchState());
        addRenderableWidget(nameBox);

        lineBox = new EditBox(this.font, panelLeft + PAD + 52, panelTop + 50, 148, 16, Component.empty());
        lineBox.setMaxLength(64);
        lineBox.setValue(menu.getLineName());
        lineBox.setResponder(v -> refreshMismatchState());
        addRenderableWidget(lineBox);

        // The handler repeats the mismatch check because it can be reached only if the button is
        // somehow still active.
        saveButton = Button.builder(Component.translatable("gui.metrocard.metro_rail_station.save"), btn -> {
                    if (isMismatch()) {
                        // 按钮已禁用，此分支理论上不会触发；保留作兜底提示
                        if (minecraft != null && minecraft.player != null) {
                            minecraft.player.displayClientMessage(
                                    Component.translatable("message.metrocard.station_line_mismatch"), true);
                        }
                        return;
                    }
                    // The values are stored on the local menu as well as sent, so the client copy
                    // matches what was submitted.
                    menu.setStationName(nameBox.getValue());
                    menu.setLineName(lineBox.getValue());
                    // Values go to the server exactly as typed, without trimming.
                    PacketDistributor.sendToServer(new SaveMetroRailStationPayload(
                            menu.getStationPos(), nameBox.getValue(), lineBox.getValue()));
                    onClose();
                })
                .bounds(panelLeft + PANEL_W - PAD - 50, panelTop + PANEL_H - 28, 50, 20)
                .build();
        addRenderableWidget(saveButton);

        // Colors and the button state are set once for the prefilled values, because the
        // responders fire only on later edits.
        refreshMismatchState();
    }

    /**
     * The null guards let this run before the boxes exist, with a missing box treated as empty
     * text.
     */
    private boolean isMismatch() {
        return menu.isLineMismatch(
                nameBox != null ? nameBox.getValue() : "",
                lineBox != null ? lineBox.getValue() : "");
    }

    private void refreshMismatchState() {
        boolean mismatch = isMismatch();
        int color = mismatch ? MISMATCH_TEXT : NORMAL_TEXT;
        if (nameBox != null) nameBox.setTextColor(color);
        if (lineBox != null) lineBox.setTextColor(color);
        // An inactive button ignores clicks, which is why mouseClicked has to catch them itself.
        if (saveButton != null) saveButton.active = !mismatch;
    }

    /**
     * The hit test uses half-open bounds, so x from getX() up to but not including getX() + width.
     * Returning true consumes the click so nothing underneath reacts to it. When the button is
     * active, the click falls through to normal handling.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // 按钮禁用时点击不会触发保存；额外提示玩家为何保存不了
        if (saveButton != null && !saveButton.active && mouseX >= saveButton.getX() && mouseX < saveButton.getX() + saveButton.getWidth()
                && mouseY >= saveButton.getY() && mouseY < saveButton.getY() + saveButton.getHeight()) {
            if (minecraft != null && minecraft.player != null) {
                minecraft.player.displayClientMessage(
                        Component.translatable("message.metrocard.station_line_mismatch"), true);
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Each later fill is inset one more pixel and paints over the previous one, which produces
        // a layered bevel border.
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_W, panelTop + PANEL_H, 0xFF2A2A2A);
        graphics.fill(panelLeft + 1, panelTop + 1, panelLeft + PANEL_W - 1, panelTop + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(panelLeft + 2, panelTop + 2, panelLeft + PANEL_W - 2, panelTop + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + PANEL_H - 3, 0xFFC6C6C6);
        // Title strip from y + 3 to y + 22, above the first field at y + 28.
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + 22, 0xFFB8B8B8);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // 取消默认 title / inventory label 渲染，title 在 render 中自行绘制
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the text sits on top of the background and widgets, using
        // absolute screen coordinates.
        graphics.drawString(font, this.title, panelLeft + PAD, panelTop + 8, 0x404040, false);
        // Label rows sit 2 px below the tops of their boxes (28 and 50) to line up with the field
        // text.
        graphics.drawString(font, Component.translatable("gui.metrocard.metro_rail_station.name"),
                panelLeft + PAD, panelTop + 30, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.metro_rail_station.line"),
                panelLeft + PAD, panelTop + 52, 0x404040, false);
        // A null bound track selects the "no track" message; otherwise the X/Y/Z coordinates are
        // passed as translation arguments.
        BlockPos track = menu.getBoundTrack();
        String trackText = track == null
                ? Component.translatable("gui.metrocard.metro_rail_station.no_track").getString()
                : Component.translatable("gui.metrocard.metro_rail_station.bound",
                track.getX(), track.getY(), track.getZ()).getString();
        graphics.drawString(font, trackText, panelLeft + PAD, panelTop + 74, 0x555555, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.metro_rail_station.cloud_hint"),
                panelLeft + PAD, panelTop + 88, 0x777777, false);
        // Tooltips are drawn last so they overlay everything else.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
