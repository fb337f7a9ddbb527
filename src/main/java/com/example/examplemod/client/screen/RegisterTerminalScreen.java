/*
 * An account registration form: a name box, a digits-only number box and a submit button over a
 * textured background. Submit sends both raw values to the server and leaves the screen open.
 * Labels, including one describing the card slot, are drawn in panel-local coordinates.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.menu.RegisterTerminalMenu;
import com.example.examplemod.network.payload.RegisterAccountPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class RegisterTerminalScreen extends AbstractContainerScreen<RegisterTerminalMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("metrocard", "textures/gui/register_terminal.png");

    private EditBox nameBox;
    private EditBox numberBox;

    public RegisterTerminalScreen(RegisterTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 150;

        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // Moves the inventory label out of view; renderLabels below draws only its own texts.
        this.inventoryLabelY = Integer.MIN_VALUE;
    }

    @Override
    protected void init() {
        super.init();
        // Both boxes start at x 8 and are 160 wide, so they end at 168, 8 px from the right edge
        // of the 176-wide panel.
        nameBox = new EditBox(this.font, leftPos + 8, topPos + 34, 160, 18,
                Component.translatable("gui.metrocard.register.name"));
        nameBox.setMaxLength(16);
        addRenderableWidget(nameBox);

        numberBox = new EditBox(this.font, leftPos + 8, topPos + 72, 160, 18,
                Component.translatable("gui.metrocard.register.number"));
        numberBox.setMaxLength(8);
        // The filter rejects any edit that would leave a non-digit in the box. Typing "12a" is
        // refused, while clearing the box is allowed because \d* also matches nothing. Together
        // with the 8-character limit, at most 8 digits are kept.
        numberBox.setFilter(text -> text.matches("\\d*"));
        addRenderableWidget(numberBox);

        addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.register.submit"),
                        btn -> submit())
                .bounds(leftPos + 56, topPos + 126, 64, 20).build());
    }

    /**
     * Values are sent as typed, with no local check for empty fields; the server's payload handler
     * decides what to accept.
     */
    private void submit() {
        PacketDistributor.sendToServer(new RegisterAccountPayload(nameBox.getValue(), numberBox.getValue()));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Copies a 176×150 region from the texture's top-left corner to the panel origin.
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here are panel-local, so (8, 22) lands at leftPos + 8, topPos + 22. Each
        // label sits 12 px above its box (34 and 72).
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        // 两个输入框上方各一行标签；卡片槽附近加一行说明。
        graphics.drawString(font, Component.translatable("gui.metrocard.register.name_label"),
                8, 22, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.register.number_label"),
                8, 60, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.metrocard.register.card_slot"),
                70, 92, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
