// Stand-in for the host (Minecraft/NeoForge/Create): the game session that plays the game's part (server, client, player input).
package host;

import java.util.IdentityHashMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.api.visual.LightUpdatedVisual;
import dev.engine_room.flywheel.api.visual.TickableVisual;
import dev.engine_room.flywheel.api.visual.Visual;
import dev.engine_room.flywheel.api.visualization.BlockEntityVisualizer;
import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import dev.engine_room.flywheel.impl.visualization.VisualizationContextImpl;
import dev.engine_room.flywheel.lib.visual.SimpleTickableVisual;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** One player on an integrated server and its client; input is handled client side first, then server side. */
public final class Game {
    private static Game instance;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft minecraft;
    public final ClientLevel clientLevel;
    public final LocalPlayer localPlayer;
    public final Set<String> mods;
    /** The messages the player has been shown since the last reset, as printed ("[chat] ..." / "[actionbar] ..."). */
    public final List<String> messages = new ArrayList<>();

    private Game(Set<String> mods) {
        this.mods = mods;
        // the game's own blocks and items are registered first, as its bootstrap does
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.AIR);
        ModLoader.load(mods);
        if (mods.contains("create")) {
            CreateContent.register();
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, null));
        }
        server = new MinecraftServer();
        level = server.overworld();
        UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes());
        player = new ServerPlayer(level, uuid, "Player");
        level.addPlayer(player);
        player.setPos(0.5, 0, 0.5);

        minecraft = Minecraft.getInstance();
        clientLevel = new ClientLevel(Level.OVERWORLD);
        minecraft.level = clientLevel;
        localPlayer = new LocalPlayer(minecraft, clientLevel, uuid, "Player");
        localPlayer.setInventory(player.getInventory());
        minecraft.player = localPlayer;
        minecraft.gameMode = new MultiPlayerGameMode();
        NetworkRegistry.serverPlayer = player;
        NetworkRegistry.clientPlayer = localPlayer;

        Player.messageSink = line -> {
            System.out.println(line);
            messages.add(line);
        };
        level.blockSyncListener = this::sendBlockToClient;
        // Drops go straight into the player's inventory here, where the game spawns them as item
        // entities in the level for the player to pick up.
        level.dropListener = (pos, stack) -> {
            System.out.println("[drop] " + stack.getCount() + " x " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            player.getInventory().add(stack);
        };
        ServerPlayer.menuOpener = this::openMenu;
        ServerPlayer.menuCloser = sp -> localPlayer.clientSideCloseContainer();
        LocalPlayer.containerCloseSender = lp -> player.doCloseContainer();
        minecraft.gameMode.buttonClickSender = (containerId, buttonId) -> {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) {
                menu.broadcastChanges();
            }
        };
        minecraft.gameMode.slotClickSender = (containerId, slotId, button, type) -> {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu.containerId == containerId && menu.stillValid(player)) {
                // No check of the slot index or the client's state id here; the game's server
                // ignores clicks on a slot outside the menu and resends the menu when the state
                // ids differ.
                menu.clicked(slotId, button, type, player);
                menu.broadcastChanges();
            }
        };
    }

    /** Starts the host with the mod, and with Create's stand-in when "create" is among the mods; one per JVM. */
    public static synchronized Game start(String... extraMods) {
        Set<String> mods = new LinkedHashSet<>(List.of("metrocard"));
        mods.addAll(List.of(extraMods));
        if (instance == null) {
            instance = new Game(mods);
        } else if (!instance.mods.equals(mods)) {
            throw new IllegalStateException("Host already started with " + instance.mods);
        }
        return instance;
    }

    /** A fresh world for the same player: no blocks, no saved data, empty hands, no screen, standing at the origin. */
    public Game reset() {
        if (minecraft.screen != null) {
            minecraft.setScreen(null);
        }
        player.doCloseContainer();
        localPlayer.clientSideCloseContainer();
        level.clearBlocks();
        clientLevel.clearBlocks();
        messages.clear();
        level.getDataStorage().clearAll();
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        sneak(false);
        moveTo(0.5, 0, 0.5);
        look(Direction.NORTH);
        return this;
    }

    // ---- world sync --------------------------------------------------------------------

    /** The game's block update packet and block-entity data packet, applied to the client level. */
    private void sendBlockToClient(BlockPos pos, BlockState state) {
        boolean hadEntity = clientLevel.getBlockState(pos).hasBlockEntity() && clientLevel.getBlockState(pos) == state;
        if (clientLevel.getBlockState(pos) != state) {
            clientLevel.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE);
        }
        BlockEntity serverBe = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
        BlockEntity clientBe = serverBe == null ? null : clientLevel.getBlockEntity(pos);
        if (clientBe == null) {
            return;
        }
        if (!hadEntity) {
            clientBe.handleUpdateTag(serverBe.getUpdateTag(level.registryAccess()), level.registryAccess());
        } else if (serverBe.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet && !packet.getTag().isEmpty()) {
            clientBe.loadWithComponents(packet.getTag(), level.registryAccess());
        }
    }

    // ---- menus -------------------------------------------------------------------------

    /** The server menu, the extra data written into a buffer, the client menu made from it, and its screen. */
    private OptionalInt openMenu(ServerPlayer sp, MenuProvider provider, java.util.function.Consumer<RegistryFriendlyByteBuf> extraData) {
        OptionalInt id = ServerPlayer.openServerMenu(sp, provider, extraData);
        if (id.isEmpty()) {
            return id;
        }
        AbstractContainerMenu serverMenu = sp.containerMenu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
        if (extraData != null) {
            extraData.accept(buf);
        }
        openClientMenu(serverMenu, serverMenu.getType(), id.getAsInt(), buf, provider);
        return id;
    }

    @SuppressWarnings("unchecked")
    private <T extends AbstractContainerMenu> void openClientMenu(AbstractContainerMenu serverMenu, MenuType<T> type, int id,
                                                                RegistryFriendlyByteBuf buf, MenuProvider provider) {
        T[] clientMenu = (T[]) new AbstractContainerMenu[1];
        localPlayer.getInventory().runPredicted(() -> clientMenu[0] = type.create(id, localPlayer.getInventory(), buf));
        serverMenu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
                clientMenu[0].initializeContents(menu.getStateId(), items, carried);
            }

            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                clientMenu[0].setItem(slot, menu.getStateId(), stack);
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                clientMenu[0].setCarried(stack);
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int dataId, int value) {
                // the mod's menus keep no data slots
            }
        });
        MenuScreens.open(type, clientMenu[0], minecraft, provider.getDisplayName());
    }

    // ---- the player's hands, position and look -----------------------------------------

    public static Item item(String id) {
        ResourceLocation key = ResourceLocation.parse(id.contains(":") ? id : "metrocard:" + id);
        if (!id.contains(":") && !BuiltInRegistries.ITEM.containsKey(key)) {
            key = ResourceLocation.withDefaultNamespace(id);
        }
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            throw new IllegalArgumentException("Unknown item " + key);
        }
        return BuiltInRegistries.ITEM.get(key);
    }

    /** Puts the stack into the selected hotbar slot. */
    public ItemStack hold(ItemStack stack) {
        player.getInventory().setItem(player.getInventory().selected, stack);
        return stack;
    }

    public ItemStack hold(String itemId, int count) {
        return hold(new ItemStack(item(itemId), count));
    }

    public ItemStack held() {
        return player.getMainHandItem();
    }

    /** Selects the hotbar slot that holds this item, if there is one. */
    public boolean select(String itemId) {
        Item wanted = item(itemId);
        for (int i = 0; i < 9; i++) {
            if (player.getInventory().getItem(i).is(wanted)) {
                player.getInventory().selected = i;
                return true;
            }
        }
        return false;
    }

    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        localPlayer.setShiftKeyDown(sneaking);
    }

    public void moveTo(double x, double y, double z) {
        player.setPos(x, y, z);
        localPlayer.setPos(x, y, z);
    }

    /** Turns the player to look along a horizontal direction (yaw), or up/down. */
    public void look(Direction direction) {
        float yaw = direction.getAxis().isHorizontal() ? direction.toYRot() : player.getYRot();
        float pitch = direction == Direction.UP ? -90 : direction == Direction.DOWN ? 90 : 0;
        for (Player p : List.of(player, localPlayer)) {
            p.setYRot(yaw);
            p.setXRot(pitch);
        }
    }

    // ---- input ------------------------------------------------------------------------

    /** Right-click on a block face: client side first (a prediction), then the server side, as the game does. */
    public InteractionResult use(BlockPos pos, Direction face) {
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hitResult = new BlockHitResult(hit, face, pos, false);
        minecraft.hitResult = hitResult;
        InteractionResult[] client = new InteractionResult[1];
        localPlayer.getInventory().runPredicted(() -> client[0] = useItemOn(localPlayer, clientLevel, hitResult));
        InteractionResult result = useItemOn(player, level, hitResult);
        afterAction();
        return result;
    }

    private InteractionResult useItemOn(Player p, Level lvl, BlockHitResult hit) {
        // Only the main hand is tried here; the client of the game tries the off hand next when
        // the main hand's use does not consume the action.
        InteractionHand hand = InteractionHand.MAIN_HAND;
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(p, hand, hit.getBlockPos(), hit));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        ItemStack stack = p.getItemInHand(hand);
        BlockState state = lvl.getBlockState(hit.getBlockPos());
        // Only the main hand is checked here, while the game suppresses block use when either hand
        // holds an item.
        boolean suppressBlockUse = p.isSecondaryUseActive() && !stack.isEmpty();
        if (!suppressBlockUse) {
            ItemInteractionResult itemResult = state.useItemOn(stack, lvl, p, hand, hit);
            if (itemResult.consumesAction()) {
                return itemResult.result();
            }
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult blockResult = state.useWithoutItem(lvl, p, hit);
                if (blockResult.consumesAction()) {
                    return blockResult;
                }
            }
        }
        if (!stack.isEmpty()) {
            return stack.useOn(new UseOnContext(p, hand, hit));
        }
        return InteractionResult.PASS;
    }

    /** Right-click in the air: the held item's use, client side first, then server side. */
    public InteractionResult useAir() {
        minecraft.hitResult = null;
        localPlayer.getInventory().runPredicted(() -> localPlayer.getMainHandItem().use(clientLevel, localPlayer, InteractionHand.MAIN_HAND));
        InteractionResult result = player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND).getResult();
        afterAction();
        return result;
    }

    /**
     * Places the block item as a player does, looking along facing: a click into the free (replaceable)
     * position, with the held stack when it is that item, else with one taken just for this.
     */
    public InteractionResult place(String blockItemId, BlockPos pos, Direction facing) {
        ItemStack previous = held();
        boolean inHand = previous.is(item(blockItemId));
        if (!inHand) {
            hold(blockItemId, 1);
        }
        look(facing);
        InteractionResult result = use(pos, Direction.UP);
        if (!inHand) {
            hold(previous);
        }
        return result;
    }

    /** Breaks the block as a survival player does: playerWillDestroy, removal, then the drops. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        BlockEntity be = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
        // The block breaks at once, with no mining time and no BlockEvent.BreakEvent, unlike
        // NeoForge's server, which posts that event and lets a listener cancel the break.
        BlockState willDestroy = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed) {
            willDestroy.getBlock().destroy(level, pos, willDestroy);
            if (player.hasCorrectToolForDrops(willDestroy)) {
                // The held tool takes no wear here, because the game's call to the stack's
                // mineBlock before playerDestroy is skipped.
                willDestroy.getBlock().playerDestroy(level, player, pos, willDestroy, be, held().copy());
            }
        }
        afterAction();
        return removed;
    }

    /** Powers a position with redstone (a block of redstone there), or takes the power away. */
    public void power(BlockPos pos, boolean on) {
        level.setBlock(pos, on ? Blocks.REDSTONE_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        afterAction();
    }

    /** Runs ticks: the server's levels, then the client's level and the client tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            clientLevel.setGameTime(level.getGameTime() - 1);
            clientLevel.tick();
            minecraft.tick();
            afterAction();
        }
    }

    /** What the server does at the end of each packet and tick: the open menu's changes go to the client. */
    private void afterAction() {
        NetworkRegistry.deliverToClient();
        if (player.containerMenu != player.inventoryMenu) {
            if (!player.containerMenu.stillValid(player)) {
                player.closeContainer();
            } else {
                player.containerMenu.broadcastChanges();
            }
        }
    }

    // ---- drawing: what a frame shows ------------------------------------------------------

    /** What one frame drew: the pose-stack operations, the models put into the buffer source, the flywheel instances. */
    public record Frame(List<String> poses, List<MultiBufferSource.DrawnModel> models,
                        List<VisualizationContextImpl.Recorded> instances) {
    }

    /** A flywheel visual kept from frame to frame, with the context that records its instances. */
    private record Visualized(VisualizationContextImpl context, Visual visual) {
    }

    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;
    private final Map<BlockEntity, Visualized> visuals = new IdentityHashMap<>();

    /** Draws the client block entity at pos as a frame does: its flywheel visual, and its renderer unless skipped. */
    @SuppressWarnings("unchecked")
    public Frame render(BlockPos pos) {
        BlockEntity be = clientLevel.getBlockEntity(pos);
        if (be == null) {
            throw new IllegalArgumentException("No block entity at " + pos.toShortString());
        }
        if (renderers == null) {
            renderers = BlockEntityRenderers.createEntityRenderers(
                    new BlockEntityRendererProvider.Context(minecraft.getBlockRenderer(), minecraft.font));
        }
        BlockEntityVisualizer<BlockEntity> visualizer = (BlockEntityVisualizer<BlockEntity>) VisualizerRegistry.getVisualizer(be.getType());
        Visualized visualized = visuals.get(be);
        if (visualizer != null && visualized == null) {
            VisualizationContextImpl context = new VisualizationContextImpl(BlockPos.ZERO);
            visualized = new Visualized(context, visualizer.createVisual(context, be, 0));
            visuals.put(be, visualized);
            if (visualized.visual() instanceof LightUpdatedVisual lit) {
                lit.updateLight(0);
            }
        } else if (visualized != null) {
            if (visualized.visual() instanceof SimpleTickableVisual tickable) {
                // Runs once per render call after the first; Flywheel instead ticks visuals with
                // the client tick, not once per frame.
                tickable.tick(new TickableVisual.Context() { });
            }
            visualized.visual().update(0);
        }
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) renderers.get(be.getType());
        if (renderer != null && (visualizer == null || !visualizer.skipVanillaRender(be))) {
            // The partial tick is always 0 here, where the game passes the fraction of a tick the
            // frame falls at, so any in-between-tick motion is not drawn.
            renderer.render(be, 0, pose, buffers, LevelRenderer.getLightColor(clientLevel, pos), OverlayTexture.NO_OVERLAY);
        }
        return new Frame(List.copyOf(pose.operations), List.copyOf(buffers.models),
                visualized == null ? List.of() : List.copyOf(visualized.context().instances()));
    }

    /** Draws the level's stages as a frame does (RenderLevelStageEvent on the game bus), the camera at the player's eyes. */
    public Frame renderLevel() {
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.models.clear();
        Camera camera = new Camera();
        camera.setPosition(localPlayer.getEyePosition());
        for (Stage stage : List.of(Stage.AFTER_SKY, Stage.AFTER_SOLID_BLOCKS, Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
                Stage.AFTER_CUTOUT_BLOCKS, Stage.AFTER_ENTITIES, Stage.AFTER_BLOCK_ENTITIES, Stage.AFTER_TRANSLUCENT_BLOCKS,
                Stage.AFTER_TRIPWIRE_BLOCKS, Stage.AFTER_PARTICLES, Stage.AFTER_WEATHER, Stage.AFTER_LEVEL)) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, minecraft.levelRenderer, pose,
                    (int) clientLevel.getGameTime(), 0, camera));
        }
        return new Frame(List.copyOf(pose.operations), List.copyOf(buffers.models), List.of());
    }

    // ---- the open screen ----------------------------------------------------------------

    public Screen screen() {
        return minecraft.screen;
    }

    public void click(double x, double y) {
        Screen screen = requireScreen();
        screen.mouseClicked(x, y, 0);
        if (minecraft.screen == screen) {
            screen.mouseReleased(x, y, 0);
        }
        afterAction();
    }

    /** Clicks the centre of the first visible, active widget whose label is this text. */
    public void clickButton(String label) {
        AbstractWidget widget = widget(label).orElseThrow(() -> new IllegalArgumentException("No button '" + label + "' on " + screen()));
        click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
    }

    public Optional<AbstractWidget> widget(String label) {
        for (GuiEventListener child : requireScreen().children()) {
            if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(label)) {
                return Optional.of(w);
            }
        }
        return Optional.empty();
    }

    public void scroll(double x, double y, double amount) {
        requireScreen().mouseScrolled(x, y, 0, amount);
        afterAction();
    }

    public void type(String text) {
        Screen screen = requireScreen();
        for (char c : text.toCharArray()) {
            screen.charTyped(c, 0);
        }
        afterAction();
    }

    public void key(int keyCode) {
        requireScreen().keyPressed(keyCode, 0, 0);
        afterAction();
    }

    /** Closes the screen as Escape does. */
    public void closeScreen() {
        requireScreen().onClose();
        afterAction();
    }

    private Screen requireScreen() {
        if (minecraft.screen == null) {
            throw new IllegalStateException("No screen is open");
        }
        return minecraft.screen;
    }
}
