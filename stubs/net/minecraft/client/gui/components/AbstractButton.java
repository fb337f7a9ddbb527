// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: AbstractButton.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Unlike Minecraft, no click sound is played before onPress.
        if (active && visible && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            onPress();
            return true;
        }
        return false;
    }

    /** Draws the label centred in the button. */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Records only the centred label; Minecraft also draws the button sprite.
        String text = getMessage().getString();
        var font = Minecraft.getInstance().font;
        int textWidth = font.width(text);
        guiGraphics.record(text, getX() + (width - textWidth) / 2, getY() + (height - 8) / 2, textWidth,
                active ? 0xFFFFFF : 0xA0A0A0, "button");
    }
}
