/*
 * Client screen for RechargeMenu that draws the 176 by 110 background, the title, the card
 * balance, an emerald hint and four charge buttons. Pressing a button sends its index through the
 * game mode's inventory button click, which reaches RechargeMenu.clickMenuButton on the server.
 * The balance is read from the client copy of the card slot, so it changes once the server syncs
 * the card back.
 */
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class RechargeScreen extends AbstractContainerScreen<RechargeMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("metrocard", "textures/gui/recharge_gui.png");

    public RechargeScreen(RechargeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 110;
        // Integer.MIN_VALUE moves the player inventory label far off screen, hiding it, since this
        // menu has no player inventory slots.
        this.inventoryLabelY = Integer.MIN_VALUE;
        this.inventoryLabelX = Integer.MIN_VALUE;
        this.titleLabelY = 6;
    }

    @Override
    protected void init() {
        super.init();
        // Buttons are placed relative to leftPos and topPos, which super.init() has just centred,
        // so they must be added after it. Each button's index must match its amount's position in
        // RechargeMenu.CHARGE_AMOUNTS: 0 is 10, 1 is 20, 2 is 50 and 3 is 100.
        int lx = this.leftPos, tx = this.topPos;

        // Charge amount buttons: 10 / 20 / 50 / 100
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.charge_10"), b -> sendCharge(0))
                .bounds(lx + 8, tx + 36, 38, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.charge_20"), b -> sendCharge(1))
                .bounds(lx + 50, tx + 36, 38, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.charge_50"), b -> sendCharge(2))
                .bounds(lx + 92, tx + 36, 38, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.charge_100"), b -> sendCharge(3))
                .bounds(lx + 134, tx + 36, 38, 20)
                .build());
    }

    /**
     * Sends nothing when the client or its game mode is missing.
     */
    private void sendCharge(int index) {
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, index);
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Copies the top-left 176 by 110 area of the texture to the panel's position.
        g.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);

        // Balance display (top-left)
        int balance = this.menu.getCardBalance();
        // Label coordinates here are relative to the panel's top-left corner, not the window.
        g.drawString(this.font, Component.translatable("gui.metrocard.balance", balance),
                8, 20, 0x404040, false);

        // Emerald cost hint
        g.drawString(this.font, Component.translatable("gui.metrocard.recharge.emerald_hint"),
                8, 58, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip of a hovered slot, such as the card, sits on
        // top.
        this.renderTooltip(g, mouseX, mouseY);
    }
}
