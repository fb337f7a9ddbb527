/*
 * Shows a container screen listing the accounts held by UserManageMenu, six rows at a time, each
 * with select, delete and enable/disable buttons. The action buttons only send a
 * UserManageActionPayload with the account's number and change nothing locally, and the History
 * button asks the server for the selected account's ride history. refreshUi rebuilds every widget
 * when the scroll or selection changes, when onAccountsUpdated is called, or when containerTick
 * sees the menu's data revision differ from the last one seen.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.cloud.MetroAccount;
import com.example.examplemod.menu.UserManageMenu;
import com.example.examplemod.network.payload.RequestRideHistoryPayload;
import com.example.examplemod.network.payload.UserManageActionPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class UserManageScreen extends AbstractContainerScreen<UserManageMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "metrocard", "textures/gui/user_manage.png");

    private int scrollOffset = 0;
    /**
     * Recomputed from selectedNumber on each refresh; -1 means no selection.
     */
    private int selectedIndex = -1;
    private String selectedNumber;
    private int lastDataRevision = -1;

    public UserManageScreen(UserManageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 256;
        this.imageHeight = 200;
        // Moves the inventory label off-screen.
        this.inventoryLabelY = Integer.MIN_VALUE;
    }

    @Override
    protected void init() {
        super.init();
        this.lastDataRevision = menu.getDataRevision();
        refreshUi();
    }

    /**
     * indexOf gives -1 when nothing is picked yet or the picked account is gone, which clears the
     * selection.
     */
    private void refreshUi() {
        // the list may have changed: keep the selection on the account picked, by its number
        selectedIndex = menu.getAccounts().stream().map(MetroAccount::number).toList().indexOf(selectedNumber);
        clearWidgets();
        rebuildRows();
        addHistoryButton();
    }

    private void addHistoryButton() {
        addRenderableWidget(Button.builder(
                        Component.translatable("gui.metrocard.user_manage.history"),
                        btn -> {
                            // The bounds check covers a list that changed since the last rebuild;
                            // with no valid selection an action-bar message asks the player to
                            // pick an account first.
                            if (selectedIndex >= 0 && selectedIndex < menu.getAccounts().size()) {
                                MetroAccount account = menu.getAccounts().get(selectedIndex);
                                PacketDistributor.sendToServer(new RequestRideHistoryPayload(account.number()));
                            } else if (minecraft != null && minecraft.player != null) {
                                minecraft.player.displayClientMessage(
                                        Component.translatable("gui.metrocard.user_manage.select_first"), true);
                            }
                        })
                .bounds(leftPos + 8, topPos + imageHeight - 24, 70, 20).build());
    }

    private void rebuildRows() {
        List<MetroAccount> accounts = menu.getAccounts();
        int visibleRows = 6;
        int rowHeight = 22;
        int startY = topPos + 24;

        // Draws min(6, accounts after scrollOffset) rows, so 8 accounts at offset 2 show indices 2
        // to 7.
        for (int i = 0; i < Math.min(visibleRows, accounts.size() - scrollOffset); i++) {
            int index = i + scrollOffset;
            MetroAccount account = accounts.get(index);
            int y = startY + i * rowHeight;
            boolean selected = index == selectedIndex;

            String status = account.disabled()
                    ? Component.translatable("gui.metrocard.user_manage.status_disabled").getString()
                    : Component.translatable("gui.metrocard.user_manage.status_active").getString();
            // Numbering follows the absolute index, so it stays the same while scrolling.
            String label = (index + 1) + ". " + account.name() + "  " + account.number() + " [" + status + "]";

            addRenderableWidget(Button.builder(Component.literal(label),
                            btn -> {
                                selectedNumber = account.number();
                                refreshUi();
                            })
                    .bounds(leftPos + 8, y, 150, 18).build());

            addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.user_manage.delete"),
                            btn -> PacketDistributor.sendToServer(
                                    new UserManageActionPayload(account.number(), UserManageActionPayload.DELETE)))
                    .bounds(leftPos + 162, y, 28, 18).build());

            // The same slot holds Enable for a disabled account and Disable otherwise.
            if (account.disabled()) {
                addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.user_manage.enable"),
                                btn -> PacketDistributor.sendToServer(
                                        new UserManageActionPayload(account.number(), UserManageActionPayload.ENABLE)))
                        .bounds(leftPos + 194, y, 28, 18).build());
            } else {
                addRenderableWidget(Button.builder(Component.translatable("gui.metrocard.user_manage.disable"),
                                btn -> PacketDistributor.sendToServer(
                                        new UserManageActionPayload(account.number(), UserManageActionPayload.DISABLE)))
                        .bounds(leftPos + 194, y, 28, 18).build());
            }
        }

        // Each arrow appears only when there is more in its direction and moves the list by one
        // row.
        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(Component.literal("▲"), btn -> {
                        scrollOffset--;
                        refreshUi();
                    })
                    .bounds(leftPos + 226, topPos + 24, 20, 18).build());
        }
        if (scrollOffset + visibleRows < accounts.size()) {
            addRenderableWidget(Button.builder(Component.literal("▼"), btn -> {
                        scrollOffset++;
                        refreshUi();
                    })
                    .bounds(leftPos + 226, topPos + 44, 20, 18).build());
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the texture and widgets; the title goes on top, since renderLabels
        // draws nothing.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, leftPos + 8, topPos + 8, 0xFFFFFF, false);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Records the revision so the next containerTick does not rebuild a second time for the same
     * data.
     */
    public void onAccountsUpdated() {
        this.lastDataRevision = menu.getDataRevision();
        refreshUi();
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Polled each tick so a server update to the account list shows without reopening the
        // screen.
        if (menu.getDataRevision() != lastDataRevision) {
            lastDataRevision = menu.getDataRevision();
            refreshUi();
        }
    }
}
