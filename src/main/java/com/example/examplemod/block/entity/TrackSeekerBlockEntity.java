/*
 * Drives a track-following controller block from a schedule item it holds. Each server tick,
 * serverTick first checks the input faces for redstone, which pauses everything. It then asks
 * resolveTargetTrack for the next destination's bound track, decides arrival, rescans or coasts
 * the along-track distance, stabilises the drive direction through applyStableDriveSign, and picks
 * the single face to power. Arrival powers every output face and runs a dwell count; when the
 * count completes, the schedule is advanced and clearNav resets all navigation state. State is
 * saved by saveAdditional and sent to clients as the full tag through sync, so the goggle tooltip
 * and getters read the same fields on both sides.
 */
package com.example.examplemod.block.entity;

import com.example.examplemod.ModBlockEntities;
import com.example.examplemod.TrainScheduleItem;
import com.example.examplemod.block.FaceIoMode;
import com.example.examplemod.block.SeekerSide;
import com.example.examplemod.cloud.MetroCloudData;
import com.example.examplemod.rail.DriveSignUtil;
import com.example.examplemod.rail.RegisteredStationTracks;
import com.example.examplemod.rail.SableCompat;
import com.example.examplemod.rail.TrackRouteScanner;
import com.example.examplemod.rail.TrackSeekerPresence;
import com.example.examplemod.schedule.TrainSchedule;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * 轨道寻轨器：
 * - 读取内置时刻表的“下一站目的地”；
 * - 查找对应线路/站点绑定的轨道方块；
 * - 沿轨扫描路线，并按行驶方向从对应面输出红石信号。
 */
public class TrackSeekerBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    /**
     * Line used for the station lookup; setScheduleStack overwrites it from the schedule, and
     * resolveTargetTrack replaces it whenever the schedule names a non-blank line.
     */
    private String lineName = "";
    /**
     * Held schedule item, either EMPTY or a single-item copy made by setScheduleStack; progress is
     * written back into this stack when a dwell finishes.
     */
    private ItemStack scheduleStack = ItemStack.EMPTY;
    /**
     * Per-side I/O role: powered INPUT sides pause navigation, and OUTPUT sides are the ones lit
     * on arrival. Every side starts as OUTPUT.
     */
    private final EnumMap<SeekerSide, FaceIoMode> faceModes = new EnumMap<>(SeekerSide.class);

    // 运行状态
    private boolean navigating;
    private boolean halted;
    private boolean arrived;
    /**
     * Target track the outputs currently refer to; serverTick compares it with each new lookup to
     * detect a destination change, which resets sign and distance state.
     */
    @Nullable private BlockPos activeTargetTrack;
    /**
     * Absolute face powered while travelling: the facing for a positive drive sign, its opposite
     * for a negative one, and null on arrival or when the sign is 0.
     */
    @Nullable private Direction towardFace;
    /**
     * Ticks spent at the current stop, compared against dwell seconds × 20.
     */
    private int dwellTicks;
    private boolean dwellStarted;
    /** 沿轨到目标节点的轨道距离（格）。 */
    private double trackDistance;
    /** 前方最近弯的弧长距离。 */
    private double nextCurveDistance = Double.POSITIVE_INFINITY;
    /** 0..1，1表示前方无限速弯道。 */
    private float curveSpeedFactor = 1f;
    /** 行驶方向符号：+1 沿朝向，-1 沿朝向反方向，0 未定。 */
    private float trackDriveSign;
    /**
     * True once a scan found a route; it stays true through up to ROUTE_GRACE_TICKS failed scans,
     * so brief misses don't drop the outputs.
     */
    private boolean trackRouteValid;
    /**
     * Track where the last route began: the scanner's start track, or the track below the seeker
     * on arrival.
     */
    @Nullable private BlockPos routeStartTrack;
    /**
     * Ticks since the last route scan, checked against ROUTE_REFRESH_NEAR or ROUTE_REFRESH_FAR.
     */
    private int routeTickCounter;
    /**
     * Consecutive failed scans; any successful scan resets it to zero.
     */
    private int routeMissTicks;
    /** 方向翻转稳定逻辑：连续多次出现另一方向才真正切换。 */
    private int signFlipVotes;
    /**
     * Sign the current flip votes count toward; a vote for a different sign restarts the count at
     * 1.
     */
    private float pendingDriveSign = 1f;

    /** 方向锁定：锁定后只有明显远离目标并连续确认才允许变号。 */
    private boolean driveSignLocked;
    /**
     * Set from the scanner's approachRank when a route is found; false after a failed scan or
     * clearNav.
     */
    private boolean approachDirectionValid;
    /**
     * Destination name shown in the tooltip, refreshed from the schedule by resolveTargetTrack
     * even when no track is found.
     */
    private String displayNextStation = "";
    /**
     * Whether the last lookup picked a track for the destination; the tooltip uses it to tell a
     * missing station from one still waiting for a route.
     */
    private boolean nextStationFound;

    /** 上一 tick 的世界坐标，用于按实际移动量修正轨道距离。 */
    @Nullable private net.minecraft.world.phys.Vec3 lastCoastPos;

    /** 远处/近处路线重扫间隔（tick）。 */
    private static final int ROUTE_REFRESH_FAR  = 3;
    /**
     * Below ROUTE_NEAR_DIST the counter reaches 1 every tick, so the route is rescanned each tick;
     * farther out it is rescanned only every third tick, and coastDistanceByMotion fills the gaps.
     */
    private static final int ROUTE_REFRESH_NEAR = 1;
    private static final double ROUTE_NEAR_DIST = 120.0;
    /** 连续多少次找不到目标路线后才真正清空路线状态。 */
    private static final int ROUTE_GRACE_TICKS = 40;
    /**
     * A reversal is adopted only on the fifth consecutive wrong-way scan voting for the same sign.
     */
    private static final int SIGN_FLIP_CONFIRM = 5;


    /**
     * Every side defaults to OUTPUT; loadAdditional re-applies the same default before reading
     * saved modes.
     */
    public TrackSeekerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRACK_SEEKER.get(), pos, state);
        for (SeekerSide side : SeekerSide.values()) {
            faceModes.put(side, FaceIoMode.OUTPUT);
        }
    }

    // ===== 基础配置 =====

    public String getLineName() { return lineName; }

    /**
     * Null becomes an empty string and surrounding whitespace is trimmed; the change is saved and
     * sent to clients.
     */
    public void setLineName(String lineName) {
        this.lineName = lineName == null ? "" : lineName.trim();
        setChanged();
        sync();
    }

    public ItemStack getScheduleStack() { return scheduleStack; }

    public void setScheduleStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            this.scheduleStack = ItemStack.EMPTY;
            this.lineName = "";
        } else {
            // Only one item is kept, and the line name is taken from the schedule stored on it,
            // replacing any name set by hand.
            this.scheduleStack = stack.copyWithCount(1);
            this.lineName = TrainScheduleItem.getSchedule(this.scheduleStack).lineName();
        }
        setChanged();
        sync();
    }

    /**
     * Sides missing from the map read as NONE, though the constructor and loadAdditional fill
     * every side.
     */
    public FaceIoMode getFaceMode(SeekerSide side) {
        return faceModes.getOrDefault(side, FaceIoMode.NONE);
    }

    /**
     * Null is stored as NONE. On the server, neighbours are notified because the set of powered
     * faces may change with the mode.
     */
    public void setFaceMode(SeekerSide side, FaceIoMode mode) {
        faceModes.put(side, mode == null ? FaceIoMode.NONE : mode);
        setChanged();
        sync();
        if (level != null && !level.isClientSide) {
            updateNeighbors(level, worldPosition, getBlockState());
        }
    }

    /**
     * Moves to the next mode through setFaceMode, so saving, syncing and neighbour updates happen
     * as well.
     */
    public void cycleFaceMode(SeekerSide side) {
        setFaceMode(side, getFaceMode(side).next());
    }

    /**
     * Returns an immutable snapshot, so callers can't alter the modes without going through
     * setFaceMode.
     */
    public Map<SeekerSide, FaceIoMode> getFaceModes() {
        return Map.copyOf(faceModes);
    }

    /**
     * Output is live only while navigating and not paused by a powered input face.
     */
    public boolean isPowering() { return navigating && !halted; }
    public boolean isHalted()   { return halted; }
    public boolean isArrived()  { return arrived; }
    public boolean isNavigating() { return navigating; }
    @Nullable public BlockPos getNavigationTarget() { return activeTargetTrack; }
    @Nullable public BlockPos getActiveTargetTrackRaw() { return activeTargetTrack; }
    @Nullable public Direction getTowardFace() { return towardFace; }

    /** 方块的水平朝向。 */
    public Direction getFacing() {
        return getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
    }

    public double getTrackDistance() { return trackDistance; }
    public float getTrackDriveSign() { return trackDriveSign; }
    public boolean hasTrackRoute() { return trackRouteValid; }
    public double getNextCurveDistance() { return nextCurveDistance; }
    public float getCurveSpeedFactor() { return curveSpeedFactor; }
    public boolean isApproachDirectionValid() { return approachDirectionValid; }
    public String getDisplayNextStation() { return displayNextStation; }
    public boolean isNextStationFound() { return nextStationFound; }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Prefers the stored line name and falls back to the schedule's own, showing a dash when
        // both are blank.
        String line = !lineName.isBlank() ? lineName : getSchedule().lineName();
        if (line.isBlank()) line = "—";
        tooltip.add(Component.translatable("goggle.metrocard.track_seeker.line", line).withStyle(ChatFormatting.GOLD));

        String next = displayNextStation;
        if (next == null || next.isBlank()) next = getSchedule().nextDestinationName();
        if (next != null && !next.isBlank()) {
            // Shown in red only when no track was found and there is neither a current target nor
            // a route; otherwise the destination is listed normally.
            if (!nextStationFound && activeTargetTrack == null && !trackRouteValid) {
                tooltip.add(Component.translatable("goggle.metrocard.track_seeker.next_missing", next).withStyle(ChatFormatting.RED));
            } else {
                tooltip.add(Component.translatable("goggle.metrocard.track_seeker.next", next).withStyle(ChatFormatting.AQUA));
            }
        } else {
            tooltip.add(Component.translatable("goggle.metrocard.track_seeker.no_next").withStyle(ChatFormatting.GRAY));
        }

        // At most one status line is added, in the priority halted, arrived, distance, waiting;
        // when none applies, no status line appears.
        if (halted) {
            tooltip.add(Component.translatable("goggle.metrocard.track_seeker.halted").withStyle(ChatFormatting.DARK_RED));
        } else if (arrived) {
            tooltip.add(Component.translatable("goggle.metrocard.track_seeker.arrived").withStyle(ChatFormatting.GREEN));
        } else if (trackRouteValid) {
            tooltip.add(Component.literal(String.format("\u8f68\u8ddd %.1f", trackDistance)).withStyle(ChatFormatting.DARK_AQUA));
        } else if (nextStationFound) {
            tooltip.add(Component.translatable("goggle.metrocard.track_seeker.waiting_route").withStyle(ChatFormatting.DARK_GRAY));
        }
        return true;
    }

    /**
     * 方向只在“离站较远 / 明显远离”时才被视为真正反向。
     */
    private void applyStableDriveSign(float rawSign, double rawDist) {
        // Non-forced form; serverTick uses the forced form when the target changes, when the
        // station is behind, or when no sign is locked yet.
        applyStableDriveSign(rawSign, rawDist, false);
    }

    /**
     * Decides trackDriveSign from a raw scan sign. force adopts and locks the sign at once.
     * Otherwise an unlocked or zero sign is adopted, and a matching sign clears the votes. A
     * contrary sign must read far and wrong-way on SIGN_FLIP_CONFIRM calls in a row. Example:
     * locked +1 with trackDistance 30 and raw -1 at 100 blocks; 100 is neither near nor closing
     * and exceeds 34, so the votes go 1 to 5 and the fifth call flips the sign.
     */
    private void applyStableDriveSign(float rawSign, double rawDist, boolean force) {
        // A zero sign carries no direction and leaves all state untouched.
        if (rawSign == 0) return;
        float sign = rawSign < 0 ? -1f : 1f;

        if (force) {
            trackDriveSign = sign;
            driveSignLocked = true;
            signFlipVotes = 0;
            pendingDriveSign = sign;
            return;
        }

        // Near means under 80 blocks, or, while a route exists, a raw distance no more than 0.75
        // above the current one.
        boolean nearOrClosing = rawDist < 80.0 || (trackRouteValid && rawDist <= trackDistance + 0.75);
        // 离站较近或正在接近时，忽略与锁定方向相反的变号。
        if (driveSignLocked && trackDriveSign != 0f && sign != trackDriveSign && nearOrClosing) {
            return;
        }

        // Nothing is locked yet, so the sign is taken straight away.
        if (!driveSignLocked || trackDriveSign == 0f) {
            trackDriveSign = sign;
            driveSignLocked = true;
            signFlipVotes = 0;
            pendingDriveSign = sign;
            return;
        }

        if (sign == trackDriveSign) {
            signFlipVotes = 0;
            pendingDriveSign = sign;
            return;
        }

        // 候选变号必须比当前剩余距离明显更远，再要求连续确认。
        boolean wrongWay = rawDist > trackDistance + 4.0 && rawDist > 24.0;
        // A contrary reading that isn't clearly farther away also cancels any votes gathered so
        // far.
        if (!wrongWay) {
            signFlipVotes = 0;
            return;
        }
        if (sign != pendingDriveSign) {
            pendingDriveSign = sign;
            signFlipVotes = 1;
            return;
        }

        // The pending sign matched again; the flip happens once the count reaches
        // SIGN_FLIP_CONFIRM.
        signFlipVotes++;
        if (signFlipVotes >= SIGN_FLIP_CONFIRM) {
            trackDriveSign = sign;
            signFlipVotes = 0;
        }
    }

    /**
     * 平滑显示轨距：距离减小时快速跟随，小幅增大时缓慢跟随，大幅增大则忽略。
     */
    private void applyLiveDistance(double raw) {
        // Without a route, with no prior distance, or with a non-finite reading, the raw value is
        // taken as is, floored at 0.
        if (!trackRouteValid || trackDistance <= 0.01 || !Double.isFinite(raw)) {
            trackDistance = Math.max(0.0, raw);
            return;
        }
        raw = Math.max(0.0, raw);
        // Shrinking readings move 85% of the way: 50 → 40 gives 50·0.15 + 40·0.85 = 41.5. A rise
        // smaller than max(6, 12% of current) moves 45%: 50 → 53 gives 51.35. A larger rise, such
        // as 50 → 60, is ignored.
        if (raw <= trackDistance + 0.35) {
            trackDistance = trackDistance * 0.15 + raw * 0.85;
        } else if (raw < trackDistance + Math.max(6.0, trackDistance * 0.12)) {
            trackDistance = trackDistance * 0.55 + raw * 0.45;
        }
    }

    /**
     * 用每 tick 的世界坐标位移修正轨距，路线扫描之间距离也能连续变化。
     */
    private void coastDistanceByMotion() {
        // Coasting stops and the stored position is dropped when there is no route, on arrival, or
        // at zero distance, so the next call starts from a fresh baseline.
        if (!trackRouteValid || arrived || trackDistance <= 0.0) {
            lastCoastPos = null;
            return;
        }

        // Position comes from SableCompat.worldVec; only its horizontal x and z parts are used
        // below.
        var now = SableCompat.worldVec(this);
        if (lastCoastPos != null) {
            double dx = now.x - lastCoastPos.x;
            double dz = now.z - lastCoastPos.z;
            double step = Math.sqrt(dx * dx + dz * dz);
            // Steps of 4 blocks or more, and near-zero steps, change no distance, but the stored
            // position is still updated afterwards.
            if (step > 0.0001 && step < 4.0) {
                double along = step;
                BlockPos target = activeTargetTrack;
                if (target != null) {
                    // 按朝向目标的位移分量修正轨距；离目标很近时改按朝向方向计算。
                    double tx = target.getX() + 0.5 - now.x;
                    double tz = target.getZ() + 0.5 - now.z;
                    double tLen = Math.sqrt(tx * tx + tz * tz);
                    if (tLen > 0.75) {
                        // Projects the horizontal step onto the unit vector toward the target
                        // centre. Moving straight at a target 10 blocks east by 1 block removes 1,
                        // moving sideways removes nothing, and moving away adds to the distance.
                        along = step * (dx * tx + dz * tz) / (step * tLen);
                    } else {
                        Direction facing = getFacing();
                        float want = trackDriveSign == 0f ? 1f : trackDriveSign;
                        // Within 0.75 blocks of the target centre, the step is instead projected
                        // onto the facing times the drive sign, using 1 when the sign is
                        // undecided.
                        along = step * want * (dx * facing.getStepX() + dz * facing.getStepZ()) / step;
                    }
                }
                // With no target, the whole step length is subtracted; the result never drops
                // below 0.
                trackDistance = Math.max(0.0, trackDistance - along);
            }
        }
        lastCoastPos = now;
    }

    @Nullable
    public BlockPos getRouteStartTrack() { return routeStartTrack; }

    /**
     * 某一个绝对方向的输出面是否正在输出红石。
     */
    public boolean isPoweringToward(Direction absoluteFace) {
        // When not navigating or when halted, no face is powered.
        if (!isPowering()) return false;
        if (arrived) {
            // 到站时所有输出面都输出。
            Direction facing = getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
            for (SeekerSide side : SeekerSide.values()) {
                if (getFaceMode(side) == FaceIoMode.OUTPUT && side.toAbsolute(facing) == absoluteFace) return true;
            }
            return false;
        }
        // While travelling, only towardFace is powered; it is null when the sign is undecided,
        // which gives no output.
        return towardFace != null && absoluteFace == towardFace;
    }

    @Nullable
    public BlockPos getActiveTargetTrack() { return isPowering() ? activeTargetTrack : null; }

    /**
     * Returns a default schedule when no schedule item is held; serverTick stores edits to the
     * result back through writeSchedule.
     */
    public TrainSchedule getSchedule() {
        if (scheduleStack.isEmpty() || !(scheduleStack.getItem() instanceof TrainScheduleItem)) return new TrainSchedule();
        return TrainScheduleItem.getSchedule(scheduleStack);
    }

    /**
     * Writes only into a held schedule item; with none held, the schedule passed in is not stored.
     */
    private void writeSchedule(TrainSchedule schedule) {
        if (!scheduleStack.isEmpty() && scheduleStack.getItem() instanceof TrainScheduleItem) {
            TrainScheduleItem.setSchedule(scheduleStack, schedule);
            setChanged();
        }
    }

    /**
     * Sends a block update with flags 3 from the server so clients receive getUpdateTag; on the
     * client it does nothing.
     */
    private void sync() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ===== Tick 主循环 =====

    public static void serverTick(Level level, BlockPos pos, BlockState state, TrackSeekerBlockEntity be) {
        // Runs on the server only, in this order: halt check, target lookup, arrival test, reset
        // on target change, coasting, rescan, behind check, output selection, publish, then dwell.
        if (!(level instanceof ServerLevel sl)) return;
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);

        // 检查输入面是否有红石
        boolean wantHalt = be.isAnyInputPowered(sl, pos, facing);
        // Neighbours are updated on each halt toggle so redstone readers see the output switch on
        // or off.
        if (wantHalt != be.halted) {
            be.halted = wantHalt;
            be.setChanged();
            be.sync();
            be.updateNeighbors(sl, pos, state);
        }

        // While paused, the route fields are kept so navigation resumes without starting over, but
        // the presence entry is withdrawn.
        if (be.halted) {
            // 输入受电时暂停，保留路线状态。
            if (be.navigating) {
                be.updateNeighbors(sl, pos, state);
            }
            TrackSeekerPresence.clear(be);
            return;
        }

        // 解析当前时刻表目标轨道
        SeekResult seek = be.resolveTargetTrack(sl);
        // With no schedule, destination or track, all navigation state and outputs are dropped.
        if (seek == null) {
            be.clearNav(sl, pos, state, true);
            be.setChanged();
            be.sync();
            return;
        }

        // The sampled position and level feed the arrival and track-below checks; when the sample
        // has no level, the server level is used to resolve the track level.
        SableCompat.TrackSample ts = SableCompat.trackSample(be);
        BlockPos selfWorld = ts.blockPos();
        Level trackLevel = ts.level() != null
                ? TrackRouteScanner.resolveTrackLevel(ts.level(), selfWorld)
                : TrackRouteScanner.resolveTrackLevel(sl, selfWorld);

        // Arrival is decided by RegisteredStationTracks.isTrackBelow with a range of 5. It is also
        // decided, just below, by a routed distance of at most 2 with the track underneath within
        // 1.75 blocks of the target.
        boolean arrived = RegisteredStationTracks.isTrackBelow(selfWorld, seek.track(), 5);
        BlockPos trackUnder = TrackRouteScanner.findTrackBelow(trackLevel, selfWorld);

        // 轨距已很小且脚下轨道贴近目标时也视为到站。
        if (!arrived && be.trackRouteValid && be.trackDistance <= 2.0 && trackUnder != null
                && trackUnder.closerThan(seek.track(), 1.75)) {
            arrived = true;
        }
        // 目标变化时清空上一目标的方向与距离状态。
        be.routeTickCounter++;
        // Compared before activeTargetTrack is updated further down, so the first tick on a new
        // destination resets the lock, votes, distance and route.
        boolean targetChanged = !Objects.equals(seek.track(), be.activeTargetTrack);
        if (targetChanged) {
            be.driveSignLocked = false;
            be.trackDriveSign = 0f;
            be.signFlipVotes = 0;
            be.pendingDriveSign = 0f;
            // 换车站必须等新路线出来再接管，不能沿用上一站的剩余距离和方向。
            be.trackRouteValid = false;
            be.trackDistance = 0.0;
            be.lastCoastPos = null;
        }
        // 路线扫描不是每 tick 执行，用实际移动量修正轨距。
        if (!arrived) be.coastDistanceByMotion();

        // Uses the distance after coasting, so crossing 120 blocks switches the interval on the
        // same tick.
        int refreshEvery = be.trackDistance < ROUTE_NEAR_DIST ? ROUTE_REFRESH_NEAR : ROUTE_REFRESH_FAR;
        // A scan is forced on arrival, without a route, or on a new target; otherwise it waits for
        // the interval.
        boolean needRoute = arrived || !be.trackRouteValid || be.routeTickCounter >= refreshEvery || targetChanged;
        // Snapshots used later to decide whether a distance or sign change is worth a client sync.
        double prevDist = be.trackDistance;
        float prevSign = be.trackDriveSign;
        if (needRoute) {
            be.routeTickCounter = 0;
            if (arrived) {
                // 到站：距离归零，以脚下轨道为路线起点。
                be.trackDistance = 0.0;
                be.nextCurveDistance = Double.POSITIVE_INFINITY;
                be.curveSpeedFactor = 1f;
                be.trackRouteValid = true;
                be.routeStartTrack = trackUnder;
                be.routeMissTicks = 0;
                be.lastCoastPos = null;
            } else {
            // Scans along the track from the seeker's position and facing toward the target; a
            // found route with a zero sign counts as a miss.
            TrackRouteScanner.Result route = TrackRouteScanner.scanFromSeeker(be, facing, seek.track());
            if (route.found() && route.driveSign() != 0f) {
                be.trackRouteValid = true;
                be.approachDirectionValid = route.approachRank() == 0 || route.approachRank() == 2 || route.approachRank() == 1;
                be.routeStartTrack = route.startTrack();
                be.routeMissTicks = 0;
                // The straight-line distance to the target centre and the geometric side settle
                // the sign before stabilisation. A target behind the facing and more than 2 blocks
                // away forces -1; otherwise DriveSignUtil.resolve replaces the scanned sign unless
                // it returns 0.
                double rawDist = Math.max(0.0, route.trackDistance());
                float resolved = route.driveSign();
                net.minecraft.world.phys.Vec3 world = SableCompat.worldVec(be);
                double eucl = world.distanceTo(net.minecraft.world.phys.Vec3.atCenterOf(seek.track()));
                // 目标在车头反侧且距离超过 2 格时强制反向。
                float geo = DriveSignUtil.geometricSign(facing, world, seek.track());
                boolean stationBehind = geo < 0f && eucl > 2.0;
                if (stationBehind) {
                    resolved = -1f;
                } else {
                    float geoResolved = DriveSignUtil.resolve(resolved, facing, world, seek.track(), rawDist, eucl);
                    if (geoResolved != 0f) resolved = geoResolved;
                }
                // Adoption is forced when the target changed, the station is behind, or no sign is
                // locked; otherwise the vote logic applies. Smoothing runs afterwards, so the sign
                // check compares the raw distance with the previous smoothed value.
                be.applyStableDriveSign(resolved, rawDist, targetChanged || stationBehind || !be.driveSignLocked);
                be.applyLiveDistance(rawDist);
                be.nextCurveDistance = route.nextCurveDistance();
                be.curveSpeedFactor = route.curveSpeedFactor();

            } else {
                // Misses keep the last route for up to 40 scans; on the 41st consecutive miss,
                // route, sign and distance are cleared, which ends navigation below.
                be.routeMissTicks++;
                be.approachDirectionValid = false;
                // 连续多次找不到路线后才清空路线状态。
                if (be.routeMissTicks > ROUTE_GRACE_TICKS) {
                    be.trackRouteValid = false;
                    be.trackDriveSign = 0f;
                    be.driveSignLocked = false;
                    be.trackDistance = 0.0;
                    be.lastCoastPos = null;
                }
            }
            }
        }

        // 每 tick 检查目标是否在车头后方且超过 2 格，是则强制反向。
        if (!arrived && be.trackRouteValid && seek.track() != null) {
            net.minecraft.world.phys.Vec3 worldNow = SableCompat.worldVec(be);
            double euclNow = worldNow.distanceTo(net.minecraft.world.phys.Vec3.atCenterOf(seek.track()));
            // Runs every tick, including between scans, and only when the sign isn't already
            // negative; the forced call locks -1 immediately.
            if (DriveSignUtil.stationIsBehind(facing, worldNow, seek.track()) && euclNow > 2.0 && be.trackDriveSign >= 0f) {
                be.applyStableDriveSign(-1f, be.trackDistance, true);
            }
        }

        // Navigation continues while arrived or while a route is held, including during the miss
        // grace period.
        boolean wantNav = arrived || be.trackRouteValid;
        if (!wantNav) {
            be.clearNav(sl, pos, state, true);
            be.sync();
            return;
        }

        // 输出面：正号为朝向面，负号为朝向反面；到站或方向未定时为空。
        Direction wantToward = (arrived || be.trackDriveSign == 0f)
                ? null
                : (be.trackDriveSign < 0f ? facing.getOpposite() : facing);
        // Distance moves under 0.05 blocks with no sign change don't trigger a client sync.
        boolean distanceDirty = Math.abs(prevDist - be.trackDistance) > 0.05 || prevSign != be.trackDriveSign;
        // Any change to arrival, target or output face rewrites the state and notifies neighbours;
        // a new approach also resets the dwell.
        boolean changed = wantNav != be.navigating || arrived != be.arrived || targetChanged
                || wantToward != be.towardFace;
        if (changed) {
            be.navigating = true;
            be.arrived = arrived;
            be.activeTargetTrack = seek.track();
            be.towardFace = wantToward;
            if (!arrived) { be.dwellStarted = false; be.dwellTicks = 0; }
            be.setChanged();
            be.sync();
            be.updateNeighbors(sl, pos, state);
        } else if (!be.navigating) {
            be.navigating = true;
            be.setChanged();
            be.sync();
            be.updateNeighbors(sl, pos, state);
        } else if (distanceDirty) {
            be.setChanged();
            be.sync();
        }

        // 发布寻轨器状态
        TrackSeekerPresence.publish(be);

        if (arrived) {
            // 到达同一目标只启动一次停站计时。
            if (!be.dwellStarted || !Objects.equals(seek.track(), be.activeTargetTrack)) {
                be.dwellStarted = true;
                be.dwellTicks = 0;
                be.activeTargetTrack = seek.track();
            }
            be.dwellTicks++;
            // Dwell length is seconds × 20 ticks with a floor of one tick: 10 s gives 200, and 0 s
            // gives 1.
            int needTicks = Math.max(1, seek.dwellSeconds() * 20);
            if (be.dwellTicks >= needTicks) {
                // 前进时刻表进度，本次动作结束
                TrainSchedule schedule = be.getSchedule();
                // With stops present, progress is advanced and saved, so the next tick's lookup
                // yields the following destination; clearNav then turns the outputs off.
                if (!schedule.stops().isEmpty()) {
                    schedule.advanceProgress();
                    be.writeSchedule(schedule);
                }
                be.clearNav(sl, pos, state, true);
                be.sync();
            }
        }
    }

    /**
     * Resets every navigation field and withdraws the presence entry, but only when something is
     * active, so repeated calls don't keep marking the block changed. The halt flag, line name,
     * schedule and face modes are kept; updateOutput decides whether neighbours are told.
     */
    private void clearNav(ServerLevel sl, BlockPos pos, BlockState state, boolean updateOutput) {
        if (navigating || arrived || dwellStarted || activeTargetTrack != null || towardFace != null || trackRouteValid) {
            navigating = false;
            arrived = false;
            dwellStarted = false;
            dwellTicks = 0;
            activeTargetTrack = null;
            towardFace = null;
            trackDistance = 0.0;
            lastCoastPos = null;
            nextCurveDistance = Double.POSITIVE_INFINITY;
            curveSpeedFactor = 1f;
            trackDriveSign = 0f;
            trackRouteValid = false;
            approachDirectionValid = false;
            routeStartTrack = null;
            routeTickCounter = 0;
            routeMissTicks = 0;
            signFlipVotes = 0;
            pendingDriveSign = 0f;
            driveSignLocked = false;
            TrackSeekerPresence.clear(this);
            setChanged();
            if (updateOutput) updateNeighbors(sl, pos, state);
        }
    }

    /**
     * True if any side in INPUT mode receives a signal from the neighbour on that absolute side.
     */
    private boolean isAnyInputPowered(ServerLevel sl, BlockPos pos, Direction facing) {
        for (SeekerSide side : SeekerSide.values()) {
            if (getFaceMode(side) != FaceIoMode.INPUT) continue;
            Direction dir = side.toAbsolute(facing);
            if (sl.hasSignal(pos.relative(dir), dir)) return true;
        }
        return false;
    }

    @Nullable
    private SeekResult resolveTargetTrack(ServerLevel sl) {
        // Updates the tooltip fields as a side effect on every path; with no item held, both are
        // cleared.
        if (scheduleStack.isEmpty()) {
            displayNextStation = "";
            nextStationFound = false;
            return null;
        }
        TrainSchedule schedule = getSchedule();
        String destination = schedule.nextDestinationName();
        // The schedule's line takes precedence over the stored one, and a non-blank result is
        // written back to lineName.
        String searchLine = !schedule.lineName().isBlank() ? schedule.lineName() : lineName;
        displayNextStation = destination == null ? "" : destination;
        if (!searchLine.isBlank()) lineName = searchLine;
        if (destination == null || destination.isBlank()) {
            nextStationFound = false;
            return null;
        }
        SableCompat.TrackSample ts = SableCompat.trackSample(this);
        BlockPos near = ts.blockPos();
        MetroCloudData cloud = MetroCloudData.get(sl);

        // 先收集已加载世界中绑定的轨道，再补充云端数据，按位置去重。
        java.util.LinkedHashSet<Long> seen = new java.util.LinkedHashSet<>();
        java.util.ArrayList<BlockPos> candidates = new java.util.ArrayList<>();
        // Tracks bound in loaded worlds come first and cloud results are appended, deduplicated by
        // packed position, so this order decides which candidates fall within the picker's
        // first-eight limit and which one is its fallback.
        if (sl.getServer() != null) {
            for (BlockPos t : MetroCloudData.collectBoundTracksInLoadedWorlds(
                    sl.getServer(), searchLine, destination, near)) {
                if (seen.add(t.asLong())) candidates.add(t);
            }
        }
        for (BlockPos t : cloud.collectBoundTracksForRailStation(sl, searchLine, destination, near)) {
            if (seen.add(t.asLong())) candidates.add(t);
        }
        BlockPos track = pickBestStationTrack(sl, candidates);
        if (track == null) {
            nextStationFound = false;
            return null;
        }
        nextStationFound = true;
        // Dwell seconds come from the schedule's next stop.
        return new SeekResult(track, schedule.nextDwellSeconds());
    }

    /**
     * 按沿轨距离挑选候选站台轨道（最多检查 8 个）；目标在车头后方或进站方向不理想时加罚分。
     */
    @Nullable
    private BlockPos pickBestStationTrack(ServerLevel sl, List<BlockPos> candidates) {
        // Scores each candidate by route distance plus penalties; the lowest score wins.
        if (candidates == null || candidates.isEmpty()) return null;
        Direction facing = getFacing();
        net.minecraft.world.phys.Vec3 world = SableCompat.worldVec(this);
        BlockPos best = null;
        double bestScore = Double.POSITIVE_INFINITY;
        int checked = 0;
        for (BlockPos cand : candidates) {
            // Only the first 8 candidates are scanned, and a null entry also stops the loop.
            if (cand == null || ++checked > 8) break;
            TrackRouteScanner.Result route = TrackRouteScanner.scanFromSeeker(this, facing, cand);
            if (!route.found()) continue;
            double d = Math.max(0.0, route.trackDistance());
            // 几何方向：目标在车头前方为正，后方为负。
            float geo = DriveSignUtil.geometricSign(facing, world, cand);
            // Penalties: a target behind with the route driving forward scores 3d + 256, plus 512
            // more for approachRank 0, so d = 10 scores 286 or 798. Ahead, ranks 1 and 2 add 64
            // and 16; with geo 0 they add 32 and 8. Other cases keep plain d.
            double score = d;
            if (geo < 0f) {
                if (route.driveSign() > 0f) score = d + d * 2 + 256;
                if (route.approachRank() == 0 && route.driveSign() > 0f) score += 512;
            } else if (geo > 0f) {
                if (route.approachRank() == 1) score = d + 64;
                else if (route.approachRank() == 2) score = d + 16;
            } else {
                if (route.approachRank() == 1) score = d + 32;
                else if (route.approachRank() == 2) score = d + 8;
            }
            if (score < bestScore) {
                bestScore = score;
                best = cand;
            }
        }
        // If no scanned candidate has a route, the first candidate is returned anyway, so
        // resolveTargetTrack still reports a found station.
        if (best != null) return best;
        // 没有可达候选时退回首个候选。
        return candidates.get(0);
    }

    /**
     * Notifies the block's own neighbours and those of each adjacent block, so blocks one step
     * beyond each neighbour also hear about the output change.
     */
    private void updateNeighbors(Level level, BlockPos pos, BlockState state) {
        level.updateNeighborsAt(pos, state.getBlock());
        for (Direction dir : Direction.values()) {
            level.updateNeighborsAt(pos.relative(dir), state.getBlock());
        }
    }

    // ===== NBT =====

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Writes configuration and navigation state; the vote counters, pending sign, lock flag,
        // tick counters and coast position aren't saved and restart from their defaults after
        // loading.
        super.saveAdditional(tag, registries);
        tag.putString("lineName", lineName);
        tag.putBoolean("navigating", navigating);
        tag.putBoolean("halted", halted);
        tag.putBoolean("arrived", arrived);
        tag.putInt("dwellTicks", dwellTicks);
        tag.putBoolean("dwellStarted", dwellStarted);
        if (activeTargetTrack != null) tag.putLong("activeTargetTrack", activeTargetTrack.asLong());
        if (towardFace != null) tag.putString("towardFace", towardFace.getSerializedName());
        tag.putDouble("trackDistance", trackDistance);
        tag.putDouble("nextCurveDistance", nextCurveDistance);
        tag.putFloat("curveSpeedFactor", curveSpeedFactor);
        tag.putFloat("trackDriveSign", trackDriveSign);
        tag.putBoolean("trackRouteValid", trackRouteValid);
        tag.putBoolean("approachDirectionValid", approachDirectionValid);
        tag.putString("displayNextStation", displayNextStation == null ? "" : displayNextStation);
        tag.putBoolean("nextStationFound", nextStationFound);
        if (routeStartTrack != null) tag.putLong("routeStartTrack", routeStartTrack.asLong());
        CompoundTag faces = new CompoundTag();
        for (SeekerSide side : SeekerSide.values()) {
            faces.putString(side.getSerializedName(), getFaceMode(side).getSerializedName());
        }
        tag.put("faceModes", faces);
        // The schedule item is saved with the registries so the schedule data on it is kept.
        if (!scheduleStack.isEmpty()) {
            tag.put("scheduleItem", scheduleStack.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        lineName = tag.getString("lineName");
        // Without a navigating key, the powering key is read instead; absent booleans read as
        // false.
        navigating = tag.contains("navigating") ? tag.getBoolean("navigating") : tag.getBoolean("powering");
        halted = tag.getBoolean("halted");
        arrived = tag.getBoolean("arrived");
        dwellTicks = tag.getInt("dwellTicks");
        dwellStarted = tag.getBoolean("dwellStarted");
        activeTargetTrack = tag.contains("activeTargetTrack") ? BlockPos.of(tag.getLong("activeTargetTrack")) : null;
        towardFace = tag.contains("towardFace") ? Direction.byName(tag.getString("towardFace")) : null;
        trackDistance = tag.contains("trackDistance") ? tag.getDouble("trackDistance") : 0.0;
        nextCurveDistance = tag.contains("nextCurveDistance") ? tag.getDouble("nextCurveDistance") : Double.POSITIVE_INFINITY;
        curveSpeedFactor = tag.contains("curveSpeedFactor") ? tag.getFloat("curveSpeedFactor") : 1f;
        trackDriveSign = tag.contains("trackDriveSign") ? tag.getFloat("trackDriveSign") : 0f;
        trackRouteValid = tag.getBoolean("trackRouteValid");
        approachDirectionValid = tag.getBoolean("approachDirectionValid");
        displayNextStation = tag.contains("displayNextStation") ? tag.getString("displayNextStation") : "";
        nextStationFound = tag.getBoolean("nextStationFound");
        routeStartTrack = tag.contains("routeStartTrack") ? BlockPos.of(tag.getLong("routeStartTrack")) : null;
        // Sides absent from the saved faces compound keep OUTPUT.
        for (SeekerSide side : SeekerSide.values()) {
            faceModes.put(side, FaceIoMode.OUTPUT);
        }
        if (tag.contains("faceModes", Tag.TAG_COMPOUND)) {
            CompoundTag faces = tag.getCompound("faceModes");
            for (SeekerSide side : SeekerSide.values()) {
                if (faces.contains(side.getSerializedName())) {
                    faceModes.put(side, FaceIoMode.byName(faces.getString(side.getSerializedName())));
                }
            }
        }
        // A stack that fails to parse becomes EMPTY.
        scheduleStack = tag.contains("scheduleItem")
                ? ItemStack.parse(registries, tag.get("scheduleItem")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
    }

    @Override
    public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full saved state goes to clients, including the schedule item and face modes, so
        // client-side getters and the tooltip match the server.
        return saveWithoutMetadata(registries);
    }

    /**
     * Chosen target track and the dwell seconds for that stop.
     */
    private record SeekResult(BlockPos track, int dwellSeconds) {}
}
