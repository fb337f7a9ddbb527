/*
 * Reads player actions one per line from standard input, runs each against a single Game started
 * with the command-line arguments, and prints what comes back. main starts the Game, prints HELP
 * and loops; run splits each line into words and dispatches on the first word, either to Game
 * methods or to the local print helpers. After every action run prints the screen again if a
 * screen was opened, closed or replaced, or if one is still open. The helpers pos and dir turn
 * words into a BlockPos and a Direction. A RuntimeException from a bad line is printed with "! "
 * and the loop continues.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import host.Game;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The start: the host with the mod (and Create's stand-in with the argument "create"), driven by one
 * player action a line on standard input; prints what the player sees. Type "help" for the actions.
 */
public final class Example {
    /**
     * Printed at start and by the help action; it is the only description of the syntax that run
     * accepts, so it must change whenever a case in the switch changes.
     */
    private static final String HELP = """
            actions (x y z: a block position; dir: north south east west up down):
              hold ITEM [COUNT]        put an item in the hand (ids without a namespace: metrocard, else minecraft)
              give ITEM [COUNT]        add an item to the inventory, the hand unchanged
              select ITEM              take into the hand the hotbar stack of that item
              place ITEM x y z [dir]   place a block item there, looking along dir (the held one if it is that item)
              use x y z [dir]          right-click a block face (default up); "use" alone: right-click the air
              sneak on|off, move x y z, look dir, break x y z, tick [N]
              power x y z / unpower x y z   a block of redstone there, or none
              speed x y z RPM          set a Create shaft's speed (with create)
              click X Y, button LABEL, scroll X Y AMOUNT, type TEXT, key escape|enter|backspace|CODE, close
              screen, block x y z, held, goggles x y z, ponder ITEM, help, quit
              render x y z             what the block entity's renderer or visual draws; "render" alone: the level's overlays""";

    /**
     * The one Game every action works on, so the player, level and open screen carry over from one
     * line to the next.
     */
    private final Game game;

    private Example(Game game) {
        this.game = game;
    }

    public static void main(String[] args) throws Exception {
        Example example = new Example(Game.start(args));
        System.out.println("metrocard started" + (args.length > 0 ? " with " + String.join(", ", args) : "") + ". " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Ends at end of input, when readLine returns null, or at a "quit" line.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            // Blank lines and lines starting with # are skipped without an echo, so a piped script
            // can carry comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            // Echoing each accepted line with "> " ties every block of output to the action that
            // produced it.
            System.out.println("> " + line);
            // A RuntimeException is caught for each line, so one malformed action does not end the
            // session: "hold" with no item throws ArrayIndexOutOfBoundsException, and "tick x"
            // throws NumberFormatException. Checked exceptions still leave main.
            try {
                example.run(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    private void run(String line) {
        // The line is already stripped and not empty, so w[0] is never empty and always holds the
        // action word.
        String[] w = line.split("\\s+");
        // rest is everything after the action word with its inner spacing kept, for button and
        // type, whose argument may contain spaces: "type hello  world" gives rest "hello  world".
        String rest = line.substring(w[0].length()).strip();
        // The screen is kept by identity so the check after the switch can tell whether the action
        // changed it.
        Screen before = game.screen();
        switch (w[0]) {
            // The count is optional and defaults to 1.
            case "hold" -> game.hold(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
            // The stack goes straight into the inventory, so the selected slot is not changed.
            case "give" -> game.player.getInventory().add(new ItemStack(Game.item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
            case "select" -> System.out.println(game.select(w[1]) ? "selected" : "not in the hotbar");
            // The position is in words 2 to 4 and the facing in word 5, defaulting to NORTH:
            // "place stone 1 2 3 up" places at (1,2,3) facing UP.
            case "place" -> System.out.println(game.place(w[1], pos(w, 2), w.length > 5 ? dir(w[5]) : Direction.NORTH));
            // Only the bare word "use" targets the air. Otherwise the position is in words 1 to 3
            // and the clicked face in word 4, defaulting to UP.
            case "use" -> System.out.println(w.length == 1 ? game.useAir() : game.use(pos(w, 1), w.length > 4 ? dir(w[4]) : Direction.UP));
            // Any word other than "on" turns sneaking off.
            case "sneak" -> game.sneak(w[1].equals("on"));
            case "move" -> game.moveTo(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "look" -> game.look(dir(w[1]));
            case "break" -> game.breakBlock(pos(w, 1));
            case "tick" -> game.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            // Both actions share one case, and the boolean tells them apart.
            case "power", "unpower" -> game.power(pos(w, 1), w[0].equals("power"));
            // The RPM is in word 4, after the three coordinates.
            case "speed" -> setSpeed(pos(w, 1), Float.parseFloat(w[4]));
            case "click" -> game.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "button" -> game.clickButton(rest);
            case "scroll" -> game.scroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "type" -> game.type(rest);
            // The three names map to fixed key codes. Any other word must be an integer code, or
            // Integer.parseInt throws.
            case "key" -> game.key(switch (w[1]) {
                case "escape" -> 256;
                case "enter" -> 257;
                case "backspace" -> 259;
                default -> Integer.parseInt(w[1]);
            });
            case "close" -> game.closeScreen();
            case "screen" -> printScreen();
            case "block" -> printBlock(pos(w, 1));
            case "held" -> printHeld();
            case "goggles" -> printGoggles(pos(w, 1));
            case "ponder" -> printPonder(Game.item(w[1]));
            // With coordinates only that block is rendered; the bare word renders the level's
            // overlays.
            case "render" -> printFrame(w.length > 1 ? game.render(pos(w, 1)) : game.renderLevel());
            case "help" -> System.out.println(HELP);
            default -> System.out.println("unknown action; type help");
        }
        // Reprints when the screen object differs from before, or when a screen is still open
        // after any action but "screen", which has already printed it. "click 10 10" over an open
        // screen prints it again; "screen" with no change prints once.
        if (game.screen() != before || (game.screen() != null && !w[0].equals("screen"))) {
            printScreen();
        }
    }

    /**
     * Reads three integer words starting at from: for "break 4 64 -2" with from 1 this gives
     * (4,64,-2).
     */
    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    /**
     * Needs an exact match with Direction's lowercase name, so "North" throws
     * IllegalArgumentException.
     */
    private static Direction dir(String name) {
        return Arrays.stream(Direction.values()).filter(d -> d.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("direction? " + name));
    }

    private void printScreen() {
        Screen screen = game.screen();
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        // A fresh GuiGraphics on a new buffer source; render is called with a mouse position
        // outside the screen and a partial tick of 0, and then the recorded drawn text is listed.
        GuiGraphics graphics = new GuiGraphics(game.minecraft, new MultiBufferSource.BufferSource());
        screen.render(graphics, -1, -1, 0);
        graphics.drawn.forEach(text -> System.out.println("  " + text));
        for (GuiEventListener child : screen.children()) {
            // Only visible AbstractWidget children are listed; other listeners are skipped.
            if (child instanceof AbstractWidget w && w.visible) {
                // Edit boxes also show their current text and whether they have focus.
                String value = child instanceof EditBox box ? " value=\"" + box.getValue() + "\"" + (box.isFocused() ? " focused" : "") : "";
                System.out.println("  [" + child.getClass().getSimpleName() + "] \"" + w.getMessage().getString() + "\"" + value
                        + " at " + w.getX() + "," + w.getY() + " size " + w.getWidth() + "x" + w.getHeight() + (w.active ? "" : " inactive"));
            }
        }
    }

    private void printBlock(BlockPos pos) {
        BlockState state = game.level.getBlockState(pos);
        System.out.println("[block] " + pos.toShortString() + " " + state);
        // For each face d, prints the signal the block sends toward its neighbour on side d. The
        // opposite is passed because getSignal takes the direction from the reading block toward
        // this one.
        System.out.println("  redstone out: " + Arrays.stream(Direction.values())
                .map(d -> d.getName() + "=" + game.level.getSignal(pos, d.getOpposite())).toList());
        BlockEntity be = game.level.getBlockEntity(pos);
        if (be != null) {
            // The block entity's saved data without its id and position metadata.
            System.out.println("  data: " + be.saveWithoutMetadata(game.level.registryAccess()));
        }
    }

    private void printHeld() {
        ItemStack stack = game.held();
        System.out.println("[held] " + stack.getCount() + " x " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        // Tooltip lines are built in the client level for the local player with the normal flag,
        // the way a hovered item would show them.
        for (Component line : stack.getTooltipLines(Item.TooltipContext.of(game.clientLevel), game.localPlayer, TooltipFlag.NORMAL)) {
            System.out.println("  " + line.getString());
        }
    }

    private void setSpeed(BlockPos pos, float rpm) {
        // Only a KineticBlockEntity can be set; any other block throws IllegalArgumentException,
        // which main prints.
        if (!(game.level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic)) {
            throw new IllegalArgumentException("no shaft at " + pos.toShortString());
        }
        // The old speed is read before setSpeed so onSpeedChanged can compare the two. The entity
        // is then reattached and its data sent, so the new speed reaches the client.
        float previous = kinetic.getSpeed();
        kinetic.setSpeed(rpm);
        kinetic.onSpeedChanged(previous);
        kinetic.attachKinetics();
        kinetic.sendData();
    }

    private void printGoggles(BlockPos pos) {
        // Reads the client level's block entity, because goggle text is a client view; the local
        // player's sneak state is passed to addToGoggleTooltip.
        if (game.clientLevel.getBlockEntity(pos) instanceof IHaveGoggleInformation goggles) {
            List<Component> lines = new java.util.ArrayList<>();
            goggles.addToGoggleTooltip(lines, game.localPlayer.isShiftKeyDown());
            lines.forEach(line -> System.out.println("[goggles] " + line.getString()));
        } else {
            System.out.println("[goggles] nothing to show");
        }
    }

    private static void printFrame(Game.Frame frame) {
        frame.models().forEach(model -> System.out.println("[drawn] " + model.describe()));
        frame.instances().forEach(instance -> System.out.println("[instance] " + instance));
        // "nothing" is printed only when there are no models and no instances; the poses line is
        // always printed.
        if (frame.models().isEmpty() && frame.instances().isEmpty()) {
            System.out.println("[drawn] nothing");
        }
        System.out.println("  poses: " + String.join(", ", frame.poses()));
    }

    private void printPonder(Item item) {
        // Compiles every ponder scene registered for the item's id; an item with no scenes prints
        // nothing.
        for (PonderScene scene : PonderIndex.getSceneAccess().compile(BuiltInRegistries.ITEM.getKey(item))) {
            System.out.println("[ponder] " + scene.getTitle());
            scene.getTexts().forEach(text -> System.out.println("  " + text));
        }
    }
}
