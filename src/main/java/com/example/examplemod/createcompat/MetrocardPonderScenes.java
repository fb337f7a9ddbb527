/*
 * Builds the Create Ponder tutorial scenes for the metro blocks: turnstiles, platform screen
 * doors, auto gearboxes, track seekers, stations and the admin terminals. Every public scene
 * method opens with begin, which wraps the raw SceneBuilder in a CreateSceneBuilder and shows the
 * base plate. It then reveals world sections and changes kinetic speeds, block states and block
 * entities directly. Captions come through text, whose built-in idle paces the timeline, and each
 * scene ends with markAsFinished. No gameplay logic runs: doors, gates, lamps and shafts only look
 * as if they react because the helpers write the expected states by hand.
 */
package com.example.examplemod.createcompat;

import com.example.examplemod.ModBlocks;
import com.example.examplemod.ModItems;
import com.example.examplemod.block.PlatformScreenDoorBlock;
import com.example.examplemod.block.TurnstileBlock;
import com.example.examplemod.block.entity.PlatformScreenDoorBlockEntity;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Marked client-only, so this class exists only in the client distribution; server-side code must
 * never reference it.
 */
@OnlyIn(Dist.CLIENT)
public final class MetrocardPonderScenes {

    /**
     * Only static scene builders live here, so the class is never instantiated.
     */
    private MetrocardPonderScenes() {
    }

    /**
     * Common opening shared by every scene, and it must run before any other instruction. It
     * registers the scene id and title, lays a square base plate whose side length is plate (13
     * gives a 13×13 floor starting at grid 0,0), shrinks the view to 0.88, raises layer 0 and
     * waits 8 ticks. Callers use the returned CreateSceneBuilder for everything that follows,
     * because it adds the Create-specific world and effect instructions to the plain SceneBuilder.
     */
    private static CreateSceneBuilder begin(
            SceneBuilder scene,
            SceneBuildingUtil util,
            String id,
            String title,
            int plate
    ) {
        CreateSceneBuilder create = new CreateSceneBuilder(scene);
        create.title(id, title);
        // The two zeros place the plate at the grid origin, so scene coordinates such as
        // grid().at(1, 1, 3) sit one layer above the plate.
        create.configureBasePlate(0, 0, plate);
        create.scaleSceneView(0.88f);
        // Layer 0 is the y=0 slice, which is the base plate itself; the scenes build everything
        // else from y=1 upward and reveal it separately.
        create.world().showSection(util.select().layer(0), Direction.UP);
        // Gives the plate its own beat before the caller's first section appears, so the floor and
        // the props do not arrive in the same instant.
        create.idle(8);
        return create;
    }

    /**
     * Shows one caption for ticks ticks, anchored to the top face of at, and then blocks the
     * timeline for the same number of ticks. Consecutive calls therefore play one after another
     * instead of stacking. For example, three captions of 90, 90 and 95 ticks take 275 ticks,
     * which is about 13.75 seconds at 20 ticks per second.
     */
    private static void text(
            CreateSceneBuilder create,
            SceneBuildingUtil util,
            net.minecraft.core.BlockPos at,
            String t,
            int ticks,
            PonderPalette color
    ) {
        // attachKeyFrame makes every caption a point the viewer can jump to on the Ponder
        // timeline, and placeNearTarget keeps the box next to the block it points at.
        create.overlay()
                .showText(ticks)
                .colored(color)
                .text(t)
                .pointAt(util.vector().topOf(at))
                .attachKeyFrame()
                .placeNearTarget();
        // Without this wait the next instruction would run while the caption is still visible, and
        // the next caption would appear on top of it.
        create.idle(ticks);
    }

    /**
     * Returns the cuboid that holds one platform screen door: from master up to the cell above
     * master's right neighbour. The right neighbour comes from
     * PlatformScreenDoorBlock.rightOf(facing), so with a horizontal result the selection is two
     * wide, two tall and one deep. The open, close and outline helpers all use this same
     * derivation, so changing it changes them together.
     */
    private static Selection psdBox(
            SceneBuildingUtil util,
            net.minecraft.core.BlockPos master,
            Direction facing
    ) {
        net.minecraft.core.BlockPos right = master.relative(PlatformScreenDoorBlock.rightOf(facing));
        return util.select().fromTo(master, right.above());
    }

    /**
     * Fakes a door opening. It sets OPEN=true on the four cells of the 2×2 door and then asks the
     * master's block entity to animate open. Cells whose state has no OPEN property are left
     * unchanged, so a partially placed door does not abort the scene.
     */
    private static void openPsd(
            CreateSceneBuilder create,
            net.minecraft.core.BlockPos master,
            Direction facing
    ) {
        net.minecraft.core.BlockPos right = master.relative(PlatformScreenDoorBlock.rightOf(facing));
        // The four cells in the same layout as psdBox: the lower master and its right neighbour,
        // then the two cells above them. Their order does not matter, because each edit is
        // independent.
        for (net.minecraft.core.BlockPos p : new net.minecraft.core.BlockPos[] {
                master, right, master.above(), right.above()
        }) {
            // setValue on a state that lacks the property throws in Minecraft, so the hasProperty
            // check is what lets air or another block sit in a door cell safely.
            create.world().modifyBlock(p, s -> s.hasProperty(PlatformScreenDoorBlock.OPEN)
                    ? s.setValue(PlatformScreenDoorBlock.OPEN, true)
                    : s, false);
        }
        // Only the master cell carries the PlatformScreenDoorBlockEntity; the other three cells
        // change only through their block state.
        create.world().modifyBlockEntity(master, PlatformScreenDoorBlockEntity.class, be -> be.setDesiredOpen(true));
    }

    /**
     * Reverse of openPsd. It writes OPEN=false on the same four cells, again skipping any without
     * the property, and then sets the master's desired state to closed so its animation slides
     * back.
     */
    private static void closePsd(
            CreateSceneBuilder create,
            net.minecraft.core.BlockPos master,
            Direction facing
    ) {
        net.minecraft.core.BlockPos right = master.relative(PlatformScreenDoorBlock.rightOf(facing));
        for (net.minecraft.core.BlockPos p : new net.minecraft.core.BlockPos[] {
                master, right, master.above(), right.above()
        }) {
            create.world().modifyBlock(p, s -> s.hasProperty(PlatformScreenDoorBlock.OPEN)
                    ? s.setValue(PlatformScreenDoorBlock.OPEN, false)
                    : s, false);
        }
        create.world().modifyBlockEntity(master, PlatformScreenDoorBlockEntity.class, be -> be.setDesiredOpen(false));
    }

    /**
     * Fakes a successful swipe. It sets STATUS to 1 on the left cell and on its partner found
     * through TurnstileBlock.rightOf(facing), then tells the left block entity to show the open
     * doors. Unlike the door helpers there is no property check here, so both cells must already
     * hold turnstile blocks carrying STATUS, or setValue throws.
     */
    private static void openGate(
            CreateSceneBuilder create,
            net.minecraft.core.BlockPos left,
            Direction facing
    ) {
        // The partner is found from facing, not from the caller's own right position. Callers must
        // place the second turnstile half where rightOf(facing) points from left.
        net.minecraft.core.BlockPos right = left.relative(TurnstileBlock.rightOf(facing));
        create.world().modifyBlock(left, s -> s.setValue(TurnstileBlock.STATUS, 1), false);
        create.world().modifyBlock(right, s -> s.setValue(TurnstileBlock.STATUS, 1), false);
        // The visual is forced only on the left cell's block entity, because the gate scenes treat
        // LEFT as the master.
        create.world().modifyBlockEntity(left, TurnstileBlockEntity.class, TurnstileBlockEntity::forceOpenVisual);
    }

    /**
     * Turns a block on or off in the scene without real redstone. The first property present wins:
     * POWERED from BlockStateProperties, then LeverBlock.POWERED, then LIT. A block with only LIT,
     * such as a redstone lamp, lights up, and a block with none of the three is returned
     * unchanged. The same helper therefore serves levers, lamps, couplers, gangways, stations and
     * detectors.
     */
    private static void setPowered(
            CreateSceneBuilder create,
            net.minecraft.core.BlockPos pos,
            boolean on
    ) {
        create.world().modifyBlock(pos, s -> {
            if (s.hasProperty(BlockStateProperties.POWERED)) {
                return s.setValue(BlockStateProperties.POWERED, on);
            }
            if (s.hasProperty(LeverBlock.POWERED)) {
                return s.setValue(LeverBlock.POWERED, on);
            }
            if (s.hasProperty(BlockStateProperties.LIT)) {
                return s.setValue(BlockStateProperties.LIT, on);
            }
            return s;
        }, false);
    }

    /**
     * 只驱动输入侧，输出侧保持静止。
     */
    private static void spinInputOnly(
            CreateSceneBuilder create,
            Selection input,
            Selection output,
            float speed
    ) {
        // Input is written first and output second, so any cell present in both selections ends at
        // 0. The scenes keep the two ranges adjacent but disjoint, splitting at the gearbox (input
        // ends on the box, output starts one block past it).
        create.world().setKineticSpeed(input, speed);
        create.world().setKineticSpeed(output, 0f);
    }

    private static void spinThroughChain(
            CreateSceneBuilder create,
            Selection all,
            float speed
    ) {
        // Gives every kinetic block in the selection the same speed. In the scene the output
        // therefore turns at input RPM, not at a live ratio; ratio changes are shown afterwards
        // with multiplyKineticSpeed.
        create.world().setKineticSpeed(all, speed);
    }

    private static void spinBogey(
            CreateSceneBuilder create,
            BlockPos bogey,
            float distance,
            int ticks
    ) {
        // Turns the bogey's wheels by distance over ticks. This runs independently of any
        // moveSection, so callers pair the two by hand to make the wheels roll while the carriage
        // slides.
        create.world().animateBogey(bogey, distance, ticks);
    }

    /**
     * 将转向架抬高到轨道上方的偏移。
     */
    private static final Vec3 BOGEY_RAIL_LIFT = new Vec3(0, 0.25, 0);

    /**
     * Moves an already-shown section up by BOGEY_RAIL_LIFT (0.25 blocks) with a duration of 0, so
     * it jumps there instead of animating. Later moves on the same link add to this offset, so the
     * lift is kept while the section travels.
     */
    private static void liftOnRails(
            CreateSceneBuilder create,
            ElementLink<WorldSectionElement> section
    ) {
        create.world().moveSection(section, BOGEY_RAIL_LIFT, 0);
    }

    /**
     * Reveals area as one static section but cuts out the bogey cell. The bogey is shown as its
     * own section and lifted 0.25 blocks, so only the bogey sits raised above the rail while
     * everything else stays on the grid. The returned link lets a caller animate the bogey section
     * further.
     */
    private static ElementLink<WorldSectionElement> showAreaWithLiftedBogey(
            CreateSceneBuilder create,
            SceneBuildingUtil util,
            Selection area,
            BlockPos bogey
    ) {
        Selection bogeySel = util.select().position(bogey);
        // substract is the library's spelling; removing the bogey cell here stops it from being
        // drawn both in the static section and in the independent one.
        create.world().showSection(area.substract(bogeySel), Direction.DOWN);
        ElementLink<WorldSectionElement> bogeySec =
                create.world().showIndependentSection(bogeySel, Direction.DOWN);
        liftOnRails(create, bogeySec);
        return bogeySec;
    }

    /**
     * Gearbox layout scene on a 13-wide plate, built along one row at y=1, z=3: motor at x=1,
     * gearbox at x=5, output chain at x=7 and flywheel at x=10. The speed sequence is input 32
     * with output 0, then the whole row at 24, then the output scaled to 8.4, then everything
     * negated. The numbers are traced at each step below.
     */
    public static void autoGearboxStructure(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "auto_gearbox_structure", "Dual shafts: input and output", 13);
        BlockPos motor = util.grid().at(1, 1, 3);
        BlockPos box = util.grid().at(5, 1, 3);
        BlockPos chainOut = util.grid().at(7, 1, 3);
        BlockPos wheel = util.grid().at(10, 1, 3);
        // Input covers x=1..5 and ends on the gearbox; output covers x=6..10. They touch but do
        // not overlap, and all is their union, x=1..10.
        Selection input = util.select().fromTo(motor, box);
        Selection output = util.select().fromTo(util.grid().at(6, 1, 3), wheel);
        Selection all = util.select().fromTo(motor, wheel);
        create.world().showSection(all, Direction.DOWN);
        create.idle(8);
        // The motor side spins at 32 while the output side is pinned at 0, which is the "not a
        // through-shaft" state the captions describe.
        spinInputOnly(create, input, output, 32);
        create.effects().rotationSpeedIndicator(motor);
        create.idle(12);
        create.overlay().showOutline(PonderPalette.GREEN, "box", util.select().position(box), 60);
        text(create, util, box, "The Auto Gearbox has two independent shafts on one axis \u2014 not a through-shaft.",
                90, PonderPalette.WHITE);
        create.overlay()
                .showOutline(PonderPalette.BLUE, "in", util.select().fromTo(motor, util.grid().at(4, 1, 3)), 55);
        text(create, util, motor,
                "Power reaches the input face through encased chain drives. Output wheels stay still until the output chain is driven.",
                100, PonderPalette.BLUE);
        create.overlay().showOutline(PonderPalette.RED, "still", output, 50);
        text(create, util, wheel,
                "Output RPM = input RPM \u00d7 live ratio. No input \u2192 no output. Unbound \u2192 output stays still.",
                95, PonderPalette.WHITE);
        // Overwrites both halves with 24, replacing the earlier input speed of 32, to show power
        // finally reaching the flywheel side.
        spinThroughChain(create, all, 24);
        create.effects().rotationSpeedIndicator(chainOut);
        create.effects().rotationSpeedIndicator(wheel);
        create.idle(16);
        create.overlay().showOutline(PonderPalette.GREEN, "out", output, 60);
        text(create, util, chainOut, "After the output chain drive is powered, flywheels on that side finally spin.",
                95, PonderPalette.GREEN);
        // Turns the camera 40 degrees around the vertical axis so the output side can be seen
        // before its speed drops.
        create.rotateCameraY(40);
        create.idle(10);
        // Scales only the output: 24 × 0.35 = 8.4, while the input stays at 24. This is how the
        // scene shows a ratio below one.
        create.world().multiplyKineticSpeed(output, 0.35f);
        create.effects().rotationSpeedIndicator(wheel);
        create.idle(14);
        text(create, util, box,
                "Input and output animations never share one rod \u2014 you cannot freeload stress through the casing.",
                100, PonderPalette.RED);
        // Negates every speed in the row: the input becomes −24 and the output −8.4. That sign
        // flip is what the following polarity caption refers to.
        create.world().multiplyKineticSpeed(all, -1f);
        create.effects().rotationDirectionIndicator(box);
        create.idle(18);
        text(create, util, wheel,
                "Wire shafts / chain drives / flywheels on the output side; attach updates every tick \u2014 no relog needed.",
                90, PonderPalette.WHITE);
        text(create, util, box,
                "Polarity can flip when the bound seeker drives in reverse \u2014 watch the output shaft direction.",
                90, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Binding scene. The whole carriage, from (2,2,3) to (8,4,5), appears as one independent
     * section lifted 0.25 blocks over a rail at y=1, z=4. Inside it sit both bogeys, the two
     * couplers, the seeker, the gearbox and the flywheel, so they all move together when the
     * carriage slides. The connector clicks are overlay hints only: the seeker first, then the
     * box, with a line between them.
     */
    public static void autoGearboxBinding(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "auto_gearbox_binding", "Bind a Track Seeker", 13);
        BlockPos seeker = util.grid().at(5, 4, 3);
        BlockPos box = util.grid().at(5, 4, 4);
        BlockPos couplerL = util.grid().at(3, 3, 4);
        BlockPos couplerR = util.grid().at(8, 3, 4);
        BlockPos bogeyA = util.grid().at(4, 2, 4);
        BlockPos bogeyB = util.grid().at(7, 2, 4);
        BlockPos wheel = util.grid().at(8, 4, 4);
        // The rail runs x=1..11 at y=1, z=4, directly under the carriage's middle row z=4.
        Selection track = util.select().fromTo(util.grid().at(1, 1, 4), util.grid().at(11, 1, 4));
        Selection carriage = util.select().fromTo(util.grid().at(2, 2, 3), util.grid().at(8, 4, 5));
        // Input runs from x=2 to the gearbox at x=5 on row y=4, z=4; output runs from x=6 to the
        // flywheel at x=8; kinetic spans both, x=2..8.
        Selection input = util.select().fromTo(util.grid().at(2, 4, 4), box);
        Selection output = util.select().fromTo(util.grid().at(6, 4, 4), wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(2, 4, 4), wheel);
        create.world().showSection(track, Direction.DOWN);
        create.idle(6);
        // Shown as an independent section so that moveSection can slide the whole carriage later;
        // static sections cannot move.
        ElementLink<WorldSectionElement> car =
                create.world().showIndependentSection(carriage, Direction.DOWN);
        liftOnRails(create, car);
        create.idle(10);
        create.overlay().showOutline(PonderPalette.GREEN, "bogey", util.select().fromTo(bogeyA, bogeyB), 55);
        text(create, util, bogeyA,
                "SimuRail physics bogeys sit one block above the rail \u2014 wheels rest on the track, not inside it.",
                95, PonderPalette.WHITE);
        create.overlay().showOutline(PonderPalette.BLUE, "cpl", util.select().fromTo(couplerL, couplerR), 50);
        // Couplers have no special helper; they switch model through whichever power-like property
        // setPowered finds first.
        setPowered(create, couplerL, true);
        setPowered(create, couplerR, true);
        create.idle(12);
        text(create, util, couplerR,
                "Automatic couplers swap to their powered model when engaged \u2014 watch the knuckle mesh change.", 95,
                PonderPalette.BLUE);
        spinInputOnly(create, input, output, 28);
        create.effects().rotationSpeedIndicator(box);
        create.idle(10);
        text(create, util, wheel,
                "Input chain is live; output flywheel stays still until the gearbox is bound and the output chain is driven.",
                95, PonderPalette.RED);
        // Hand-and-item icon only; nothing in the world changes until spinThroughChain below shows
        // the bound result.
        create.overlay().showControls(util.vector().topOf(seeker), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(ModItems.AUTOMATION_CONNECTOR.get()));
        text(create, util, seeker, "Hold an Automation Connector. First right-click the Track Seeker on the train.", 90,
                PonderPalette.WHITE);
        create.overlay().showLine(PonderPalette.GREEN, util.vector().centerOf(seeker), util.vector().centerOf(box), 70);
        create.overlay().showControls(util.vector().topOf(box), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(ModItems.AUTOMATION_CONNECTOR.get()));
        text(create, util, box, "Then right-click the Auto Gearbox. Binding applies on the next tick.", 85,
                PonderPalette.BLUE);
        // Binding is shown by driving the whole shaft row at 26, so the flywheel that was held at
        // 0 starts turning.
        spinThroughChain(create, kinetic, 26);
        create.effects().rotationSpeedIndicator(wheel);
        create.effects().indicateSuccess(box);
        // Both bogeys turn their wheels by 3 over 40 ticks while the carriage slides 1.5 blocks
        // along +x over 35 ticks. Being a relative move, that slide adds to the earlier 0.25 lift.
        spinBogey(create, bogeyA, 3f, 40);
        spinBogey(create, bogeyB, 3f, 40);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(1.5, 0, 0), 35);
        create.idle(20);
        text(create, util, seeker,
                "Drive forward/back follows the seeker: station behind facing \u2192 reverse output polarity.", 95,
                PonderPalette.WHITE);
        // Same control hint as before with whileSneaking added, to show the cancel gesture that
        // differs only by the sneak key.
        create.overlay().showControls(util.vector().topOf(box), Pointing.DOWN, 40).rightClick()
                .whileSneaking()
                .withItem(new ItemStack(ModItems.AUTOMATION_CONNECTOR.get()));
        text(create, util, box,
                "Sneak + use the connector to cancel a pending bind. Rebind anytime \u2014 no teardown required.", 90,
                PonderPalette.RED);
        text(create, util, bogeyA, "Works on Create contraptions and Create Aeronautics / Sable physicized carriages.",
                90, PonderPalette.MEDIUM);
        text(create, util, seeker,
                "SimuRail / Create track under the seeker (\u22645 blocks below) is the scan start \u2014 not vanilla rails.",
                95, PonderPalette.WHITE);
        create.markAsFinished();
    }

    /**
     * Driving scene on a 15-wide plate: a short train, from (2,2,2) to (6,4,5), runs toward a
     * station block at (12,3,4). The train moves −2 blocks at once, then +4 over 40 ticks and +3
     * over 45 ticks, ending 5 blocks right of where it was placed. Shaft speeds trace a ramp:
     * input 12, full 36, then 14.4, 8.64, −3.456 and finally 0, with the lamp inside the train lit
     * at the end.
     */
    public static void autoGearboxDriving(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "auto_gearbox_driving", "Speed, brake, reverse, redstone", 15);
        BlockPos box = util.grid().at(4, 4, 4);
        BlockPos wheel = util.grid().at(6, 4, 4);
        BlockPos bogey = util.grid().at(3, 2, 4);
        BlockPos station = util.grid().at(12, 3, 4);
        BlockPos lamp = util.grid().at(4, 3, 2);
        Selection track = util.select().fromTo(util.grid().at(1, 1, 4), util.grid().at(13, 1, 4));
        Selection train = util.select().fromTo(util.grid().at(2, 2, 2), util.grid().at(6, 4, 5));
        Selection input = util.select().fromTo(util.grid().at(2, 4, 4), box);
        Selection output = util.select().fromTo(util.grid().at(5, 4, 4), wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(2, 4, 4), wheel);
        create.world().showSection(track, Direction.DOWN);
        // The station is a separate static section, so it stays put while the train section moves
        // toward it.
        create.world().showSection(util.select().position(station), Direction.DOWN);
        create.idle(6);
        ElementLink<WorldSectionElement> car =
                create.world().showIndependentSection(train, Direction.DOWN);
        // One instant move does both jobs: it shifts the train 2 blocks back and lifts it 0.25,
        // the same lift liftOnRails applies elsewhere.
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(-2, 0.25, 0), 0);
        create.idle(8);
        spinInputOnly(create, input, output, 12);
        text(create, util, box, "Far from the stop: accelerate then cruise at full ratio (relative to input).", 85,
                PonderPalette.WHITE);
        // Full cruise: every shaft from x=2 to the flywheel at x=6 runs at 36.
        spinThroughChain(create, kinetic, 36);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 4f, 45);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(4, 0, 0), 40);
        create.idle(28);
        // Marks the last five rail blocks, x=8..12, in front of the station as the braking zone
        // the next caption describes.
        create.overlay()
                .showOutline(PonderPalette.BLUE, "near", util.select().fromTo(util.grid().at(8, 1, 4),
                        util.grid().at(12, 1, 4)), 55);
        text(create, util, station,
                "Near the stop: ratio drops early using track distance + inertia coast \u2014 not a sudden zero at the platform.",
                100, PonderPalette.BLUE);
        // Early braking: 36 × 0.4 = 14.4 on the whole row. The bogey turns only 2 over 45 ticks
        // here, against 4 during cruise, to match the slower travel.
        create.world().multiplyKineticSpeed(kinetic, 0.4f);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 2f, 45);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(3, 0, 0), 45);
        create.idle(30);
        text(create, util, box,
                "Curves ahead gently cap ratio. Smooth RPM ramps avoid derail / stutter on Aero physics bodies.", 90,
                PonderPalette.WHITE);
        // Further cut for the curve caption: 14.4 × 0.6 = 8.64.
        create.world().multiplyKineticSpeed(kinetic, 0.6f);
        create.idle(12);
        text(create, util, station,
                "If measured speed \u2265 planned + 30 RPM while arriving, reverse scrub can arm \u2014 mild only.", 95,
                PonderPalette.RED);
        // A negative factor both shrinks and reverses the speed: 8.64 × −0.4 = −3.456, which shows
        // the mild reverse scrub; the direction indicator marks the flip.
        create.world().multiplyKineticSpeed(kinetic, -0.4f);
        create.effects().rotationDirectionIndicator(box);
        create.idle(18);
        // Stops the row completely and lights the lamp at (4,3,2), which is inside the train
        // selection and rides with it, to stand for the gearbox's redstone output.
        create.world().setKineticSpeed(kinetic, 0f);
        setPowered(create, lamp, true);
        create.effects().indicateRedstone(box);
        create.idle(10);
        text(create, util, box,
                "Same overspeed threshold makes the gearbox itself emit redstone (wire lamps / brakes / alarms).", 95,
                PonderPalette.WHITE);
        text(create, util, box, "Goggles show input/output RPM, stress, station distance, brake window, and mode.", 90,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Physics-carriage scene on a 15-wide plate. One independent section spans (2,2,4) to (9,7,6)
     * and carries the bogeys, the gangway, the couplers, the gearbox, the seeker and the roof
     * bearing with its propeller, so all of them travel together. The carriage is set 3 blocks
     * back and lifted 0.25, then slid +5 over 50 ticks, ending 2 blocks right of where it was
     * placed. Shaft speeds go from input 20 with output 0, to 28 everywhere, to 9.8, then 0.
     */
    public static void autoGearboxPhysics(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "auto_gearbox_physics", "Aeronautics / SimuRail carriages", 15);
        BlockPos bogey = util.grid().at(4, 2, 5);
        BlockPos bogeyB = util.grid().at(8, 2, 5);
        BlockPos gangway = util.grid().at(6, 3, 5);
        BlockPos coupler = util.grid().at(9, 3, 5);
        BlockPos box = util.grid().at(5, 5, 5);
        BlockPos seeker = util.grid().at(5, 5, 4);
        BlockPos wheel = util.grid().at(8, 5, 5);
        BlockPos prop = util.grid().at(4, 7, 5);
        BlockPos bearing = util.grid().at(4, 6, 5);
        Selection track = util.select().fromTo(util.grid().at(1, 1, 5), util.grid().at(13, 1, 5));
        Selection carriage = util.select().fromTo(util.grid().at(2, 2, 4), util.grid().at(9, 7, 6));
        Selection input = util.select().fromTo(util.grid().at(2, 5, 5), box);
        Selection output = util.select().fromTo(util.grid().at(6, 5, 5), wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(2, 5, 5), wheel);
        create.world().showSection(track, Direction.DOWN);
        // A single block at (12,3,5) is shown as its own static section, so it stays fixed while
        // the carriage moves toward it.
        create.world().showSection(util.select().position(util.grid().at(12, 3, 5)), Direction.DOWN);
        create.idle(6);
        ElementLink<WorldSectionElement> car =
                create.world().showIndependentSection(carriage, Direction.DOWN);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(-3, 0.25, 0), 0);
        create.idle(10);
        create.overlay().showOutline(PonderPalette.GREEN, "bogeys", util.select().fromTo(bogey, bogeyB), 60);
        text(create, util, bogey,
                "On Create Aeronautics / Sable physicized assemblies the gearbox still reads the bound seeker every tick.",
                100, PonderPalette.WHITE);
        create.overlay().showOutline(PonderPalette.BLUE, "simu", util.select().fromTo(util.grid().at(3, 3, 5),
                coupler), 55);
        // Three separate blocks are switched on: the block at (3,3,5), the coupler at (9,3,5) and
        // the gangway. The blue outline just above spans the first two and covers the gangway
        // between them.
        setPowered(create, util.grid().at(3, 3, 5), true);
        setPowered(create, coupler, true);
        setPowered(create, gangway, true);
        create.idle(14);
        text(create, util, gangway,
                "SimuRail coupler + gangway frame models power-swap in place \u2014 same meshes you place in survival.",
                100, PonderPalette.BLUE);
        spinInputOnly(create, input, output, 20);
        create.idle(10);
        // The bearing at y=6 and the propeller at y=7 are outlined in the carriage's roof column
        // at x=4, z=5. No kinetic speed is given to them.
        create.overlay().showOutline(PonderPalette.MEDIUM, "aero", util.select().fromTo(bearing, prop), 55);
        spinThroughChain(create, kinetic, 28);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 4f, 50);
        spinBogey(create, bogeyB, 4f, 50);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(5, 0, 0), 50);
        create.idle(28);
        text(create, util, prop,
                "Aeronautics propeller bearing + andesite propeller ride the carriage roof \u2014 not a text-only placeholder.",
                100, PonderPalette.MEDIUM);
        // Braking on the physics body: 28 × 0.35 = 9.8 across the whole row at y=5.
        create.world().multiplyKineticSpeed(kinetic, 0.35f);
        create.effects().rotationSpeedIndicator(wheel);
        create.idle(16);
        text(create, util, box,
                "Brake windows use along-track distance (curves included). Physics carriages coast \u2014 drop ratio early.",
                95, PonderPalette.WHITE);
        create.world().setKineticSpeed(kinetic, 0f);
        create.idle(10);
        text(create, util, seeker,
                "Keep the seeker within 5 blocks above a named track segment; Aero glue does not break that vertical scan.",
                100, PonderPalette.BLUE);
        create.markAsFinished();
    }

    /**
     * Schedule scene. It shows the area from (1,1,3) to (11,3,4) with only the bogey at (3,2,4)
     * lifted, so the two station blocks at x=6 and x=10 stay fixed. After the schedule-item hint,
     * the shaft row turns at 28 and a thick green line runs from the seeker to the far station to
     * picture the search. The blue outline of rail x=2..10 stands for the along-track path the
     * captions describe.
     */
    public static void trackSeekerSchedule(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "track_seeker_schedule", "Schedule and along-track search", 13);
        BlockPos seeker = util.grid().at(2, 3, 4);
        BlockPos carriage = util.grid().at(2, 2, 3);
        BlockPos bogey = util.grid().at(3, 2, 4);
        BlockPos wheel = util.grid().at(4, 3, 3);
        BlockPos stA = util.grid().at(6, 2, 4);
        BlockPos stB = util.grid().at(10, 2, 4);
        // Input is the two cells x=2..3 on row y=3, z=3, and output is only the flywheel at x=4,
        // so kinetic is the three cells x=2..4.
        Selection input = util.select().fromTo(util.grid().at(2, 3, 3), util.grid().at(3, 3, 3));
        Selection output = util.select().position(wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(2, 3, 3), wheel);
        showAreaWithLiftedBogey(create, util, util.select().fromTo(util.grid().at(1, 1, 3), util.grid().at(11, 3, 4)),
                bogey);
        create.idle(8);
        spinInputOnly(create, input, output, 24);
        create.idle(8);
        create.overlay().showControls(util.vector().topOf(seeker), Pointing.DOWN, 55).rightClick()
                .withItem(new ItemStack(ModItems.TRAIN_SCHEDULE.get()));
        text(create, util, seeker,
                "Open the seeker (or use a Train Schedule item) and insert a schedule with line name + stop list.", 95,
                PonderPalette.WHITE);
        spinThroughChain(create, kinetic, 28);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 2.5f, 40);
        create.idle(12);
        // showBigLine draws a thicker line than showLine, which sets the search target apart from
        // the thinner lines used elsewhere.
        create.overlay()
                .showBigLine(PonderPalette.GREEN, util.vector().centerOf(seeker), util.vector().centerOf(stB), 70);
        create.overlay()
                .showOutline(PonderPalette.BLUE, "path", util.select().fromTo(util.grid().at(2, 1, 4),
                        util.grid().at(10, 1, 4)), 60);
        text(create, util, stB,
                "It scans from the Create / SimuRail track up to 5 blocks below, then walks connected track \u2014 curves count as length.",
                105, PonderPalette.WHITE);
        text(create, util, stA,
                "Among legal approaches it picks the shortest path. Illegal against-arrow paths are skipped for the next legal one.",
                100, PonderPalette.BLUE);
        text(create, util, seeker,
                "Goggles: line name + next station. Missing stop \u2192 Next: %s (station not found).", 90,
                PonderPalette.WHITE);
        text(create, util, stB,
                "Named Metro Rail Stations on that line become searchable targets \u2014 unnamed blocks stay invisible.",
                95, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Face scene on a 9-wide plate. It shows (2,1,3) to (6,2,5) with the seeker at its centre and
     * one block on four of its sides: a front lamp at +x, a back lamp at −x, a lever at −z and a
     * side lamp at +z. Only block states are toggled. The front lamp lights first, the lever then
     * shows an input, and finally the front lamp goes dark while the back and side lamps light.
     * The lever stays on until the scene ends.
     */
    public static void trackSeekerFaces(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "track_seeker_faces", "Faces, redstone, halt", 9);
        BlockPos seeker = util.grid().at(4, 2, 4);
        BlockPos lampF = util.grid().at(5, 2, 4);
        BlockPos lampB = util.grid().at(3, 2, 4);
        BlockPos lever = util.grid().at(4, 2, 3);
        BlockPos lampSide = util.grid().at(4, 2, 5);
        create.world().showSection(util.select().fromTo(util.grid().at(2, 1, 3), util.grid().at(6, 2, 5)),
                Direction.DOWN);
        create.idle(8);
        text(create, util, seeker,
                "Front / back faces aim the train: toward the next stop while moving, both may signal while dwelling.",
                100, PonderPalette.WHITE);
        setPowered(create, lampF, true);
        create.effects().indicateRedstone(lampF);
        create.idle(14);
        // Turns the camera 50 degrees so the side faces with the lever and the side lamp come into
        // view before the wrench caption.
        create.rotateCameraY(50);
        create.idle(12);
        text(create, util, seeker,
                "Wrench the four side faces: Output / Input / Off. Input power on a side \u2192 halt navigation.", 100,
                PonderPalette.BLUE);
        setPowered(create, lever, true);
        create.effects().indicateRedstone(lever);
        create.idle(12);
        text(create, util, seeker,
                "Output sides can drive doors, signals, or an Auto Door Manager while en-route or at the platform.", 95,
                PonderPalette.WHITE);
        // Switch order matters for the picture: the front lamp goes off before the back and side
        // lamps go on, so the scene never shows the front and back lit together.
        setPowered(create, lampF, false);
        setPowered(create, lampB, true);
        setPowered(create, lampSide, true);
        create.effects().indicateRedstone(lampB);
        create.idle(14);
        text(create, util, lampB,
                "While dwelling, both ends can pulse \u2014 useful for dual-side platform door banks.", 90,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Direction scene with no shafts: one row from (1,1,4) to (11,3,4) with only the bogey lifted.
     * The seeker at x=6 gets a red line back to x=2 and a green line ahead to x=10, standing for a
     * stop behind and a stop in front. The bogey turns 1.5 over 30 ticks but never moves.
     */
    public static void trackSeekerDirection(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "track_seeker_direction", "Forward, reverse, bi-di lines", 13);
        BlockPos seeker = util.grid().at(6, 3, 4);
        BlockPos bogey = util.grid().at(5, 2, 4);
        BlockPos behind = util.grid().at(2, 2, 4);
        BlockPos ahead = util.grid().at(10, 2, 4);
        showAreaWithLiftedBogey(create, util, util.select().fromTo(util.grid().at(1, 1, 4), util.grid().at(11, 3, 4)),
                bogey);
        create.idle(8);
        spinBogey(create, bogey, 1.5f, 30);
        create.idle(6);
        create.overlay().showOutline(PonderPalette.RED, "back", util.select().position(behind), 55);
        create.overlay().showLine(PonderPalette.RED, util.vector().centerOf(seeker), util.vector().centerOf(behind), 60);
        text(create, util, behind,
                "If the next schedule stop is behind the seeker facing, drive sign becomes reverse \u2014 do not loop the long way.",
                105, PonderPalette.RED);
        create.overlay().showOutline(PonderPalette.GREEN, "fwd", util.select().position(ahead), 50);
        create.overlay().showLine(PonderPalette.GREEN, util.vector().centerOf(seeker), util.vector().centerOf(ahead), 55);
        text(create, util, ahead,
                "Forward / reverse platforms can share one line name. Pathfinding accepts with-arrow approach either way.",
                100, PonderPalette.WHITE);
        text(create, util, seeker,
                "Direction is latched to avoid flicker on bends; wrong-way growth can still correct after a few confirms.",
                100, PonderPalette.BLUE);
        text(create, util, seeker,
                "Bound Auto Gearboxes inherit that sign \u2014 output shaft polarity flips with reverse drive.", 90,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Full arrival cycle on a 15-wide plate. A train section, from (2,2,3) to (4,4,5), is set 2.5
     * blocks back and lifted, then slides +5.5 over 45 ticks to the platform. The station is
     * powered, both doors open, and after a 36-tick dwell the doors close and the station turns
     * off. A last +2.5 slide over 30 ticks shows the departure. The manager only gets a redstone
     * sparkle; its block state is never changed.
     */
    public static void trackSeekerArrival(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "track_seeker_arrival", "Arrival cycle with platform doors", 15);
        Direction doorFacing = Direction.SOUTH;
        BlockPos seeker = util.grid().at(3, 4, 3);
        BlockPos bogey = util.grid().at(3, 2, 4);
        BlockPos wheel = util.grid().at(4, 4, 4);
        BlockPos station = util.grid().at(10, 3, 4);
        BlockPos mgr = util.grid().at(10, 3, 2);
        BlockPos d1 = util.grid().at(9, 3, 6);
        BlockPos d2 = util.grid().at(11, 3, 6);
        Selection track = util.select().fromTo(util.grid().at(1, 1, 4), util.grid().at(13, 1, 4));
        // The platform section, from (9,3,2) to (12,4,7), holds the station at (10,3,4), the
        // manager at (10,3,2) and the lower cells of both doors at z=6.
        Selection platform = util.select().fromTo(util.grid().at(9, 3, 2), util.grid().at(12, 4, 7));
        Selection train = util.select().fromTo(util.grid().at(2, 2, 3), util.grid().at(4, 4, 5));
        Selection input = util.select().fromTo(util.grid().at(2, 4, 4), util.grid().at(3, 4, 4));
        Selection output = util.select().position(wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(2, 4, 4), wheel);
        create.world().showSection(track, Direction.DOWN);
        create.world().showSection(platform, Direction.DOWN);
        create.idle(6);
        ElementLink<WorldSectionElement> car =
                create.world().showIndependentSection(train, Direction.DOWN);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(-2.5, 0.25, 0), 0);
        create.idle(8);
        // Input is x=2..3 on row y=4, z=4, and output is the flywheel at x=4. The row is later set
        // to 30 and never stopped, so the shafts keep turning through the dwell and the departure.
        spinInputOnly(create, input, output, 16);
        text(create, util, seeker, "Train approaches along Create / SimuRail track toward a named station.", 80,
                PonderPalette.WHITE);
        spinThroughChain(create, kinetic, 30);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 4f, 45);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(5.5, 0, 0), 45);
        create.idle(35);
        setPowered(create, station, true);
        create.effects().indicateRedstone(station);
        create.idle(8);
        text(create, util, station,
                "Legal approach locks the station \u2014 it emits redstone for door managers and signals.", 90,
                PonderPalette.BLUE);
        create.effects().indicateRedstone(mgr);
        // Both doors are written directly; the scene does not route the signal through the
        // manager, because openPsd edits the door states itself.
        openPsd(create, d1, doorFacing);
        openPsd(create, d2, doorFacing);
        create.overlay().showOutline(PonderPalette.GREEN, "psd", psdBox(util, d1, doorFacing), 70);
        create.overlay().showOutline(PonderPalette.GREEN, "psd2", psdBox(util, d2, doorFacing), 70);
        text(create, util, d1,
                "Station / seeker output \u2192 Auto Door Manager \u2192 every bound 2\u00d72 Platform Screen Door slides open.",
                100, PonderPalette.WHITE);
        // Dwell: 36 ticks on top of the preceding 100-tick caption, before the doors and the
        // station switch off together.
        create.idle(36);
        closePsd(create, d1, doorFacing);
        closePsd(create, d2, doorFacing);
        setPowered(create, station, false);
        create.idle(24);
        text(create, util, seeker, "After dwell the seeker advances the schedule pointer and seeks the next stop name.",
                90, PonderPalette.MEDIUM);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(2.5, 0, 0), 30);
        create.idle(26);
        create.markAsFinished();
    }

    /**
     * Placement scene on an 11-wide plate. It shows (2,1,3) to (8,3,5) with the bogey at (4,2,4)
     * lifted, then a station-item click hint on the rail block at (5,1,4). A blue line from the
     * station block at (5,2,3) to that rail shows the binding. The shaft row at y=3 goes from
     * input 20 with output 0 to 28 everywhere.
     */
    public static void metroRailStationPlace(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "metro_rail_station_place", "Select track with direction", 11);
        BlockPos track = util.grid().at(5, 1, 4);
        BlockPos bogey = util.grid().at(4, 2, 4);
        BlockPos wheel = util.grid().at(3, 3, 5);
        BlockPos st = util.grid().at(5, 2, 3);
        Selection input = util.select().fromTo(util.grid().at(3, 3, 3), util.grid().at(3, 3, 4));
        Selection output = util.select().position(wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(3, 3, 3), wheel);
        showAreaWithLiftedBogey(create, util, util.select().fromTo(util.grid().at(2, 1, 3), util.grid().at(8, 3, 5)),
                bogey);
        create.idle(8);
        spinInputOnly(create, input, output, 20);
        create.overlay().showOutline(PonderPalette.GREEN, "tr", util.select().position(track), 50);
        create.overlay().showControls(util.vector().topOf(track), Pointing.DOWN, 55).rightClick()
                .withItem(new ItemStack(ModBlocks.METRO_RAIL_STATION_ITEM.get()));
        text(create, util, track,
                "Aim at Create / SimuRail track and right-click with the station item \u2014 arrow preview shows legal approach direction.",
                105, PonderPalette.WHITE);
        create.overlay().showLine(PonderPalette.BLUE, util.vector().centerOf(st), util.vector().centerOf(track), 70);
        spinThroughChain(create, kinetic, 28);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 2f, 35);
        create.idle(10);
        text(create, util, st,
                "Place nearby, open the UI, set station name + line. Only named stops enter the cloud roster.", 95,
                PonderPalette.BLUE);
        text(create, util, st,
                "Breaking the block unregisters the cloud entry \u2014 no ghost arrivals after demolition.", 90,
                PonderPalette.WHITE);
        text(create, util, bogey,
                "Bogey wheels sit above the rail. Binding stores approach direction \u2014 reverse approach will not count.",
                100, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Arrival signal scene on an 11-wide plate. It shows (2,1,3) to (8,3,7) with the bogey lifted,
     * then spins the shaft row, powers the station at (6,2,3) and the lamp at (6,2,4), and opens
     * the door whose master is at (7,2,6). It then closes the door, unpowers both blocks and stops
     * the shafts. The manager at (7,2,4) only gets a redstone sparkle; its state is never changed.
     */
    public static void metroRailStationSignal(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "metro_rail_station_signal", "Arrival redstone", 11);
        Direction doorFacing = Direction.SOUTH;
        BlockPos bogey = util.grid().at(3, 2, 4);
        BlockPos wheel = util.grid().at(5, 3, 4);
        BlockPos st = util.grid().at(6, 2, 3);
        BlockPos lamp = util.grid().at(6, 2, 4);
        BlockPos mgr = util.grid().at(7, 2, 4);
        BlockPos door = util.grid().at(7, 2, 6);
        Selection input = util.select().fromTo(util.grid().at(2, 3, 4), util.grid().at(4, 3, 4));
        Selection output = util.select().position(wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(2, 3, 4), wheel);
        showAreaWithLiftedBogey(create, util, util.select().fromTo(util.grid().at(2, 1, 3), util.grid().at(8, 3, 7)),
                bogey);
        create.idle(8);
        // Input is x=2..4 on row y=3, z=4, and output is the flywheel at x=5. Input is 18, then
        // the whole row is 26 until it is stopped.
        spinInputOnly(create, input, output, 18);
        text(create, util, st,
                "When a Track Seeker locks onto this bound track with a matching approach, the station emits redstone.",
                100, PonderPalette.WHITE);
        spinThroughChain(create, kinetic, 26);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 2f, 30);
        setPowered(create, st, true);
        setPowered(create, lamp, true);
        create.effects().indicateRedstone(st);
        create.effects().indicateRedstone(mgr);
        openPsd(create, door, doorFacing);
        create.overlay().showOutline(PonderPalette.GREEN, "psd", psdBox(util, door, doorFacing), 70);
        create.idle(20);
        text(create, util, lamp,
                "Wire doors, Auto Door Managers, signals, or display boards. Against-arrow approaches do not count as arrival.",
                105, PonderPalette.BLUE);
        create.idle(16);
        // Reverse order of the opening: close the door, then drop the station and the lamp, then
        // stop the shafts, so power falling and doors closing happen within the same beat.
        closePsd(create, door, doorFacing);
        setPowered(create, st, false);
        setPowered(create, lamp, false);
        create.world().setKineticSpeed(kinetic, 0f);
        create.idle(20);
        text(create, util, st,
                "Power drops when the seeker leaves \u2014 doors close with the manager when the signal falls.", 90,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Detector scene on a 9-wide plate. The detector at (4,4,4) sits three blocks above the rail
     * at (4,1,4). The green outline covers that whole four-cell column and a green line joins its
     * ends. Once the shafts spin and the bogey turns, setPowered lights both the detector and the
     * lamp at (5,4,4) beside it.
     */
    public static void registeredTrackDetector(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "registered_track_detector", "Named-track eye", 9);
        BlockPos det = util.grid().at(4, 4, 4);
        BlockPos track = util.grid().at(4, 1, 4);
        BlockPos bogey = util.grid().at(3, 2, 4);
        BlockPos wheel = util.grid().at(5, 3, 4);
        BlockPos lamp = util.grid().at(5, 4, 4);
        Selection input = util.select().fromTo(util.grid().at(2, 3, 4), util.grid().at(4, 3, 4));
        Selection output = util.select().position(wheel);
        Selection kinetic = util.select().fromTo(util.grid().at(2, 3, 4), wheel);
        // The shown area stops at z=4, so nothing at z=5 is revealed. The bogey at (3,2,4) is
        // lifted on its own, as in the other rail scenes.
        showAreaWithLiftedBogey(create, util, util.select().fromTo(util.grid().at(2, 1, 3), util.grid().at(6, 4, 4)),
                bogey);
        create.idle(8);
        spinInputOnly(create, input, output, 18);
        create.overlay().showLine(PonderPalette.GREEN, util.vector().centerOf(det), util.vector().centerOf(track), 70);
        create.overlay().showOutline(PonderPalette.GREEN, "col", util.select().fromTo(track, det), 60);
        text(create, util, det,
                "Powers when a named, station-bound track sits within 5 blocks below \u2014 including Aero physicized assemblies.",
                105, PonderPalette.WHITE);
        spinThroughChain(create, kinetic, 28);
        create.effects().rotationSpeedIndicator(wheel);
        spinBogey(create, bogey, 2f, 35);
        setPowered(create, det, true);
        setPowered(create, lamp, true);
        create.effects().indicateRedstone(det);
        create.idle(14);
        text(create, util, bogey,
                "Bogey is above the rail; the detector only cares that a named bound track exists in the column below.",
                95, PonderPalette.BLUE);
        text(create, util, det,
                "SimuRail and Create track both qualify once a Metro Rail Station has bound + named them.", 90,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Door binding scene on a 13-wide plate with no state changes at all. The wand hints go first
     * on the manager at (2,1,4) and then on the first door's master. The blue outlines cover both
     * 2×2 doors, whose masters are at (5,1,2) and (9,1,2), and green lines from the manager to
     * each door stand for the stored links.
     */
    public static void autoDoorManagerBind(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "auto_door_manager_bind", "Bind Platform Screen Doors", 13);
        Direction facing = Direction.SOUTH;
        BlockPos mgr = util.grid().at(2, 1, 4);
        BlockPos d1 = util.grid().at(5, 1, 2);
        BlockPos d2 = util.grid().at(9, 1, 2);
        create.world().showSection(util.select().fromTo(util.grid().at(2, 1, 2), util.grid().at(10, 2, 4)),
                Direction.DOWN);
        create.idle(8);
        create.overlay().showControls(util.vector().topOf(mgr), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(ModItems.DOOR_BIND_WAND.get()));
        text(create, util, mgr, "Door Bind Wand: right-click this manager first to select it.", 80, PonderPalette.WHITE);
        create.overlay().showOutline(PonderPalette.BLUE, "d1", psdBox(util, d1, facing), 60);
        create.overlay().showOutline(PonderPalette.BLUE, "d2", psdBox(util, d2, facing), 60);
        // blockSurface(d1, UP) puts the hint on the master's top face, unlike topOf, so it points
        // at the lower-left cell rather than at the door's full height.
        create.overlay().showControls(util.vector().blockSurface(d1, Direction.UP), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(ModItems.DOOR_BIND_WAND.get()));
        text(create, util, d1,
                "Then right-click each Platform Screen Door master (lower-left). The full 2\u00d72 is registered as one door.",
                105, PonderPalette.BLUE);
        create.overlay().showLine(PonderPalette.GREEN, util.vector().centerOf(mgr), util.vector().centerOf(d1), 50);
        create.overlay().showLine(PonderPalette.GREEN, util.vector().centerOf(mgr), util.vector().centerOf(d2), 50);
        create.idle(10);
        text(create, util, mgr, "Sneak + use the wand in air to clear selection. Unbind individual doors from the GUI.",
                85, PonderPalette.RED);
        text(create, util, d2,
                "Outline tip: always select all four cells of a PSD \u2014 only the master holds the animated block entity.",
                95, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Manager power scene using the same layout as the binding scene. The lever at (2,1,3) is
     * switched on, the manager sparkles, and both doors open. After the captions and a 32-tick
     * hold, the lever goes off and both doors close. The link from lever to manager to doors is
     * only shown, not simulated: each door is written directly by openPsd and closePsd.
     */
    public static void autoDoorManagerPower(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "auto_door_manager_power", "Open all bound doors", 13);
        Direction facing = Direction.SOUTH;
        BlockPos mgr = util.grid().at(2, 1, 4);
        BlockPos lever = util.grid().at(2, 1, 3);
        BlockPos d1 = util.grid().at(5, 1, 2);
        BlockPos d2 = util.grid().at(9, 1, 2);
        create.world().showSection(util.select().fromTo(util.grid().at(2, 1, 2), util.grid().at(10, 2, 4)),
                Direction.DOWN);
        create.idle(8);
        text(create, util, mgr, "Any strong redstone into the manager opens every bound door together.", 85,
                PonderPalette.WHITE);
        // The lever switches through LeverBlock.POWERED, or BlockStateProperties.POWERED if
        // present, inside setPowered. No block state of the manager is touched.
        setPowered(create, lever, true);
        create.effects().indicateRedstone(mgr);
        openPsd(create, d1, facing);
        openPsd(create, d2, facing);
        create.overlay().showOutline(PonderPalette.GREEN, "a", psdBox(util, d1, facing), 70);
        create.overlay().showOutline(PonderPalette.GREEN, "b", psdBox(util, d2, facing), 70);
        text(create, util, d1,
                "Typical link: Metro Rail Station or Track Seeker output \u2192 manager \u2192 platform doors.", 95,
                PonderPalette.BLUE);
        create.idle(32);
        text(create, util, d2,
                "Doors are 2\u00d72 twin leaves; they slide smoothly while powered and close when power drops.", 90,
                PonderPalette.WHITE);
        setPowered(create, lever, false);
        closePsd(create, d1, facing);
        closePsd(create, d2, facing);
        create.idle(30);
        text(create, util, mgr,
                "One manager can drive a whole platform side \u2014 bind every master cell along the edge.", 90,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Door anatomy scene on a 9-wide plate. Only the door's own psdBox is shown, so the visible
     * cells depend on rightOf(SOUTH). The whole 2×2 is outlined, then the master cell alone, then
     * the door opens for 30 ticks and closes again.
     */
    public static void platformScreenDoor(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "platform_screen_door", "Twin-leaf PSD multiblock", 9);
        Direction facing = Direction.SOUTH;
        BlockPos door = util.grid().at(3, 1, 2);
        // The same selection is used both to reveal the door and to outline it, so the outline
        // always matches what is on screen.
        Selection all = psdBox(util, door, facing);
        create.world().showSection(all, Direction.DOWN);
        create.idle(8);
        create.overlay().showOutline(PonderPalette.GREEN, "all", all, 70);
        text(create, util, door,
                "Platform Screen Doors occupy two blocks wide and two tall \u2014 four cells, one animated master.", 95,
                PonderPalette.WHITE);
        create.overlay().showOutline(PonderPalette.BLUE, "master", util.select().position(door), 55);
        text(create, util, door,
                "Master = lower + LEFT. The other three cells are invisible placeholders \u2014 do not break only one corner.",
                105, PonderPalette.BLUE);
        openPsd(create, door, facing);
        create.idle(30);
        text(create, util, door, "They do little alone: bind them to an Auto Door Manager, then power the manager.", 90,
                PonderPalette.WHITE);
        closePsd(create, door, facing);
        create.idle(28);
        text(create, util, door,
                "Place along the platform edge aligned with car doors; outline tools should cover the full 2\u00d72 footprint.",
                100, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Door motion scene on an 11-wide plate. It shows (3,1,2) to (8,2,3): the door at (3,1,2), the
     * lever at (7,1,2) and the manager at (7,1,3). The lever goes on and the door opens, 34 ticks
     * pass, then the lever goes off and the door closes, with another 34 ticks for the slide back.
     */
    public static void platformScreenDoorMotion(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "platform_screen_door_motion", "Slide open and close", 11);
        Direction facing = Direction.SOUTH;
        BlockPos door = util.grid().at(3, 1, 2);
        BlockPos mgr = util.grid().at(7, 1, 3);
        BlockPos lever = util.grid().at(7, 1, 2);
        create.world().showSection(util.select().fromTo(util.grid().at(3, 1, 2), util.grid().at(8, 2, 3)),
                Direction.DOWN);
        create.idle(8);
        text(create, util, door,
                "On redstone edge the manager calls setOpen \u2014 leaves slide \u00b10.8125 blocks over 28 ticks.", 95,
                PonderPalette.WHITE);
        setPowered(create, lever, true);
        create.effects().indicateRedstone(mgr);
        openPsd(create, door, facing);
        create.idle(34);
        text(create, util, door, "OPEN=true on all four cells; only the master block entity plays the leaf animation.",
                95, PonderPalette.BLUE);
        setPowered(create, lever, false);
        closePsd(create, door, facing);
        create.idle(34);
        text(create, util, door,
                "Power loss reverses the slide. Collision follows progress so passengers can walk through mid-open.",
                95, PonderPalette.WHITE);
        create.markAsFinished();
    }

    /**
     * Entrance gate scene on a 9-wide plate. The left half at (4,1,3), the right half at (3,1,3)
     * and a lamp at (6,1,3) each drop in as separate sections. After a card-swipe hint, openGate
     * sets both halves to STATUS 1, the left half shows success and the lamp lights to stand for
     * the redstone pulse.
     */
    public static void gateEntrance(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "gate_entrance", "Paid entry", 9);
        // Called after begin, so this 1.05 scale follows the 0.88 set there and the small
        // two-block gate fills more of the view.
        create.scaleSceneView(1.05f);
        Direction facing = Direction.SOUTH;
        BlockPos left = util.grid().at(4, 1, 3);
        // The right half is one block toward −x from the left. openGate finds its partner through
        // rightOf(SOUTH), so that call must resolve to this same cell for the pair shown here to
        // be the pair updated.
        BlockPos right = util.grid().at(3, 1, 3);
        BlockPos lamp = util.grid().at(6, 1, 3);
        Selection gateBoth = util.select().fromTo(right, left);
        create.world().showSection(util.select().position(right), Direction.DOWN);
        create.world().showSection(util.select().position(left), Direction.DOWN);
        create.world().showSection(util.select().position(lamp), Direction.DOWN);
        create.idle(8);
        // A −25 degree turn shows the gate at an angle, which makes both halves and their doors
        // visible.
        create.rotateCameraY(-25);
        create.overlay().showOutline(PonderPalette.GREEN, "g", gateBoth, 70);
        text(create, util, left,
                "Full entry turnstile is two blocks wide (LEFT master + RIGHT). Hold a registered Metro Card and right-click LEFT.",
                100, PonderPalette.WHITE);
        create.overlay().showControls(util.vector().topOf(left), Pointing.DOWN, 55).rightClick()
                .withItem(new ItemStack(ModItems.METRO_CARD.get()));
        openGate(create, left, facing);
        create.effects().indicateSuccess(left);
        setPowered(create, lamp, true);
        create.effects().indicateRedstone(lamp);
        create.idle(22);
        text(create, util, lamp,
                "On success the LEFT side pulses redstone \u2014 wire counters, doors, or station entry logic.", 95,
                PonderPalette.BLUE);
        text(create, util, left, "Link gate lines in Cloud Station Tool so fare and transfers match your map.", 90,
                PonderPalette.WHITE);
        text(create, util, right,
                "Cabinets + closed flaps are on both halves. Opening animates the BER doors from the LEFT master.", 100,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Exit gate scene with the same layout as the entrance: separate left, right and lamp
     * sections, a card hint and openGate on the left master. The lamp is shown but never powered
     * here, so unlike the entrance this scene has no redstone pulse.
     */
    public static void gateExit(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "gate_exit", "Fare exit", 9);
        create.scaleSceneView(1.05f);
        Direction facing = Direction.SOUTH;
        BlockPos left = util.grid().at(4, 1, 3);
        BlockPos right = util.grid().at(3, 1, 3);
        BlockPos lamp = util.grid().at(6, 1, 3);
        Selection gateBoth = util.select().fromTo(right, left);
        create.world().showSection(util.select().position(right), Direction.DOWN);
        create.world().showSection(util.select().position(left), Direction.DOWN);
        create.world().showSection(util.select().position(lamp), Direction.DOWN);
        create.idle(8);
        create.rotateCameraY(-25);
        create.overlay().showOutline(PonderPalette.GREEN, "g", gateBoth, 70);
        text(create, util, left,
                "Exit turnstile (full 2-wide): swipe the same Metro Card to close the trip and deduct cloud fare.", 95,
                PonderPalette.WHITE);
        create.overlay().showControls(util.vector().topOf(left), Pointing.DOWN, 55).rightClick()
                .withItem(new ItemStack(ModItems.METRO_CARD.get()));
        openGate(create, left, facing);
        create.effects().indicateSuccess(left);
        create.idle(22);
        text(create, util, left,
                "Requires a prior entry on a linked gate line. Transfer links can waive or adjust hops.", 95,
                PonderPalette.BLUE);
        text(create, util, left,
                "Pair entrance + exit banks in Cloud Station Tool; keep line names consistent with schedules.", 90,
                PonderPalette.WHITE);
        text(create, util, right,
                "Master is LEFT; RIGHT is the paired half. Breaking one half collapses the whole gate.", 95,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Single-block recharge scene on a 7-wide plate: the machine at (3,1,3) gets a card click
     * hint, a success sparkle and three captions. The world itself is never changed.
     */
    public static void rechargeBlock(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "recharge_block", "Top up balance", 7);
        BlockPos p = util.grid().at(3, 1, 3);
        create.world().showSection(util.select().position(p), Direction.DOWN);
        create.idle(8);
        create.overlay().showControls(util.vector().topOf(p), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(ModItems.METRO_CARD.get()));
        text(create, util, p, "Right-click with a registered Metro Card, then pick 10 / 20 / 50 / 100.", 90,
                PonderPalette.WHITE);
        create.effects().indicateSuccess(p);
        create.idle(10);
        text(create, util, p, "Each yuan costs one emerald from your inventory \u2014 charge 50, pay 50 emeralds.", 90,
                PonderPalette.BLUE);
        text(create, util, p,
                "Unregistered cards must visit the Register Terminal first. Empty hand or other items cannot open this machine.",
                95, PonderPalette.WHITE);
        create.markAsFinished();
    }

    /**
     * Register terminal scene with the same single block at (3,1,3) on a 7-wide plate: a card
     * click hint, a success sparkle and three captions, with no state changes.
     */
    public static void registerTerminal(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "register_terminal", "Issue identities", 7);
        BlockPos p = util.grid().at(3, 1, 3);
        create.world().showSection(util.select().position(p), Direction.DOWN);
        create.idle(8);
        create.overlay().showControls(util.vector().topOf(p), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(ModItems.METRO_CARD.get()));
        text(create, util, p, "Place an unbound Metro Card, type passenger name + 8-digit account, confirm.", 90,
                PonderPalette.WHITE);
        create.effects().indicateSuccess(p);
        create.idle(10);
        text(create, util, p,
                "After registration the card works at recharge machines, entrance/exit gates, and admin tools.", 95,
                PonderPalette.BLUE);
        text(create, util, p,
                "Each account number is unique server-wide \u2014 duplicates are rejected at the terminal.", 85,
                PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Account desk scene: the block at (3,1,3) is shown and three captions play in turn. There are
     * no controls, effects or state changes.
     */
    public static void userManage(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "user_manage_tool", "Account desk", 7);
        BlockPos p = util.grid().at(3, 1, 3);
        create.world().showSection(util.select().position(p), Direction.DOWN);
        create.idle(8);
        text(create, util, p,
                "Search cloud accounts: disable cheating cards, wipe lost accounts, or read ride history.", 95,
                PonderPalette.WHITE);
        text(create, util, p, "Disabled cards fail at gates until re-enabled. History helps audit fare disputes.", 90,
                PonderPalette.BLUE);
        text(create, util, p, "Ops tip: after a wipe, passengers must re-register a new card at the Register Terminal.",
                90, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Line-editing scene on a 9-wide plate. It shows the three cells from (3,1,3) to (5,1,3), the
     * tool at one end and the board at the other, and joins them with a blue line while the
     * captions describe the fare graph and the transfer links.
     */
    public static void cloudStationLines(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "cloud_station_lines", "Gate lines and transfers", 9);
        BlockPos tool = util.grid().at(3, 1, 3);
        BlockPos board = util.grid().at(5, 1, 3);
        create.world().showSection(util.select().fromTo(tool, board), Direction.DOWN);
        create.idle(8);
        text(create, util, tool,
                "Edit gate-line station order \u2014 this is the fare graph passengers walk in the city.", 90,
                PonderPalette.WHITE);
        create.overlay().showLine(PonderPalette.BLUE, util.vector().centerOf(tool), util.vector().centerOf(board), 70);
        text(create, util, board,
                "Create transfer pairs between lines, and link a gate line to a rail schedule line name.", 95,
                PonderPalette.BLUE);
        text(create, util, tool,
                "Rail stations + schedules use the rail line name; gates use the gate line \u2014 keep the link in sync.",
                95, PonderPalette.WHITE);
        text(create, util, tool, "Mismatch here is the #1 reason seekers find a stop but fare gates reject the trip.",
                90, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Settings scene with one block at (3,1,3) on a 7-wide plate and three captions. There are no
     * controls or state changes.
     */
    public static void cloudStationMaintenance(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "cloud_station_maintenance", "Purge and settings", 7);
        BlockPos p = util.grid().at(3, 1, 3);
        create.world().showSection(util.select().position(p), Direction.DOWN);
        create.idle(8);
        text(create, util, p, "Cloud settings: default fare, gate reset delay, and purge stale rail-station rows.", 90,
                PonderPalette.WHITE);
        text(create, util, p, "After mass rebuilds, purge broken rail entries so seekers never chase ghost stops.", 95,
                PonderPalette.RED);
        text(create, util, p, "Gate reset delay controls how long STATUS=1 holds before the turnstile closes again.",
                90, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Schedule editing scene on an 11-wide plate. It shows one row from (2,1,4) to (8,2,4) holding
     * the board at (2,1,4) and the seeker at (5,2,4), gives a schedule-item hint on the board and
     * draws a green line from board to seeker for the transfer.
     */
    public static void scheduleBoardEdit(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "train_schedule_board_edit", "Compose a run", 11);
        BlockPos board = util.grid().at(2, 1, 4);
        BlockPos seeker = util.grid().at(5, 2, 4);
        create.world().showSection(util.select().fromTo(util.grid().at(2, 1, 4), util.grid().at(8, 2, 4)), Direction.DOWN);
        create.idle(8);
        text(create, util, board, "Right-click to edit: run name, rail line name, ordered stops with dwell seconds.",
                90, PonderPalette.WHITE);
        create.overlay().showControls(util.vector().topOf(board), Pointing.DOWN, 50).rightClick()
                .withItem(new ItemStack(ModItems.TRAIN_SCHEDULE.get()));
        create.overlay().showLine(PonderPalette.GREEN, util.vector().centerOf(board), util.vector().centerOf(seeker), 70);
        text(create, util, seeker,
                "Export / take a Train Schedule item and drop it into a Track Seeker inventory slot.", 95,
                PonderPalette.BLUE);
        text(create, util, board,
                "Stop names must match Metro Rail Station names on that line (forward/reverse platforms OK).", 95,
                PonderPalette.WHITE);
        text(create, util, board, "Line name on the schedule must match the rail line used when naming those stations.",
                90, PonderPalette.MEDIUM);
        create.markAsFinished();
    }

    /**
     * Looping service scene on a 15-wide plate. A small train from (2,2,3) to (4,3,5) slides +3
     * over 30 ticks to the first station and +4 over 35 ticks to the second, then −7 over 40
     * ticks. The net move is 3 + 4 − 7 = 0, so the train ends exactly where it started, which
     * pictures the wrap back to the first stop. Unlike the other rail scenes, this train is not
     * lifted.
     */
    public static void scheduleBoardLoop(SceneBuilder scene, SceneBuildingUtil util) {
        CreateSceneBuilder create = begin(scene, util, "train_schedule_board_loop", "Looping service", 15);
        BlockPos board = util.grid().at(1, 2, 2);
        BlockPos seeker = util.grid().at(3, 3, 4);
        BlockPos stA = util.grid().at(6, 2, 4);
        BlockPos stB = util.grid().at(11, 2, 4);
        BlockPos coupler = util.grid().at(4, 2, 5);
        BlockPos gangway = util.grid().at(4, 2, 3);
        Selection track = util.select().fromTo(util.grid().at(1, 1, 4), util.grid().at(13, 1, 4));
        Selection train = util.select().fromTo(util.grid().at(2, 2, 3), util.grid().at(4, 3, 5));
        create.world().showSection(track, Direction.DOWN);
        // The cuboid from the board at (1,2,2) to the second station at (11,2,4) contains the
        // train, so the train cells are subtracted here and drawn only once, by the independent
        // section below.
        create.world().showSection(util.select().fromTo(board, stB).substract(train), Direction.DOWN);
        create.idle(6);
        ElementLink<WorldSectionElement> car =
                create.world().showIndependentSection(train, Direction.DOWN);
        create.idle(8);
        // The coupler at (4,2,5) and the gangway at (4,2,3) lie inside the train section, so they
        // keep their powered look while the train moves.
        setPowered(create, coupler, true);
        setPowered(create, gangway, true);
        create.idle(8);
        text(create, util, board,
                "After dwell at a stop, the seeker advances the schedule pointer and seeks the next name.", 95,
                PonderPalette.WHITE);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(3, 0, 0), 30);
        create.idle(24);
        // The success sparkles on each station block stand for arrival; no station state is
        // switched in this scene.
        create.effects().indicateSuccess(stA);
        create.idle(8);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(4, 0, 0), 35);
        create.idle(28);
        create.effects().indicateSuccess(stB);
        create.idle(8);
        text(create, util, seeker,
                "At the last stop it can wrap to the first \u2014 build out-and-back or circular services.", 95,
                PonderPalette.BLUE);
        create.world().moveSection(car, new net.minecraft.world.phys.Vec3(-7, 0, 0), 40);
        create.idle(32);
        text(create, util, board,
                "Dwell seconds on each stop control how long doors / station redstone stay active before departure.",
                95, PonderPalette.MEDIUM);
        create.markAsFinished();
    }
}
