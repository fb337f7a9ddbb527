/*
 * Shows a modal confirmation panel with a title, a wrapped message, a cancel button and a confirm
 * button, and returns to the parent screen when it closes. When a required phrase is given, a text
 * field is added and the confirm button stays inactive until the field's text equals that phrase
 * exactly. The constructor fixes the panel size from the phrase. `init` lays out the widgets
 * centred on the screen, and the field's responder keeps the confirm button's active state in step
 * with what has been typed. Confirm runs the callback, then returns to the parent unless the
 * callback has already switched to another screen.
 */
package com.example.examplemod.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A reusable confirmation dialog with a custom title, message, and optionally a text field
 * requiring the user to type a specific phrase before the confirm button is enabled.
 *
 * <p>Falls back to a "confirm / cancel" mode when no required phrase is set.</p>
 */
public class ConfirmActionScreen extends Screen {
    private static final int PAD = 12;

    private final Screen parent;
    private final Component message;
    /**
     * Null selects plain confirm/cancel mode; otherwise the typed text is compared with
     * `String.equals`, so the match is exact and case-sensitive.
     */
    @Nullable
    private final String requiredPhrase;
    private final Component confirmLabel;
    private final Component cancelLabel;
    private final Runnable onConfirm;

    /**
     * Panel size is fixed at construction, while `left` and `top` are recomputed in every `init`,
     * which also runs on window resize.
     */
    private final int panelW;
    private final int panelH;
    private int left;
    private int top;

    @Nullable
    private EditBox phraseBox;
    @Nullable
    private Button confirmButton;

    public ConfirmActionScreen(Screen parent, Component title, Component message,
            @Nullable String requiredPhrase, Runnable onConfirm) {
        this(parent, title, message, requiredPhrase,
                Component.translatable("gui.metrocard.common.confirm"),
                Component.translatable("gui.metrocard.common.cancel"),
                onConfirm);
    }

    public ConfirmActionScreen(Screen parent, Component title, Component message,
            @Nullable String requiredPhrase,
            Component confirmLabel, Component cancelLabel, Runnable onConfirm) {
        super(title);
        this.parent = parent;
        this.message = message;
        this.requiredPhrase = requiredPhrase;
        this.confirmLabel = confirmLabel;
        this.cancelLabel = cancelLabel;
        this.onConfirm = onConfirm;

        // Dynamic sizing based on content.
        boolean longPhrase = requiredPhrase != null && requiredPhrase.length() > 8;
        // Examples: no phrase gives 220x110; a 6-character phrase gives 220x130; a 13-character
        // phrase passes the length check of 8, giving 280x150.
        this.panelW = longPhrase ? 280 : 220;
        this.panelH = requiredPhrase == null ? 110 : (longPhrase ? 150 : 130);
    }

    @Override
    protected void init() {
        left = (width - panelW) / 2;
        top = (height - panelH) / 2;

        if (requiredPhrase != null) {
            // The field sits 56 px above the panel bottom, between the hint line at `panelH - 74`
            // and the button row at `panelH - 28`.
            phraseBox = new EditBox(font, left + PAD, top + panelH - 56, panelW - PAD * 2, 18,
                    Component.empty());
            // The limit is at least 16 and always 4 more than the phrase length, so the phrase can
            // be typed in full; a 20-character phrase allows 24.
            phraseBox.setMaxLength(Math.max(16, requiredPhrase.length() + 4));
            // The responder fires on each text change. Calls made before `confirmButton` exists
            // are ignored by the null check in `updateConfirmActive`.
            phraseBox.setResponder(value -> updateConfirmActive());
            addRenderableWidget(phraseBox);
            setInitialFocus(phraseBox);
        }

        addRenderableWidget(Button.builder(cancelLabel, btn -> onClose())
                .bounds(left + PAD, top + panelH - 28, 70, 20).build());

        confirmButton = Button.builder(confirmLabel, btn -> {
                    // The condition is checked again on click, so the callback runs only when the
                    // phrase matches at that moment.
                    if (canConfirm()) {
                        onConfirm.run();
                        // Closes only if this screen is still shown, so a callback that opened
                        // another screen is not overridden by returning to the parent.
                        if (minecraft != null && minecraft.screen == this) onClose();
                    }
                })
                .bounds(left + panelW - PAD - 70, top + panelH - 28, 70, 20).build();
        addRenderableWidget(confirmButton);

        // Sets the starting state: active in plain mode, inactive until the phrase is typed
        // otherwise.
        updateConfirmActive();
    }

    private boolean canConfirm() {
        if (requiredPhrase == null) return true;
        // Without a field, a phrase can never match, so confirm stays disabled.
        return phraseBox != null && requiredPhrase.equals(phraseBox.getValue());
    }

    private void updateConfirmActive() {
        if (confirmButton != null) confirmButton.active = canConfirm();
    }

    @Override
    public void onClose() {
        // Goes back to the parent screen instead of closing all screens; both cancel and a
        // successful confirm go through here.
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the dialog is open.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a translucent dark overlay over the whole window.
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        // Stacked fills, each inset by one pixel, draw a bevelled frame: dark edge, light, mid
        // grey, light body, then a header strip down to `top + 22`.
        graphics.fill(left, top, left + panelW, top + panelH, 0xFF2A2A2A);
        graphics.fill(left + 1, top + 1, left + panelW - 1, top + panelH - 1, 0xFFC6C6C6);
        graphics.fill(left + 2, top + 2, left + panelW - 2, top + panelH - 2, 0xFF8B8B8B);
        graphics.fill(left + 3, top + 3, left + panelW - 3, top + panelH - 3, 0xFFC6C6C6);
        graphics.fill(left + 3, top + 3, left + panelW - 3, top + 22, 0xFFB8B8B8);

        // Title.
        graphics.drawString(font, title, left + PAD, top + 8, 0x404040, false);
        // Message (word wrap).
        graphics.drawWordWrap(font, message, left + PAD, top + 28, panelW - PAD * 2, 0x404040);

        // Optional phrase hint.
        if (requiredPhrase != null) {
            // The hint translation takes the required phrase as its argument, so the player sees
            // what to type.
            Component hint = Component.translatable("gui.metrocard.cloud_station.delete_group_hint", requiredPhrase);
            graphics.drawWordWrap(font, hint, left + PAD, top + panelH - 74, panelW - PAD * 2, 0xAA0000);
        }

        // not super.render: it would draw the background again, over the panel
        for (Renderable renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }
}
