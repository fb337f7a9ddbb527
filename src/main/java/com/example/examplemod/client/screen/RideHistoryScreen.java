/*
 * A read-only screen that lists prepared text lines under a title naming the account. The back
 * button and onClose both hand control back to the screen that opened it. The game keeps running
 * while the screen is open.
 */
package com.example.examplemod.client.screen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** 账户记录阅读器——只读列表，关闭时返回上级界面。 */
public class RideHistoryScreen extends Screen {
    private final Screen parent;
    private final List<String> lines;

    public RideHistoryScreen(Screen parent, String accountName, List<String> lines) {
        super(Component.translatable("gui.metrocard.user_manage.history_title", accountName));
        this.parent = parent;
        // The list is kept by reference, so changes the caller makes appear on the next frame.
        this.lines = lines;
    }

    @Override
    protected void init() {
        // Centered: x = width / 2 - 40 with width 80.
        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.common.back"),
                        btn -> onClose())
                .bounds(this.width / 2 - 40, this.height - 28, 80, 20)
                .build());
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, this.width / 2, 16, 0xFFFFFF);

        if (lines.isEmpty()) {
            graphics.drawCenteredString(font,
                    Component.translatable("gui.metrocard.user_manage.history_empty"),
                    this.width / 2, 48, 0xAAAAAA);
            return;
        }

        // Lines start at y 36, 12 px apart. The loop stops once the next row would pass height -
        // 40, which keeps the text above the back button. On a 240-high screen, the rows drawn are
        // 36 through 192, which is 14 lines. The remaining lines are not shown and there is no
        // scrolling.
        int y = 36;
        for (String line : lines) {
            graphics.drawString(font, line, 20, y, 0xE0E0E0, false);
            y += 12;
            if (y > this.height - 40) {
                break;
            }
        }
    }
}
