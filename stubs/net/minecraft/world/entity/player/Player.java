// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Player.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    /** Where messages to players go (the host may replace it); each line is "[chat] text" or "[actionbar] text". */
    public static Consumer<String> messageSink = System.out::println;

    private final String name;
    private Inventory inventory;
    protected final Abilities abilities = new Abilities();
    public InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Stacks this player dropped (no item entities are simulated). */

    protected Player(Level level, UUID uuid, String name) {
        super(level);
        this.uuid = uuid;
        this.name = name;
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory, level == null || !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Lets two players (the server's and the client's) share one Inventory. */
    public void setInventory(Inventory inventory) {
        boolean wasInventoryOpen = containerMenu == inventoryMenu;
        this.inventory = inventory;
        this.inventoryMenu = new InventoryMenu(inventory, level() == null || !level().isClientSide(), this);
        if (wasInventoryOpen) containerMenu = inventoryMenu;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public float getEyeHeight() {
        return isCrouching() ? 1.27F : 1.62F;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    // ---- hands ----

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
            inventory.setChanged();
        }
    }

    /** Drops come only when the block needs no tool, or the held item is a right tool for it. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || inventory.getSelected().isCorrectToolForDrops(state);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // The entity is only built at eye height minus 0.3: unlike the game, it gets no pickup
        // delay, throw motion or thrower.
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        return entity;
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) {
        messageSink.accept("[chat] " + message.getString());
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messageSink.accept((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    // ---- menus ----

    /** Opens a menu; only the server player does (ServerPlayer). */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** NeoForge's openMenu with extra data for the client menu's factory. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
    }

    public void doCloseContainer() {
        this.containerMenu.removed(this);
        this.containerMenu = this.inventoryMenu;
    }
}
