/*
 * Client screen that lists the door positions bound to an auto-door manager and lets the player
 * unbind them. The list is copied from the menu when the screen is built. It shows six rows at a
 * time, and the mouse wheel moves through the rest. Every scroll or unbind calls refreshUi, which
 * throws away all widgets and builds the visible rows again. Unbinding sends the manager and door
 * positions to the server, then removes the entry from both this list and the menu so the two stay
 * in step by index.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.menu.AutoDoorManagerMenu;
import com.example.examplemod.network.payload.UnbindAutoDoorPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class AutoDoorManagerScreen extends AbstractContainerScreen<AutoDoorManagerMenu> {
    private static final int PANEL_W = 220;
    private static final int PANEL_H = 180;
    private static final int PAD = 10;
    private static final int ROW_H = 20;
    private static final int VISIBLE = 6;

    private int panelLeft;
    private int panelTop;
    private int scroll;

    private final List<BlockPos> doors = new ArrayList<>();

    public AutoDoorManagerScreen(AutoDoorManagerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        doors.addAll(menu.getDoors());
        this.imageWidth = PANEL_W;
        this.imageHeight = PANEL_H;
        // Both vanilla labels are pushed off the panel; renderLabels is also left empty, so this
        // screen draws all of its own text in render.
        this.inventoryLabelY = Integer.MIN_VALUE;
        this.titleLabelY = Integer.MIN_VALUE;
    }

    @Override
    protected void init() {
        super.init();
        // super.init must run first, because it computes leftPos and topPos by centring imageWidth
        // × imageHeight.
        this.panelLeft = leftPos;
        this.panelTop = topPos;
        refreshUi();
    }

    private int maxScroll() {
        // Highest first-row index, for example 9 doors gives 3 and 4 doors gives 0.
        return Math.max(0, doors.size() - VISIBLE);
    }

    private void refreshUi() {
        // The clamp is needed after an unbind shrinks the list: with 7 doors at scroll 1, removing
        // one makes maxScroll 0, so scroll drops to 0. clearWidgets stops old row buttons from
        // piling up.
        scroll = Mth.clamp(scroll, 0, maxScroll());
        clearWidgets();

        // Rows start below the title at +8 and the hint at +24.
        int listTop = panelTop + 36;
        for (int i = 0; i < VISIBLE; i++) {
            int index = i + scroll;
            if (index >= doors.size()) break;
            BlockPos door = doors.get(index);
            int rowY = listTop + i * ROW_H;
            String label = door.getX() + ", " + door.getY() + ", " + door.getZ();

            // The label button does nothing when pressed. It is 220 − 20 − 54 = 146 wide, which
            // leaves a 4 px gap before the 50 px unbind button at the right edge. Rows are 2 px
            // shorter than ROW_H so they don't touch.
            addRenderableWidget(Button.builder(Component.literal(label), b -> {})
                    .bounds(panelLeft + PAD, rowY, PANEL_W - PAD * 2 - 54, ROW_H - 2)
                    .build());

            addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.auto_door_manager.unbind"), b -> {
                        // index is captured for each row when it is built. The position is read
                        // before removal and sent to the server, then both lists drop the same
                        // index, then the rows are rebuilt.
                        if (index >= 0 && index < doors.size()) {
                            BlockPos target = doors.get(index);
                            PacketDistributor.sendToServer(new UnbindAutoDoorPayload(menu.getManagerPos(), target));
                            doors.remove(index);
                            menu.removeLocal(index);
                            refreshUi();
                        }
                    })
                    .bounds(panelLeft + PANEL_W - PAD - 50, rowY, 50, ROW_H - 2)
                    .build());
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (maxScroll() > 0) {
            // Only the sign of the wheel delta is used, so each event moves exactly one row. Wheel
            // up (positive) lowers scroll, which moves toward the first door. The event is
            // consumed only when there is something to scroll.
            scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll());
            refreshUi();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Nested one-pixel insets draw a bevelled frame, then a darker header strip down to +22.
        graphics.fill(panelLeft, panelTop, panelLeft + PANEL_W, panelTop + PANEL_H, 0xFF2A2A2A);
        graphics.fill(panelLeft + 1, panelTop + 1, panelLeft + PANEL_W - 1, panelTop + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(panelLeft + 2, panelTop + 2, panelLeft + PANEL_W - 2, panelTop + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + PANEL_H - 3, 0xFFC6C6C6);
        graphics.fill(panelLeft + 3, panelTop + 3, panelLeft + PANEL_W - 3, panelTop + 22, 0xFFB8B8B8);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The text is drawn after super.render so it sits on top of the background and buttons.
        // The tooltip comes last.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, panelLeft + PAD, panelTop + 8, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.auto_door_manager.hint"), panelLeft + PAD, panelTop + 24, 0x555555, false);
        if (doors.isEmpty()) {
            graphics.drawString(font, Component.translatable("gui.metrocard.auto_door_manager.empty"), panelLeft + PAD, panelTop + 50, 0x777777, false);
        }
        this.renderTooltip(graphics, mouseX, mouseY);
    }

}
