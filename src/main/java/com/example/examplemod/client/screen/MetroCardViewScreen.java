/*
 * Shows a read-only panel for a metro card: balance, owner name, account number and a
 * registered/unregistered status line. The constructor is private, so `open` is the only entry
 * point; it replaces the current screen. The values are read through `MetroCardItem` from a copy
 * of the stack each frame. The back button, or any key that the default handling does not consume,
 * closes the screen with the inherited `onClose`.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.MetroCardItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Read-only metro card details: balance, account name, and number.
 */
public class MetroCardViewScreen extends Screen {
    private static final int PANEL_W = 200;
    private static final int PANEL_H = 148;
    private static final int PAD = 14;

    private final ItemStack cardStack;
    private int left;
    private int top;

    private MetroCardViewScreen(ItemStack cardStack) {
        super(Component.translatable("gui.metrocard.card_view"));
        // Copying the stack freezes the displayed data at the moment the screen opened, unaffected
        // by later changes to the original stack.
        this.cardStack = cardStack.copy();
    }

    public static void open(ItemStack cardStack) {
        Minecraft.getInstance().setScreen(new MetroCardViewScreen(cardStack));
    }

    @Override
    protected void init() {
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;
        // Centred horizontally: (200 - 72) / 2 = 64 px from the panel's left edge.
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.back"), btn -> onClose())
                .bounds(left + (PANEL_W - 72) / 2, top + PANEL_H - 28, 72, 20)
                .build());
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the card is shown.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFF2A2A2A);
        graphics.fill(left + 1, top + 1, left + PANEL_W - 1, top + PANEL_H - 1, 0xFFC6C6C6);
        graphics.fill(left + 2, top + 2, left + PANEL_W - 2, top + PANEL_H - 2, 0xFF8B8B8B);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + PANEL_H - 3, 0xFFC6C6C6);
        graphics.fill(left + 3, top + 3, left + PANEL_W - 3, top + 24, 0xFFB8B8B8);
        graphics.drawString(font, title, left + PAD, top + 10, 0x404040, false);

        // All four values come from the copied stack on every frame.
        boolean registered = MetroCardItem.isRegistered(cardStack);
        int balance = MetroCardItem.getBalance(cardStack);
        String owner = MetroCardItem.getOwnerName(cardStack);
        String number = MetroCardItem.getAccountNumber(cardStack);

        // Rows start below the header strip, which ends at `top + 24`, and are spaced 22 px apart;
        // values are indented 56 px from their labels.
        int y = top + 34;
        graphics.drawString(font, Component.translatable("gui.metrocard.card_view.balance_label"), left + PAD, y, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.card_view.balance_value", balance), left + PAD + 56, y, 0x1A1A1A, false);
        y += 22;
        graphics.drawString(font, Component.translatable("gui.metrocard.card_view.owner_label"), left + PAD, y, 0x404040, false);
        // An unregistered card, or a blank owner name, shows the translated "unregistered" text
        // instead.
        String ownerDisplay = registered && !owner.isBlank()
                ? owner
                : Component.translatable("gui.metrocard.card_view.unregistered").getString();
        graphics.drawString(font, ownerDisplay, left + PAD + 56, y, 0x1A1A1A, false);
        y += 22;
        graphics.drawString(font, Component.translatable("gui.metrocard.card_view.number_label"), left + PAD, y, 0x404040, false);
        // Dashes stand in for the number under the same conditions as the owner fallback.
        String numberDisplay = registered && !number.isBlank() ? number : "--------";
        graphics.drawString(font, numberDisplay, left + PAD + 56, y, 0x1A1A1A, false);
        y += 22;
        Component status = registered
                ? Component.translatable("gui.metrocard.card_view.status_ok")
                : Component.translatable("gui.metrocard.card_view.status_unregistered");
        // Green text for registered cards, red otherwise.
        graphics.drawString(font, status, left + PAD, y, registered ? 0x2E7D32 : 0xB71C1C, false);

        // not super.render: it would draw the background again, over the panel
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys the default handling consumes keep their usual effect; any other key also closes
        // the view, so it dismisses on any keypress.
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        onClose();
        return true;
    }
}
