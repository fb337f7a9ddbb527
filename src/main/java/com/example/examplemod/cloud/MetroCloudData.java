/*
 * Stores the whole metro fare system as one world save: accounts and the cards bound to them, ride
 * history, open trips, gate (turnstile) and rail station settings keyed by dimension and block
 * position, ordered line directories with stations and portals, transfer links, gate-to-rail line
 * links, and fare and gate delay overrides. Loading rebuilds these maps from NBT and then adds any
 * station that a stored gate or rail station names but its line group lacks. Every mutator ends
 * with setDirty so that save writes the maps back. Swipes open an ActiveTrip at entry; at exit the
 * trip is closed and the card is charged per station between the two stops, through a transfer hub
 * if the lines differ. Rail lookups combine stored bound tracks with scans of loaded chunks and
 * drop entries whose block has gone.
 */
package com.example.examplemod.cloud;

import com.example.examplemod.MetroCardItem;
import com.example.examplemod.MetrocardConfig;
import com.example.examplemod.block.entity.MetroRailStationBlockEntity;
import com.example.examplemod.block.entity.TurnstileBlockEntity;
import com.example.examplemod.rail.CompatibleTracks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public class MetroCloudData extends SavedData {
    /**
     * Storage name shared by every get call, so each level that resolves to the overworld gets the
     * same instance and the same save file.
     */
    private static final String DATA_NAME = "metrocard_cloud";

    /**
     * Keyed by the account number, which registerAccount only accepts as exactly eight digits;
     * values are replaced whole (see setAccountDisabled) rather than edited in place.
     */
    private final Map<String, MetroAccount> accountsByNumber = new HashMap<>();
    /**
     * Several card UUIDs may point at one account number; deleteAccount removes every one of them,
     * and getAccountByCard rewrites an entry when the card and the map disagree.
     */
    private final Map<UUID, String> cardToAccount = new HashMap<>();
    /**
     * Kept in append order. An entrance swipe adds an incomplete record whose exit is a
     * placeholder, and a successful exit swipe removes those pending records and appends one
     * completed record with the fare.
     */
    private final List<RideRecord> rideHistory = new ArrayList<>();
    /**
     * At most one open trip per card UUID; while an entry exists, handleEntranceSwipe refuses the
     * card with already_in_trip, and handleExitSwipe removes it to close the trip.
     */
    private final Map<UUID, ActiveTrip> activeTrips = new HashMap<>();
    /**
     * Keyed by turnstileKey (dimension id, a bar, packed block position), so parseTurnstileKey can
     * find the gate block again when a config is wiped.
     */
    private final Map<String, TurnstileInfo> turnstileInfos = new HashMap<>();
    /**
     * Insertion order matters: it is the save order, the order applyLineGroups restores from the
     * client list, and the order the ownership maps use, where the first line listing a station
     * wins.
     */
    private final LinkedHashMap<String, MetroLineGroup> lineGroups = new LinkedHashMap<>();
    /**
     * A list with duplicates rejected through contains, so equality of TransferLink decides what
     * counts as the same link.
     */
    private final List<TransferLink> transferLinks = new ArrayList<>();
    /**
     * Uses the same key format as turnstileInfos, so parseTurnstileKey and
     * isRailStationDefinitelyGone can locate the rail station block from a key.
     */
    private final Map<String, RailStationInfo> railStationInfos = new HashMap<>();
    /**
     * The rail call directory, kept apart from lineGroups; its groups are removed as soon as their
     * last station goes, unlike gate groups.
     */
    private final LinkedHashMap<String, MetroLineGroup> railLineGroups = new LinkedHashMap<>();
    /**
     * Pairs of gate line and rail line names, replaced wholesale by applyGateRailLineLinks.
     */
    private final List<GateRailLineLink> gateRailLineLinks = new ArrayList<>();
    /**
     * A negative value means no override: getFarePerStation then reads the config default, while 0
     * is a valid override that makes rides free.
     */
    private double farePerStation = -1.0;
    /**
     * Any value of 0 or below means no override; setCloudSettings can only store 1 to 60.
     */
    private int gateResetDelaySeconds = -1;

    /**
     * Always prefers the overworld's data storage, so gates in every dimension share one account
     * and station registry. Falls back to the given level's own storage only when it has no server
     * or the server has no overworld. The factory passes null as the data fixer type.
     */
    public static MetroCloudData get(ServerLevel level) {
        if (level == null || level.getServer() == null) {
            return level.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(MetroCloudData::new, MetroCloudData::load, null),
                    DATA_NAME);
        }
        ServerLevel overworld = level.getServer().overworld();
        if (overworld == null) {
            return level.getDataStorage().computeIfAbsent(
                    new SavedData.Factory<>(MetroCloudData::new, MetroCloudData::load, null),
                    DATA_NAME);
        }
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(MetroCloudData::new, MetroCloudData::load, null),
                DATA_NAME);
    }

    /** Stops turnstile config changes from re-adding stations to line groups while configs are being wiped. */
    private static final ThreadLocal<Boolean> SUPPRESS_STATION_ENSURE =
            ThreadLocal.withInitial(() -> false);

    private static MetroCloudData load(CompoundTag tag, HolderLookup.Provider provider) {
        MetroCloudData data = new MetroCloudData();
        // Accounts are keyed by their stored number, so if two tags carry the same number the
        // later one replaces the earlier.
        for (Tag entry : tag.getList("accounts", Tag.TAG_COMPOUND)) {
            CompoundTag accountTag = (CompoundTag) entry;
            String number = accountTag.getString("number");
            data.accountsByNumber.put(number, new MetroAccount(
                    accountTag.getString("name"),
                    number,
                    accountTag.getBoolean("disabled")));
        }
        CompoundTag cardMap = tag.getCompound("cardMap");
        for (String key : cardMap.getAllKeys()) {
            // Keys were written by save as uuid.toString(), which UUID.fromString turns back into
            // the same card id.
            data.cardToAccount.put(UUID.fromString(key), cardMap.getString(key));
        }
        for (Tag entry : tag.getList("rides", Tag.TAG_COMPOUND)) {
            CompoundTag rideTag = (CompoundTag) entry;
            data.rideHistory.add(new RideRecord(
                    rideTag.getString("account"),
                    rideTag.getString("entry"),
                    rideTag.getString("exit"),
                    rideTag.getDouble("fare"),
                    rideTag.getLong("time"),
                    rideTag.getBoolean("completed")));
        }
        CompoundTag trips = tag.getCompound("activeTrips");
        for (String key : trips.getAllKeys()) {
            CompoundTag tripTag = trips.getCompound(key);
            // A trip tag without a "line" entry is assigned DEFAULT_LINE_NAME, and the exit swipe
            // then treats that as the line the rider entered on.
            String lineName = tripTag.contains("line") ? tripTag.getString("line") : DEFAULT_LINE_NAME;
            data.activeTrips.put(UUID.fromString(key), new ActiveTrip(
                    tripTag.getString("entry"),
                    tripTag.getLong("time"),
                    tripTag.getString("account"),
                    normalizeLineName(lineName)));
        }
        // Groups whose name is blank after trimming are skipped, because every lookup uses the
        // trimmed line name as the map key.
        if (tag.contains("lineGroups", Tag.TAG_LIST)) {
            for (Tag entry : tag.getList("lineGroups", Tag.TAG_COMPOUND)) {
                CompoundTag groupTag = (CompoundTag) entry;
                String lineName = normalizeLineName(groupTag.getString("lineName"));
                if (lineName.isBlank()) {
                    continue;
                }
                List<LineStationEntry> stations = new ArrayList<>();
                for (Tag stationEntry : groupTag.getList("stations", Tag.TAG_COMPOUND)) {
                    CompoundTag stationTag = (CompoundTag) stationEntry;
                    stations.add(readStationEntry(stationTag));
                }
                data.lineGroups.put(lineName, new MetroLineGroup(
                        lineName,
                        groupTag.getBoolean("enabled"),
                        groupTag.getBoolean("collapsed"),
                        stations));
            }
        }
        // The per-gate compound layout is read when present; otherwise the flat "turnstiles"
        // layout, which holds only a station name per key, is read and each gate is assigned
        // DEFAULT_LINE_NAME.
        if (tag.contains("turnstileInfos", Tag.TAG_COMPOUND)) {
            CompoundTag turnstiles = tag.getCompound("turnstileInfos");
            for (String key : turnstiles.getAllKeys()) {
                CompoundTag infoTag = turnstiles.getCompound(key);
                data.turnstileInfos.put(key, new TurnstileInfo(
                        normalizeStationName(infoTag.getString("station")),
                        normalizeLineName(infoTag.getString("line")),
                        infoTag.getBoolean("multiPortal"),
                        normalizePortalName(infoTag.getString("portal"))));
            }
        } else if (tag.contains("turnstiles", Tag.TAG_COMPOUND)) {
            CompoundTag turnstiles = tag.getCompound("turnstiles");
            for (String key : turnstiles.getAllKeys()) {
                String station = normalizeStationName(turnstiles.getString(key));
                data.turnstileInfos.put(key, new TurnstileInfo(station, DEFAULT_LINE_NAME));
            }
        }
        // A flat "stationOrder" list is used only when no line groups were read. It becomes one
        // DEFAULT_LINE_NAME group of enabled stations in list order, with blank names and the
        // configured unregistered placeholder skipped.
        if (data.lineGroups.isEmpty() && tag.contains("stationOrder", Tag.TAG_LIST)) {
            ListTag order = tag.getList("stationOrder", Tag.TAG_STRING);
            MetroLineGroup defaultGroup = MetroLineGroup.empty(DEFAULT_LINE_NAME);
            for (Tag name : order) {
                String station = normalizeStationName(name.getAsString());
                if (isRegisteredStation(station)) {
                    defaultGroup.stations().add(new LineStationEntry(station, true));
                }
            }
            data.lineGroups.put(DEFAULT_LINE_NAME, defaultGroup);
        }
        // Runs after groups are read so it only appends stations and portals that gates name but
        // the groups lack; ensureStationInLine calls setDirty when it adds one, so the repaired
        // groups are written on the next save.
        data.ensureGroupsFromTurnstiles();
        if (tag.contains("transferLinks", Tag.TAG_LIST)) {
            for (Tag transferEntry : tag.getList("transferLinks", Tag.TAG_COMPOUND)) {
                CompoundTag linkTag = (CompoundTag) transferEntry;
                TransferLink link = new TransferLink(
                        linkTag.getString("lineA"),
                        linkTag.getString("stationA"),
                        linkTag.getString("lineB"),
                        linkTag.getString("stationB"));
                // Invalid links and exact duplicates are dropped while reading, the same filter
                // applyTransferLinks applies.
                if (link.isValid() && !data.transferLinks.contains(link)) {
                    data.transferLinks.add(link);
                }
            }
        }
        if (tag.contains("railStationInfos", Tag.TAG_COMPOUND)) {
            CompoundTag railStations = tag.getCompound("railStationInfos");
            for (String key : railStations.getAllKeys()) {
                CompoundTag infoTag = railStations.getCompound(key);
                data.railStationInfos.put(key, new RailStationInfo(
                        normalizeStationName(infoTag.getString("station")),
                        normalizeLineName(infoTag.getString("line")),
                        infoTag.contains("boundTrack") ? infoTag.getLong("boundTrack") : null));
            }
        }
        if (tag.contains("railLineGroups", Tag.TAG_LIST)) {
            for (Tag railGroupEntry : tag.getList("railLineGroups", Tag.TAG_COMPOUND)) {
                CompoundTag groupTag = (CompoundTag) railGroupEntry;
                String lineName = normalizeLineName(groupTag.getString("lineName"));
                if (lineName.isBlank()) {
                    continue;
                }
                List<LineStationEntry> stations = new ArrayList<>();
                for (Tag stationEntry : groupTag.getList("stations", Tag.TAG_COMPOUND)) {
                    stations.add(readStationEntry((CompoundTag) stationEntry));
                }
                data.railLineGroups.put(lineName, new MetroLineGroup(
                        lineName,
                        groupTag.getBoolean("enabled"),
                        groupTag.getBoolean("collapsed"),
                        stations));
            }
        }
        if (tag.contains("gateRailLineLinks", Tag.TAG_LIST)) {
            for (Tag gateLinkEntry : tag.getList("gateRailLineLinks", Tag.TAG_COMPOUND)) {
                CompoundTag linkTag = (CompoundTag) gateLinkEntry;
                GateRailLineLink link = new GateRailLineLink(
                        linkTag.getString("gateLine"),
                        linkTag.getString("railLine"));
                if (link.isValid() && !data.gateRailLineLinks.contains(link)) {
                    data.gateRailLineLinks.add(link);
                }
            }
        }
        // Rail directory rows are rebuilt only after both rail station infos and rail line groups
        // are loaded, so existing rows are kept and only missing ones are appended.
        data.ensureGroupsFromRailStations();
        // Without these keys the -1 sentinels remain, so the config defaults apply.
        if (tag.contains("farePerStation")) {
            data.farePerStation = tag.getDouble("farePerStation");
        }
        if (tag.contains("gateResetDelaySeconds")) {
            data.gateResetDelaySeconds = tag.getInt("gateResetDelaySeconds");
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag accounts = new ListTag();
        for (MetroAccount account : accountsByNumber.values()) {
            CompoundTag accountTag = new CompoundTag();
            accountTag.putString("name", account.name());
            accountTag.putString("number", account.number());
            accountTag.putBoolean("disabled", account.disabled());
            accounts.add(accountTag);
        }
        tag.put("accounts", accounts);

        CompoundTag cardMap = new CompoundTag();
        cardToAccount.forEach((uuid, number) -> cardMap.putString(uuid.toString(), number));
        tag.put("cardMap", cardMap);

        ListTag rides = new ListTag();
        for (RideRecord ride : rideHistory) {
            CompoundTag rideTag = new CompoundTag();
            rideTag.putString("account", ride.accountNumber());
            rideTag.putString("entry", ride.entryStation());
            rideTag.putString("exit", ride.exitStation());
            rideTag.putDouble("fare", ride.fare());
            rideTag.putLong("time", ride.timestamp());
            rideTag.putBoolean("completed", ride.completed());
            rides.add(rideTag);
        }
        tag.put("rides", rides);

        CompoundTag trips = new CompoundTag();
        activeTrips.forEach((uuid, trip) -> {
            CompoundTag tripTag = new CompoundTag();
            tripTag.putString("entry", trip.entryStation());
            tripTag.putLong("time", trip.entryTime());
            tripTag.putString("account", trip.accountNumber());
            tripTag.putString("line", trip.lineName());
            trips.put(uuid.toString(), tripTag);
        });
        tag.put("activeTrips", trips);

        CompoundTag turnstiles = new CompoundTag();
        turnstileInfos.forEach((key, info) -> {
            CompoundTag infoTag = new CompoundTag();
            infoTag.putString("station", info.stationName());
            infoTag.putString("line", info.lineName());
            infoTag.putBoolean("multiPortal", info.multiPortal());
            infoTag.putString("portal", info.portalName());
            turnstiles.put(key, infoTag);
        });
        tag.put("turnstileInfos", turnstiles);

        ListTag groups = new ListTag();
        for (MetroLineGroup group : lineGroups.values()) {
            CompoundTag groupTag = new CompoundTag();
            groupTag.putString("lineName", group.lineName());
            groupTag.putBoolean("enabled", group.enabled());
            groupTag.putBoolean("collapsed", group.collapsed());
            ListTag stationList = new ListTag();
            for (LineStationEntry station : group.stations()) {
                stationList.add(writeStationEntry(station));
            }
            groupTag.put("stations", stationList);
            groups.add(groupTag);
        }
        tag.put("lineGroups", groups);

        ListTag links = new ListTag();
        for (TransferLink link : transferLinks) {
            CompoundTag linkTag = new CompoundTag();
            linkTag.putString("lineA", link.lineA());
            linkTag.putString("stationA", link.stationA());
            linkTag.putString("lineB", link.lineB());
            linkTag.putString("stationB", link.stationB());
            links.add(linkTag);
        }
        tag.put("transferLinks", links);

        CompoundTag railStations = new CompoundTag();
        railStationInfos.forEach((key, info) -> {
            CompoundTag infoTag = new CompoundTag();
            infoTag.putString("station", info.stationName());
            infoTag.putString("line", info.lineName());
            // The key is left out for stations with no bound track, which load reads back as null
            // through its contains check.
            if (info.boundTrack() != null) {
                infoTag.putLong("boundTrack", info.boundTrack());
            }
            railStations.put(key, infoTag);
        });
        tag.put("railStationInfos", railStations);

        ListTag railGroups = new ListTag();
        for (MetroLineGroup group : railLineGroups.values()) {
            CompoundTag groupTag = new CompoundTag();
            groupTag.putString("lineName", group.lineName());
            groupTag.putBoolean("enabled", group.enabled());
            groupTag.putBoolean("collapsed", group.collapsed());
            ListTag stationList = new ListTag();
            for (LineStationEntry station : group.stations()) {
                stationList.add(writeStationEntry(station));
            }
            groupTag.put("stations", stationList);
            railGroups.add(groupTag);
        }
        tag.put("railLineGroups", railGroups);

        ListTag gateRailLinks = new ListTag();
        for (GateRailLineLink link : gateRailLineLinks) {
            CompoundTag linkTag = new CompoundTag();
            linkTag.putString("gateLine", link.gateLine());
            linkTag.putString("railLine", link.railLine());
            gateRailLinks.add(linkTag);
        }
        tag.put("gateRailLineLinks", gateRailLinks);

        tag.putDouble("farePerStation", farePerStation);
        tag.putInt("gateResetDelaySeconds", gateResetDelaySeconds);
        return tag;
    }

    /**
     * Produces "<dimension id>|<BlockPos.asLong()>"; parseTurnstileKey splits at the last bar, so
     * the part after it must stay a plain long.
     */
    public static String turnstileKey(ResourceKey<Level> dimension, BlockPos pos) {
        return dimension.location().toString() + "|" + pos.asLong();
    }

    /**
     * Only trims. Case and inner spaces are kept, so the exact equals comparisons used for gate
     * lines are case sensitive, unlike stationNamesMatch.
     */
    public static String normalizeStationName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * Trims only, like station names; a null name becomes empty, and an empty name is treated as
     * "no line" everywhere it is checked.
     */
    public static String normalizeLineName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * Line given to gates and trips stored without a line, and to the group built from a flat
     * station order list.
     */
    public static final String DEFAULT_LINE_NAME = "默认线路";

    /**
     * Trims first, then keeps the first 20 UTF-16 units, so a trailing space inside the cut stays.
     * Example: "North Entrance Hall B" is 21 characters and becomes "North Entrance Hall " with
     * its final space.
     */
    public static String normalizePortalName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.length() > 20
                ? trimmed.substring(0, 20)
                : trimmed;
    }

    /**
     * NBT layout read back by readStationEntry; every portal is written with both flags.
     */
    public static CompoundTag writeStationEntry(LineStationEntry station) {
        CompoundTag stationTag = new CompoundTag();
        stationTag.putString("name", station.name());
        stationTag.putBoolean("enabled", station.enabled());
        ListTag portals = new ListTag();
        for (StationPortalEntry portal : station.portals()) {
            CompoundTag portalTag = new CompoundTag();
            portalTag.putString("name", portal.name());
            portalTag.putBoolean("entrance", portal.entranceEnabled());
            portalTag.putBoolean("exit", portal.exitEnabled());
            portals.add(portalTag);
        }
        stationTag.put("portals", portals);
        return stationTag;
    }

    /**
     * A missing "enabled", "entrance" or "exit" flag reads as true. Portal names are cut to 20
     * characters and blank ones are dropped, so a portal with no name does not survive a reload.
     */
    public static LineStationEntry readStationEntry(CompoundTag stationTag) {
        List<StationPortalEntry> portals = new ArrayList<>();
        if (stationTag.contains("portals", Tag.TAG_LIST)) {
            for (Tag portalEntry : stationTag.getList("portals", Tag.TAG_COMPOUND)) {
                CompoundTag portalTag = (CompoundTag) portalEntry;
                String portalName = normalizePortalName(portalTag.getString("name"));
                if (!portalName.isBlank()) {
                    portals.add(new StationPortalEntry(
                            portalName,
                            !portalTag.contains("entrance") || portalTag.getBoolean("entrance"),
                            !portalTag.contains("exit") || portalTag.getBoolean("exit")));
                }
            }
        }
        return new LineStationEntry(normalizeStationName(stationTag.getString("name")),
                !stationTag.contains("enabled") || stationTag.getBoolean("enabled"),
                portals);
    }

    /**
     * Field order must match readStationEntry(FriendlyByteBuf) exactly, because the buffer carries
     * no field names.
     */
    public static void writeStationEntry(net.minecraft.network.FriendlyByteBuf buf, LineStationEntry entry) {
        buf.writeUtf(entry.name());
        buf.writeBoolean(entry.enabled());
        buf.writeVarInt(entry.portals().size());
        for (StationPortalEntry portal : entry.portals()) {
            buf.writeUtf(portal.name());
            buf.writeBoolean(portal.entranceEnabled());
            buf.writeBoolean(portal.exitEnabled());
        }
    }

    /**
     * Unlike the NBT reader, names are taken as sent without trimming or truncation;
     * applyLineGroups normalizes them later.
     */
    public static LineStationEntry readStationEntry(net.minecraft.network.FriendlyByteBuf buf) {
        String name = buf.readUtf();
        boolean enabled = buf.readBoolean();
        int portalCount = buf.readVarInt();
        List<StationPortalEntry> portals = new ArrayList<>(initialCapacity(buf, portalCount));
        for (int i = 0; i < portalCount; i++) {
            portals.add(new StationPortalEntry(buf.readUtf(), buf.readBoolean(), buf.readBoolean()));
        }
        return new LineStationEntry(name, enabled, portals);
    }

    /**
     * Caps the up-front list or map size at the number of bytes still readable and lifts negative
     * counts to 0. Example: a declared count of 1000000 with 50 bytes left gives capacity 50. The
     * read loops still use the declared count.
     */
    private static int initialCapacity(net.minecraft.network.FriendlyByteBuf buf, int count) {
        return Math.max(0, Math.min(count, buf.readableBytes()));
    }

    /**
     * A station counts as registered only when its trimmed name is non-blank and differs from the
     * configured placeholder that unnamed gates carry.
     */
    private static boolean isRegisteredStation(String name) {
        String normalized = normalizeStationName(name);
        return !normalized.isBlank()
                && !normalizeStationName(MetrocardConfig.UNREGISTERED_STATION.get()).equals(normalized);
    }

    /**
     * Linear scan by trimmed exact equality; returns the first match or -1, and the index is what
     * the station-count arithmetic uses.
     */
    private static int indexInOrder(List<String> order, String station) {
        String target = normalizeStationName(station);
        for (int i = 0; i < order.size(); i++) {
            if (normalizeStationName(order.get(i)).equals(target)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A group is created for every non-blank gate line even when the gate's station is
     * unregistered, so a line can appear in the directory with no stations.
     */
    private void ensureGroupsFromTurnstiles() {
        for (TurnstileInfo info : turnstileInfos.values()) {
            if (info.lineName().isBlank()) {
                continue;
            }
            ensureLineGroup(info.lineName());
            if (!isRegisteredStation(info.stationName())) {
                continue;
            }
            ensureStationInLine(info.lineName(), info.stationName());
            if (info.multiPortal() && !normalizePortalName(info.portalName()).isBlank()) {
                ensurePortalInStation(info.lineName(), info.stationName(), info.portalName());
            }
        }
    }

    /**
     * Unlike the gate version, no group is created unless the station is registered.
     */
    private void ensureGroupsFromRailStations() {
        for (RailStationInfo info : railStationInfos.values()) {
            if (info.lineName().isBlank() || !isRegisteredStation(info.stationName())) {
                continue;
            }
            ensureRailStationInLine(info.lineName(), info.stationName());
        }
    }

    // --- Rail line call directory ---

    public MetroLineGroup ensureRailLineGroup(String lineName) {
        // Throws on a blank name, so callers check for blank lines before calling.
        String normalized = normalizeLineName(lineName);
        if (normalized.isBlank()) {
            throw new IllegalArgumentException("rail line name is blank");
        }
        return railLineGroups.computeIfAbsent(normalized, MetroLineGroup::empty);
    }

    /**
     * Appends the station as enabled at the end of the rail group. Existing rows are matched by
     * trimmed exact equality, so names that differ only in case become separate rows.
     */
    public void ensureRailStationInLine(String lineName, String stationName) {
        String line = normalizeLineName(lineName);
        String station = normalizeStationName(stationName);
        if (line.isBlank() || !isRegisteredStation(station)) {
            return;
        }
        MetroLineGroup group = ensureRailLineGroup(line);
        for (LineStationEntry entry : group.stations()) {
            if (normalizeStationName(entry.name()).equals(station)) {
                return;
            }
        }
        group.stations().add(new LineStationEntry(station, true));
        setDirty();
    }

    /**
     * A name that is blank or the placeholder unregisters the block instead of storing it. A blank
     * line is stored on the block's entry but nothing is added to the directory.
     */
    public void setRailStationConfig(ResourceKey<Level> dimension, BlockPos pos,
                                     String stationName, String lineName, @Nullable net.minecraft.core.BlockPos boundTrack) {
        String normalizedStation = normalizeStationName(stationName);
        String normalizedLine = normalizeLineName(lineName);
        if (!isRegisteredStation(normalizedStation)) {
            unregisterRailStation(dimension, pos);
            return;
        }
        railStationInfos.put(turnstileKey(dimension, pos), new RailStationInfo(
                normalizedStation, normalizedLine,
                boundTrack == null ? null : boundTrack.asLong()));
        if (!normalizedLine.isBlank()) {
            ensureRailStationInLine(normalizedLine, normalizedStation);
        }
        setDirty();
    }

    public void setRailStationConfig(ResourceKey<Level> dimension, BlockPos pos,
                                     String stationName, String lineName) {
        setRailStationConfig(dimension, pos, stationName, lineName, null);
    }

    /** First bound track only. */
    @Nullable
    public net.minecraft.core.BlockPos findBoundTrackForRailStation(String lineName, String stationName) {
        // Passes no level, so no stale keys are purged during this lookup.
        return findBoundTrackForRailStation(lineName, stationName, null);
    }

    /** First rail that authorizes this station+line; prefers the one closest to {@code near}. */
    @Nullable
    public net.minecraft.core.BlockPos findBoundTrackForRailStation(String lineName, String stationName,
                                                                    @Nullable net.minecraft.core.BlockPos near) {
        return findBoundTrackForRailStation(null, lineName, stationName, near);
    }

    /**
     * Resolve a rail for a gate station: strict line+station, then station-name-only (gate line may differ).
     * When {@code level} is non-null, drops keys for gates that are loaded and gone but keeps
     * rails whose gate chunk is unloaded.
     */
    @Nullable
    public net.minecraft.core.BlockPos findBoundTrackForRailStation(@Nullable ServerLevel level, String lineName, String stationName,
                                                                    @Nullable net.minecraft.core.BlockPos near) {
        // When near is null the first hit follows HashMap iteration order of railStationInfos,
        // which is unspecified.
        List<net.minecraft.core.BlockPos> all = collectBoundTracksForRailStation(level, lineName, stationName, near);
        return all.isEmpty() ? null : all.get(0);
    }

    /** All bound tracks for this gate+rail station contract (line match first, then station-name fallback). */
    public List<net.minecraft.core.BlockPos> collectBoundTracksForRailStation(@Nullable ServerLevel level,
                                                                               String lineName, String stationName,
                                                                               @Nullable net.minecraft.core.BlockPos near) {
        // Two passes. Example: line "L1", station "Park": the first pass keeps only entries on L1;
        // if none has a bound track, the second pass accepts Park on any line. A blank line
        // already accepts any line in the first pass, so there is no second pass.
        String line = normalizeLineName(lineName);
        String station = normalizeStationName(stationName);
        if (!isRegisteredStation(station)) {
            return List.of();
        }
        // With no level there is no server, so stale entries are not detected or purged.
        MinecraftServer server = level != null ? level.getServer() : null;
        List<net.minecraft.core.BlockPos> hits = collectBoundTrackMatching(server, line, station, near, true);
        if (hits.isEmpty() && !line.isBlank()) {
            hits = collectBoundTrackMatching(server, "", station, near, false);
        }
        return hits;
    }

    @Nullable
    private net.minecraft.core.BlockPos findBoundTrackMatching(@Nullable MinecraftServer server,
                                                               String line, String station,
                                                               @Nullable net.minecraft.core.BlockPos near,
                                                               boolean requireLine) {
        // Returns the nearest hit when near is given, otherwise the first hit in map order.
        List<net.minecraft.core.BlockPos> all = collectBoundTrackMatching(server, line, station, near, requireLine);
        return all.isEmpty() ? null : all.get(0);
    }

    private List<net.minecraft.core.BlockPos> collectBoundTrackMatching(@Nullable MinecraftServer server,
                                                                        String line, String station,
                                                                        @Nullable net.minecraft.core.BlockPos near,
                                                                        boolean requireLine) {
        // Station names match case- and whitespace-insensitively through stationNamesMatch, while
        // lines must be equal after trimming. Stale keys are only collected inside the loop and
        // purged afterwards, because removing from railStationInfos while iterating its entry set
        // would throw ConcurrentModificationException.
        ArrayList<net.minecraft.core.BlockPos> found = new ArrayList<>();
        ArrayList<String> staleKeys = null;
        for (Map.Entry<String, RailStationInfo> entry : railStationInfos.entrySet()) {
            RailStationInfo info = entry.getValue();
            if (!stationNamesMatch(info.stationName(), station) || info.boundTrack() == null) {
                continue;
            }
            if (requireLine
                    && !line.isBlank()
                    && !normalizeLineName(info.lineName()).equals(line)) {
                continue;
            }
            if (server != null && isRailStationDefinitelyGone(server, entry.getKey())) {
                if (staleKeys == null) {
                    staleKeys = new ArrayList<>();
                }
                staleKeys.add(entry.getKey());
                continue;
            }
            net.minecraft.core.BlockPos track = info.boundTrackPos();
            if (track != null) {
                // An immutable copy is stored so later changes to the info's position object do
                // not alter the returned list.
                found.add(track.immutable());
            }
        }
        if (staleKeys != null) {
            purgeStaleRailStationKeys(staleKeys);
        }
        // Sorted by squared distance to near, closest first; without near the map iteration order
        // is kept.
        if (near != null && found.size() > 1) {
            found.sort(Comparator.comparingDouble(near::distSqr));
        }
        return found;
    }

    /** Only treat a key as gone when its chunk is loaded and holds no named rail station block. */
    private static boolean isRailStationDefinitelyGone(MinecraftServer server, String key) {
        // A key that does not parse counts as gone. A missing dimension or an unloaded chunk gives
        // false, since the block cannot be inspected. A loaded position with no rail station block
        // entity, or one whose station name is blank, gives true.
        ParsedTurnstileKey parsed = parseTurnstileKey(key);
        if (parsed == null) {
            return true;
        }
        ServerLevel dim = server.getLevel(parsed.dimension());
        if (dim == null || !dim.isLoaded(parsed.pos())) {
            return false;
        }
        if (dim.getBlockEntity(parsed.pos()) instanceof MetroRailStationBlockEntity station) {
            String name = station.getStationName();
            return name == null || name.isBlank();
        }
        return true;
    }

    /**
     * Each removed entry also drops its directory row when nothing else still names that station;
     * setDirty runs only if at least one key was really removed.
     */
    private void purgeStaleRailStationKeys(List<String> keys) {
        boolean any = false;
        for (String key : keys) {
            RailStationInfo removed = railStationInfos.remove(key);
            if (removed != null) {
                removeOrphanedRailStationFromLineGroup(removed.lineName(), removed.stationName());
                any = true;
            }
        }
        if (any) {
            setDirty();
        }
    }

    /** Drop cloud keys for rail gates that were destroyed or cleared (call with a ServerLevel). */
    public int purgeStaleRailStations(ServerLevel anyLevel) {
        // Returns 0 and does nothing without a server.
        if (anyLevel == null || anyLevel.getServer() == null) {
            return 0;
        }
        MinecraftServer server = anyLevel.getServer();
        List<String> staleKeys = new ArrayList<>();
        // Iterates a copy of the key set, and unlike isRailStationDefinitelyGone it treats a
        // dimension that no longer exists as stale.
        for (String key : new ArrayList<>(railStationInfos.keySet())) {
            ParsedTurnstileKey parsed = parseTurnstileKey(key);
            if (parsed == null) {
                staleKeys.add(key);
                continue;
            }
            ServerLevel dim = server.getLevel(parsed.dimension());
            if (dim == null) {
                staleKeys.add(key);
                continue;
            }
            // Entries in unloaded chunks are kept, since their block cannot be checked.
            if (!dim.isLoaded(parsed.pos())) {
                continue;
            }
            if (isRailStationDefinitelyGone(server, key)) {
                staleKeys.add(key);
            }
        }
        if (!staleKeys.isEmpty()) {
            purgeStaleRailStationKeys(staleKeys);
        }
        int dirRemoved = pruneOrphanRailDirectoryNames();
        // Adds the number of stale keys to the number of rail groups that lost rows, not the rows
        // themselves. Example: 2 stale keys plus one group that lost three rows returns 3.
        return staleKeys.size() + dirRemoved;
    }

    /** Drop rail-directory station rows with no matching rail station entry. */
    private int pruneOrphanRailDirectoryNames() {
        // Uses the entry-set iterator so empty groups can be removed while looping. A group that
        // was already empty is removed too, but is not counted.
        int removed = 0;
        var groupIterator = railLineGroups.entrySet().iterator();
        while (groupIterator.hasNext()) {
            var groupEntry = groupIterator.next();
            String line = normalizeLineName(groupEntry.getKey());
            MetroLineGroup group = groupEntry.getValue();
            boolean changed = group.stations().removeIf(entry -> {
                String station = normalizeStationName(entry.name());
                if (!isRegisteredStation(station)) {
                    return true;
                }
                // A row survives if some rail station entry has a matching station name and either
                // the group's line is blank or the entry is on the same line.
                return railStationInfos.values().stream().noneMatch(info ->
                        stationNamesMatch(info.stationName(), station)
                                && (line.isBlank() || normalizeLineName(info.lineName()).equals(line)));
            });
            if (changed) {
                removed++;
                setDirty();
            }
            if (group.stations().isEmpty()) {
                groupIterator.remove();
                setDirty();
            }
        }
        return removed;
    }

    /** Case-insensitive station key with whitespace (including full-width spaces) removed. */
    public static String stationMatchKey(String name) {
        // Example: "Central  Park", "central park" and "CentralPark" followed by a full-width
        // space all become "centralpark". Full-width spaces (U+3000) are excluded explicitly
        // alongside Character.isWhitespace.
        String n = normalizeStationName(name);
        if (n.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(n.length());
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (!Character.isWhitespace(c) && c != '\u3000') {
                sb.append(c);
            }
        }
        return sb.toString().toLowerCase(java.util.Locale.ROOT);
    }

    public static boolean stationNamesMatch(String a, String b) {
        String ka = stationMatchKey(a);
        String kb = stationMatchKey(b);
        // Two names whose keys are empty never match, so blank or all-space names cannot pair up.
        return !ka.isEmpty() && ka.equals(kb);
    }

    /** First bound track found among loaded rail station blocks, nearest to {@code near} if given. */
    @Nullable
    public static net.minecraft.core.BlockPos findBoundTrackInLoadedWorlds(MinecraftServer server,
                                                                           String lineName, String stationName,
                                                                           @Nullable net.minecraft.core.BlockPos near) {
        // Returns the nearest of all matches across loaded dimensions when near is given.
        List<net.minecraft.core.BlockPos> all = collectBoundTracksInLoadedWorlds(server, lineName, stationName, near);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * All bound rails for this gate+rail station across loaded worlds.
     * Per dimension, collects strict line-name matches first, then station-name-only matches.
     */
    public static List<net.minecraft.core.BlockPos> collectBoundTracksInLoadedWorlds(MinecraftServer server,
                                                                                      String lineName, String stationName,
                                                                                      @Nullable net.minecraft.core.BlockPos near) {
        // For each dimension the strict line pass runs, then the any-line pass. The shared seen
        // set of packed track positions stops the second pass from adding a track the first
        // already found. Unlike collectBoundTracksForRailStation, the any-line pass runs even when
        // strict hits exist, so both kinds come back together.
        if (server == null) {
            return List.of();
        }
        String nLine = normalizeLineName(lineName);
        String nStation = normalizeStationName(stationName);
        if (!isRegisteredStation(nStation)) {
            return List.of();
        }
        LinkedHashSet<Long> seen = new LinkedHashSet<>();
        ArrayList<net.minecraft.core.BlockPos> out = new ArrayList<>();
        for (ServerLevel dim : server.getAllLevels()) {
            collectLoadedStations(dim, nLine, nStation, near, true, seen, out);
            collectLoadedStations(dim, nLine, nStation, near, false, seen, out);
        }
        if (near != null && out.size() > 1) {
            out.sort(Comparator.comparingDouble(near::distSqr));
        }
        return out;
    }

    private static void collectLoadedStations(ServerLevel level, String nLine, String nStation,
                                              @Nullable net.minecraft.core.BlockPos near, boolean requireLine,
                                              java.util.Set<Long> seenTracks,
                                              List<net.minecraft.core.BlockPos> out) {
        // Anchors are near plus every player in this level. With neither, nothing is scanned and
        // no result comes from this dimension.
        LinkedHashSet<Long> seenChunks = new LinkedHashSet<>();
        ArrayList<net.minecraft.core.BlockPos> anchors = new ArrayList<>();
        if (near != null) {
            anchors.add(near);
        }
        for (ServerPlayer player : level.players()) {
            anchors.add(player.blockPosition());
        }
        // Around each anchor, samples a 33 by 33 grid of points 16 blocks apart within 256 blocks
        // on each axis. Example: anchor x = 100 covers x from -156 to 356, chunk x from -10 to 22
        // with the arithmetic shift rounding down.
        int r = 256;
        for (net.minecraft.core.BlockPos anchor : anchors) {
            for (int dx = -r; dx <= r; dx += 16) {
                for (int dz = -r; dz <= r; dz += 16) {
                    int cx = (anchor.getX() + dx) >> 4;
                    int cz = (anchor.getZ() + dz) >> 4;
                    long key = ChunkPos.asLong(cx, cz);
                    // The chunk key is recorded before the loaded check, so overlapping anchors
                    // never test the same chunk twice. hasChunk only admits chunks that are
                    // already loaded, so the scan never loads or generates terrain.
                    if (!seenChunks.add(key) || !level.hasChunk(cx, cz)) {
                        continue;
                    }
                    collectStationsInChunk(level.getChunk(cx, cz), nLine, nStation, requireLine, seenTracks, out);
                }
            }
        }
    }

    /**
     * A matching station with no bound track is given the nearest compatible track within 16
     * blocks and stores it through setBoundTrack, so a read-only looking query can change the
     * block entity. A track already in seenTracks is skipped.
     */
    private static void collectStationsInChunk(net.minecraft.world.level.chunk.LevelChunk chunk,
                                               String nLine, String nStation, boolean requireLine,
                                               java.util.Set<Long> seenTracks,
                                               List<net.minecraft.core.BlockPos> out) {
        for (net.minecraft.world.level.block.entity.BlockEntity be : chunk.getBlockEntities().values()) {
            if (!(be instanceof MetroRailStationBlockEntity stationBe)) {
                continue;
            }
            if (!stationNamesMatch(stationBe.getStationName(), nStation)) {
                continue;
            }
            if (requireLine
                    && !nLine.isBlank()
                    && !normalizeLineName(stationBe.getLineName()).equals(nLine)) {
                continue;
            }
            net.minecraft.core.BlockPos t = stationBe.getBoundTrack();
            if (t == null) {
                t = findNearbyTrack(stationBe.getLevel(), stationBe.getBlockPos(), 16);
                if (t != null) {
                    stationBe.setBoundTrack(t);
                }
            }
            if (t != null && seenTracks.add(t.asLong())) {
                out.add(t.immutable());
            }
        }
    }

    /**
     * Walks the same anchor and chunk grid as collectLoadedStations but keeps only the single
     * nearest track. When near is null every distance is 0, so the first chunk with a hit returns
     * at once.
     */
    @Nullable
    private static net.minecraft.core.BlockPos scanLoadedStations(ServerLevel level, String nLine, String nStation,
                                                                  @Nullable net.minecraft.core.BlockPos near,
                                                                  boolean requireLine) {
        net.minecraft.core.BlockPos best = null;
        double bestD = Double.POSITIVE_INFINITY;
        LinkedHashSet<Long> seenChunks = new LinkedHashSet<>();
        ArrayList<net.minecraft.core.BlockPos> anchors = new ArrayList<>();
        if (near != null) {
            anchors.add(near);
        }
        for (ServerPlayer player : level.players()) {
            anchors.add(player.blockPosition());
        }
        int r = 256;
        for (net.minecraft.core.BlockPos anchor : anchors) {
            for (int dx = -r; dx <= r; dx += 16) {
                for (int dz = -r; dz <= r; dz += 16) {
                    int cx = (anchor.getX() + dx) >> 4;
                    int cz = (anchor.getZ() + dz) >> 4;
                    long key = ChunkPos.asLong(cx, cz);
                    if (!seenChunks.add(key) || !level.hasChunk(cx, cz)) {
                        continue;
                    }
                    net.minecraft.world.level.chunk.LevelChunk chunk = level.getChunk(cx, cz);
                    // The best distance so far is passed in, so a chunk only reports a track
                    // strictly closer than any already found.
                    net.minecraft.core.BlockPos hit = matchStationsInChunk(chunk, nLine, nStation, near, requireLine,
                            bestD);
                    if (hit != null) {
                        double d = near != null ? near.distSqr(hit) : 0.0;
                        if (d < bestD) {
                            bestD = d;
                            best = hit;
                            if (near == null) {
                                return hit;
                            }
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Applies the same filters and track auto-binding as collectStationsInChunk. Starting from
     * bestDSoFar, it returns the closest track in the chunk that beats that distance, or null.
     */
    @Nullable
    private static net.minecraft.core.BlockPos matchStationsInChunk(
            net.minecraft.world.level.chunk.LevelChunk chunk,
            String nLine, String nStation,
            @Nullable net.minecraft.core.BlockPos near,
            boolean requireLine,
            double bestDSoFar) {
        net.minecraft.core.BlockPos best = null;
        double bestD = bestDSoFar;
        for (net.minecraft.world.level.block.entity.BlockEntity be : chunk.getBlockEntities().values()) {
            if (!(be instanceof MetroRailStationBlockEntity stationBe)) {
                continue;
            }
            if (!stationNamesMatch(stationBe.getStationName(), nStation)) {
                continue;
            }
            if (requireLine
                    && !nLine.isBlank()
                    && !normalizeLineName(stationBe.getLineName()).equals(nLine)) {
                continue;
            }
            net.minecraft.core.BlockPos t = stationBe.getBoundTrack();
            if (t == null) {
                t = findNearbyTrack(stationBe.getLevel(), stationBe.getBlockPos(), 16);
                if (t != null) {
                    stationBe.setBoundTrack(t);
                }
            }
            if (t == null) {
                continue;
            }
            double d = near != null ? near.distSqr(t) : 0.0;
            if (d < bestD) {
                bestD = d;
                best = t;
            }
        }
        return best;
    }

    @Nullable
    private static net.minecraft.core.BlockPos findNearbyTrack(@Nullable Level level, net.minecraft.core.BlockPos origin, int radius) {
        if (level == null || origin == null) {
            return null;
        }
        net.minecraft.core.BlockPos best = null;
        double bestD = Double.POSITIVE_INFINITY;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    net.minecraft.core.BlockPos p = origin.offset(dx, dy, dz);
                    if (!level.isLoaded(p)) {
                        continue;
                    }
                    if (!CompatibleTracks.isCompatibleTrack(level.getBlockState(p))) {
                        continue;
                    }
                    double d = origin.distSqr(p);
                    if (d < bestD) {
                        bestD = d;
                        best = p.immutable();
                    }
                }
            }
        }
        return best;
    }

    /** Without a fallback scan, prefer {@link #unregisterRailStation(ServerLevel, ResourceKey, BlockPos, String, String, BlockPos)}. */
    public boolean unregisterRailStation(ResourceKey<Level> dimension, BlockPos pos) {
        // No level is passed, so the existence check behind directory cleanup looks only at stored
        // entries, not at loaded blocks.
        return unregisterRailStation(null, dimension, pos, null, null, null);
    }

    /**
     * Works in three steps: drop this block's key, then drop every other key bound to the same
     * track as boundTrackHint, then remove the station from the rail directory if no stored entry
     * or loaded block still names it. Returns true if any key or row was dropped, and marks the
     * data dirty in that case.
     */
    public boolean unregisterRailStation(@Nullable ServerLevel level, ResourceKey<Level> dimension, BlockPos pos,
                                         @Nullable String stationNameHint, @Nullable String lineNameHint,
                                         @Nullable net.minecraft.core.BlockPos boundTrackHint) {
        boolean any = false;
        RailStationInfo removed = railStationInfos.remove(turnstileKey(dimension, pos));
        if (removed != null) {
            any = true;
            removeOrphanedRailStationFromLineGroup(level, removed.lineName(), removed.stationName());
        }

        if (boundTrackHint != null) {
            List<String> sameTrack = new ArrayList<>();
            for (Map.Entry<String, RailStationInfo> entry : railStationInfos.entrySet()) {
                net.minecraft.core.BlockPos track = entry.getValue().boundTrackPos();
                // For whole-block positions, closerThan with 0.5 only holds at the same position,
                // so both tests select tracks at the hint's exact position.
                if (track != null && (track.equals(boundTrackHint) || track.closerThan(boundTrackHint, 0.5))) {
                    sameTrack.add(entry.getKey());
                }
            }
            for (String key : sameTrack) {
                RailStationInfo info = railStationInfos.remove(key);
                if (info != null) {
                    any = true;
                    removeOrphanedRailStationFromLineGroup(level, info.lineName(), info.stationName());
                }
            }
        }

        String hintStation = normalizeStationName(stationNameHint);
        String hintLine = normalizeLineName(lineNameHint);
        // The removed entry's own names override the caller's hints, since they reflect what was
        // actually stored for this block.
        if (removed != null) {
            hintStation = normalizeStationName(removed.stationName());
            hintLine = normalizeLineName(removed.lineName());
        }
        if (isRegisteredStation(hintStation)) {
            removeOrphanedRailStationFromLineGroup(level, hintLine, hintStation);
            // A station name that no longer exists is removed from the directory and counted as a
            // change, even when no key for this block was stored.
            if (!railStationNameStillExists(level, hintLine, hintStation)) {
                forceRemoveRailStationFromDirectory(hintLine, hintStation);
                any = true;
            }
        }

        if (any) {
            setDirty();
        }
        return any;
    }

    private void removeOrphanedRailStationFromLineGroup(String lineName, String stationName) {
        removeOrphanedRailStationFromLineGroup(null, lineName, stationName);
    }

    /**
     * Leaves the directory alone if any stored entry or, with a level, any loaded rail station
     * block still names the station.
     */
    private void removeOrphanedRailStationFromLineGroup(@Nullable ServerLevel level, String lineName, String stationName) {
        String normalizedLine = normalizeLineName(lineName);
        String normalizedStation = normalizeStationName(stationName);
        if (!isRegisteredStation(normalizedStation)) {
            return;
        }
        if (railStationNameStillExists(level, normalizedLine, normalizedStation)) {
            return;
        }
        forceRemoveRailStationFromDirectory(normalizedLine, normalizedStation);
    }

    private boolean railStationNameStillExists(@Nullable ServerLevel level, String lineName, String stationName) {
        String normalizedLine = normalizeLineName(lineName);
        String normalizedStation = normalizeStationName(stationName);
        // A stored entry with a blank line counts as a match for any line, as does any entry when
        // the asked-for line is blank.
        boolean inCloud = railStationInfos.values().stream()
                .anyMatch(info -> stationNamesMatch(info.stationName(), normalizedStation)
                        && (normalizedLine.isBlank()
                        || normalizeLineName(info.lineName()).equals(normalizedLine)
                        || info.lineName().isBlank()));
        if (inCloud) {
            return true;
        }
        if (level != null && level.getServer() != null) {
            // The loaded-world scan runs only when a level with a server is given: first with the
            // line, then, for a non-blank line, with any line.
            if (!collectBoundTracksInLoadedWorlds(level.getServer(), normalizedLine, normalizedStation, null).isEmpty()) {
                return true;
            }
            return !normalizedLine.isBlank()
                    && !collectBoundTracksInLoadedWorlds(level.getServer(), "", normalizedStation, null).isEmpty();
        }
        return false;
    }

    /**
     * With a line, the station is removed only from that rail group; with a blank line, it is
     * removed from every rail group. Either way, groups left empty are deleted.
     */
    private void forceRemoveRailStationFromDirectory(String lineName, String stationName) {
        String normalizedStation = normalizeStationName(stationName);
        if (!isRegisteredStation(normalizedStation)) {
            return;
        }
        String normalizedLine = normalizeLineName(lineName);
        if (!normalizedLine.isBlank()) {
            MetroLineGroup group = railLineGroups.get(normalizedLine);
            if (group != null) {
                group.stations().removeIf(stationEntry ->
                        stationNamesMatch(stationEntry.name(), normalizedStation));
                if (group.stations().isEmpty()) {
                    railLineGroups.remove(normalizedLine);
                }
            }
            return;
        }
        var it = railLineGroups.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MetroLineGroup> entry = it.next();
            entry.getValue().stations().removeIf(s -> stationNamesMatch(s.name(), normalizedStation));
            if (entry.getValue().stations().isEmpty()) {
                it.remove();
            }
        }
    }

    public List<String> getKnownRailLineNames() {
        // Merges directory lines with lines named by stored rail stations, removes exact
        // duplicates, and sorts case-insensitively.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String line : railLineGroups.keySet()) {
            String normalized = normalizeLineName(line);
            if (!normalized.isBlank()) {
                names.add(normalized);
            }
        }
        for (RailStationInfo info : railStationInfos.values()) {
            String normalized = normalizeLineName(info.lineName());
            if (!normalized.isBlank()) {
                names.add(normalized);
            }
        }
        List<String> list = new ArrayList<>(names);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    public List<String> getKnownRailStationNames() {
        // Union of directory rows and stored rail stations; placeholder and blank names are left
        // out.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (MetroLineGroup group : railLineGroups.values()) {
            for (LineStationEntry entry : group.stations()) {
                if (isRegisteredStation(entry.name())) {
                    names.add(normalizeStationName(entry.name()));
                }
            }
        }
        for (RailStationInfo info : railStationInfos.values()) {
            if (isRegisteredStation(info.stationName())) {
                names.add(normalizeStationName(info.stationName()));
            }
        }
        List<String> list = new ArrayList<>(names);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    public List<String> getRailStationNamesForLine(String lineName) {
        String target = normalizeLineName(lineName);
        LinkedHashSet<String> names = new LinkedHashSet<>();
        // A blank line returns an empty immutable list without touching the directory.
        if (target.isBlank()) {
            return List.of();
        }
        MetroLineGroup group = railLineGroups.get(target);
        if (group != null) {
            for (LineStationEntry entry : group.stations()) {
                if (isRegisteredStation(entry.name())) {
                    names.add(normalizeStationName(entry.name()));
                }
            }
        }
        for (RailStationInfo info : railStationInfos.values()) {
            if (!normalizeLineName(info.lineName()).equals(target)) {
                continue;
            }
            if (isRegisteredStation(info.stationName())) {
                names.add(normalizeStationName(info.stationName()));
            }
        }
        List<String> list = new ArrayList<>(names);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    public Map<String, List<String>> getRailStationsByLine() {
        // Keyed by sorted line name, so the map's iteration order is alphabetical regardless of
        // case.
        LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();
        for (String line : getKnownRailLineNames()) {
            map.put(line, getRailStationNamesForLine(line));
        }
        return map;
    }

    public boolean isKnownGateLine(String lineName) {
        String line = normalizeLineName(lineName);
        // Checks only the gate line groups; a line named by a gate but missing from the groups is
        // not known here.
        return !line.isBlank() && lineGroups.containsKey(line);
    }

    public boolean isKnownGateStationOnLine(String lineName, String stationName) {
        String line = normalizeLineName(lineName);
        String station = normalizeStationName(stationName);
        // Matches the station by trimmed exact equality within the named group only.
        if (line.isBlank() || !isRegisteredStation(station)) {
            return false;
        }
        MetroLineGroup group = lineGroups.get(line);
        if (group == null) {
            return false;
        }
        for (LineStationEntry entry : group.stations()) {
            if (normalizeStationName(entry.name()).equals(station)) {
                return true;
            }
        }
        return false;
    }

    public boolean isKnownRailLine(String lineName) {
        String line = normalizeLineName(lineName);
        // Unlike the gate check, a line named only by a stored rail station also counts.
        return !line.isBlank()
                && (railLineGroups.containsKey(line)
                || railStationInfos.values().stream().anyMatch(i -> normalizeLineName(i.lineName()).equals(line)));
    }

    public boolean isKnownRailStationOnLine(String lineName, String stationName) {
        String station = normalizeStationName(stationName);
        if (!isRegisteredStation(station)) {
            return false;
        }
        // Uses the merged name list, so both directory rows and stored rail stations on that line
        // are accepted.
        return getRailStationNamesForLine(lineName).contains(station);
    }

    public String findGateLineOwningStation(String stationName) {
        String station = normalizeStationName(stationName);
        if (!isRegisteredStation(station)) {
            return "";
        }
        // Directory groups are searched first, in insertion order; gates are only consulted when
        // no group lists the station. Returns an empty string when no owner is found.
        for (Map.Entry<String, MetroLineGroup> entry : lineGroups.entrySet()) {
            for (LineStationEntry stationEntry : entry.getValue().stations()) {
                if (normalizeStationName(stationEntry.name()).equals(station)) {
                    return normalizeLineName(entry.getKey());
                }
            }
        }
        for (TurnstileInfo info : turnstileInfos.values()) {
            if (normalizeStationName(info.stationName()).equals(station)
                    && !info.lineName().isBlank()) {
                return normalizeLineName(info.lineName());
            }
        }
        return "";
    }

    public String findRailLineOwningStation(String stationName) {
        String station = normalizeStationName(stationName);
        if (!isRegisteredStation(station)) {
            return "";
        }
        // Same precedence as the gate version: rail directory first, then stored rail stations
        // with a non-blank line.
        for (Map.Entry<String, MetroLineGroup> entry : railLineGroups.entrySet()) {
            for (LineStationEntry stationEntry : entry.getValue().stations()) {
                if (normalizeStationName(stationEntry.name()).equals(station)) {
                    return normalizeLineName(entry.getKey());
                }
            }
        }
        for (RailStationInfo info : railStationInfos.values()) {
            if (normalizeStationName(info.stationName()).equals(station)
                    && !info.lineName().isBlank()) {
                return normalizeLineName(info.lineName());
            }
        }
        return "";
    }

    /** Which station belongs to which single rail line. */
    public Map<String, String> getRailStationLineOwnership() {
        // Each station maps to the first rail line listing it in directory order, then to the line
        // of any stored rail station not yet covered.
        return getRailStationLineOwnershipExcluding(null, null);
    }

    /** Same as {@link #getRailStationLineOwnership()} but ignores one gate's existing binding. */
    public Map<String, String> getRailStationLineOwnershipExcluding(@Nullable ResourceKey<Level> excludeDimension,
                                                                    @Nullable BlockPos excludePos) {
        // Both exclusion arguments must be non-null; otherwise nothing is excluded.
        String excludeKey = (excludeDimension != null && excludePos != null)
                ? turnstileKey(excludeDimension, excludePos)
                : null;
        String excludedStation = "";
        if (excludeKey != null) {
            RailStationInfo self = railStationInfos.get(excludeKey);
            if (self != null) {
                excludedStation = normalizeStationName(self.stationName());
            }
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, MetroLineGroup> entry : railLineGroups.entrySet()) {
            String line = normalizeLineName(entry.getKey());
            for (LineStationEntry stationEntry : entry.getValue().stations()) {
                String station = normalizeStationName(stationEntry.name());
                if (!isRegisteredStation(station) || map.containsKey(station)) {
                    continue;
                }
                // Example: if "Park" sits in line L1's rail directory only because the excluded
                // block bound it there, and no other block names Park with a line, Park is left
                // unowned. That block can then be moved to L2 without isStationLineMismatch
                // flagging it.
                if (!excludedStation.isBlank() && station.equals(excludedStation)) {
                    boolean stillElsewhere = railStationInfos.entrySet().stream().anyMatch(e ->
                            !e.getKey().equals(excludeKey)
                                    && normalizeStationName(e.getValue().stationName()).equals(station)
                                    && !e.getValue().lineName().isBlank());
                    if (!stillElsewhere) {
                        continue;
                    }
                }
                map.put(station, line);
            }
        }
        for (Map.Entry<String, RailStationInfo> entry : railStationInfos.entrySet()) {
            if (excludeKey != null && entry.getKey().equals(excludeKey)) {
                continue;
            }
            String station = normalizeStationName(entry.getValue().stationName());
            String line = normalizeLineName(entry.getValue().lineName());
            if (!isRegisteredStation(station) || line.isBlank() || map.containsKey(station)) {
                continue;
            }
            map.put(station, line);
        }
        return map;
    }

    /** Station -> gate line name. */
    public Map<String, String> getGateStationLineOwnership() {
        return getGateStationLineOwnershipExcluding(null, null);
    }

    public Map<String, String> getGateStationLineOwnershipExcluding(@Nullable ResourceKey<Level> excludeDimension,
                                                                    @Nullable BlockPos excludePos) {
        // Mirrors the rail version with gate groups and turnstile entries: directory order first,
        // the excluded gate's station left out unless another gate with a line names it, then
        // remaining gates.
        String excludeKey = (excludeDimension != null && excludePos != null)
                ? turnstileKey(excludeDimension, excludePos)
                : null;
        String excludedStation = "";
        if (excludeKey != null) {
            TurnstileInfo self = turnstileInfos.get(excludeKey);
            if (self != null) {
                excludedStation = normalizeStationName(self.stationName());
            }
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, MetroLineGroup> entry : lineGroups.entrySet()) {
            String line = normalizeLineName(entry.getKey());
            for (LineStationEntry stationEntry : entry.getValue().stations()) {
                String station = normalizeStationName(stationEntry.name());
                if (!isRegisteredStation(station) || map.containsKey(station)) {
                    continue;
                }
                if (!excludedStation.isBlank() && station.equals(excludedStation)) {
                    boolean stillElsewhere = turnstileInfos.entrySet().stream().anyMatch(e ->
                            !e.getKey().equals(excludeKey)
                                    && normalizeStationName(e.getValue().stationName()).equals(station)
                                    && !e.getValue().lineName().isBlank());
                    if (!stillElsewhere) {
                        continue;
                    }
                }
                map.put(station, line);
            }
        }
        for (Map.Entry<String, TurnstileInfo> entry : turnstileInfos.entrySet()) {
            if (excludeKey != null && entry.getKey().equals(excludeKey)) {
                continue;
            }
            String station = normalizeStationName(entry.getValue().stationName());
            String line = normalizeLineName(entry.getValue().lineName());
            if (!isRegisteredStation(station) || line.isBlank() || map.containsKey(station)) {
                continue;
            }
            map.put(station, line);
        }
        return map;
    }

    public static void writeStringMap(net.minecraft.network.FriendlyByteBuf buf, Map<String, String> map) {
        // Keys and values are limited to 64 characters; writeUtf refuses longer strings, and
        // readStringMap must use the same limit.
        buf.writeVarInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            buf.writeUtf(entry.getKey(), 64);
            buf.writeUtf(entry.getValue(), 64);
        }
    }

    public static Map<String, String> readStringMap(net.minecraft.network.FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        LinkedHashMap<String, String> map = new LinkedHashMap<>(initialCapacity(buf, count));
        for (int i = 0; i < count; i++) {
            map.put(buf.readUtf(64), buf.readUtf(64));
        }
        return map;
    }

    public static boolean isStationLineMismatch(String stationName, String lineName,
                                                Map<String, String> ownership) {
        String station = normalizeStationName(stationName);
        String line = normalizeLineName(lineName);
        // No ownership map, a blank line, an unregistered station or a station with no owner all
        // count as no mismatch. Example: ownership {Park -> L1} with Park on L2 is a mismatch;
        // Park on L1 is not.
        if (!isRegisteredStation(station) || line.isBlank() || ownership == null) {
            return false;
        }
        String owned = ownership.get(station);
        if (owned == null || owned.isBlank()) {
            return false;
        }
        return !normalizeLineName(owned).equals(line);
    }

    public List<GateRailLineLink> getGateRailLineLinks() {
        // Returns copies so callers cannot change the stored links.
        List<GateRailLineLink> copy = new ArrayList<>(gateRailLineLinks.size());
        for (GateRailLineLink link : gateRailLineLinks) {
            copy.add(link.copy());
        }
        return copy;
    }

    public void applyGateRailLineLinks(List<GateRailLineLink> links) {
        // Replaces the whole list. A null list clears it, and null, invalid or duplicate links are
        // skipped.
        gateRailLineLinks.clear();
        if (links != null) {
            for (GateRailLineLink link : links) {
                if (link == null || !link.isValid() || gateRailLineLinks.contains(link)) {
                    continue;
                }
                gateRailLineLinks.add(link.copy());
            }
        }
        setDirty();
    }

    public static void writeGateRailLineLinks(net.minecraft.network.FriendlyByteBuf buf, List<GateRailLineLink> links) {
        buf.writeVarInt(links.size());
        for (GateRailLineLink link : links) {
            buf.writeUtf(link.gateLine());
            buf.writeUtf(link.railLine());
        }
    }

    /**
     * Invalid and duplicate links are dropped while reading, so the list may be shorter than the
     * declared count.
     */
    public static List<GateRailLineLink> readGateRailLineLinks(net.minecraft.network.FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<GateRailLineLink> links = new ArrayList<>(initialCapacity(buf, count));
        for (int i = 0; i < count; i++) {
            GateRailLineLink link = new GateRailLineLink(buf.readUtf(), buf.readUtf());
            if (link.isValid() && !links.contains(link)) {
                links.add(link);
            }
        }
        return links;
    }

    public MetroLineGroup ensureLineGroup(String lineName) {
        String normalized = normalizeLineName(lineName);
        if (normalized.isBlank()) {
            throw new IllegalArgumentException("line name is blank");
        }
        // Creates an empty group for a new line; blank names throw, so callers check first.
        return lineGroups.computeIfAbsent(normalized, MetroLineGroup::empty);
    }

    public void ensureStationInLine(String lineName, String stationName) {
        String line = normalizeLineName(lineName);
        String station = normalizeStationName(stationName);
        if (line.isBlank() || !isRegisteredStation(station)) {
            return;
        }
        MetroLineGroup group = ensureLineGroup(line);
        for (LineStationEntry entry : group.stations()) {
            if (normalizeStationName(entry.name()).equals(station)) {
                return;
            }
        }
        // New stations are appended enabled at the end, which makes them the last stop in fare
        // order until the directory is reordered.
        group.stations().add(new LineStationEntry(station, true));
        setDirty();
    }

    public void ensurePortalInStation(String lineName, String stationName, String portalName) {
        String line = normalizeLineName(lineName);
        String station = normalizeStationName(stationName);
        String portal = normalizePortalName(portalName);
        if (line.isBlank() || !isRegisteredStation(station) || portal.isBlank()) {
            return;
        }
        // Makes sure the station row exists first, so the loop below always finds it when the
        // names are valid.
        ensureStationInLine(line, station);
        MetroLineGroup group = ensureLineGroup(line);
        for (int i = 0; i < group.stations().size(); i++) {
            LineStationEntry entry = group.stations().get(i);
            if (!normalizeStationName(entry.name()).equals(station)) {
                continue;
            }
            for (StationPortalEntry existing : entry.portals()) {
                if (normalizePortalName(existing.name()).equals(portal)) {
                    return;
                }
            }
            // The matching row is replaced at the same index by a copy holding the extended portal
            // list, and the new portal is added with both directions enabled.
            List<StationPortalEntry> portals = entry.mutablePortals();
            portals.add(StationPortalEntry.enabled(portal));
            group.stations().set(i, entry.withPortals(portals));
            setDirty();
            return;
        }
    }

    public void registerTurnstile(ResourceKey<Level> dimension, BlockPos pos, String stationName, String lineName) {
        // Registers a single-portal gate: multiPortal is false and the portal name is empty.
        setTurnstileConfig(dimension, pos, stationName, lineName, false, "");
    }

    public void registerTurnstile(ResourceKey<Level> dimension, BlockPos pos, String stationName, String lineName,
                                  boolean multiPortal, String portalName) {
        setTurnstileConfig(dimension, pos, stationName, lineName, multiPortal, portalName);
    }

    public boolean unregisterTurnstile(ResourceKey<Level> dimension, BlockPos pos) {
        // Removes unused portals before the station row, while the gate's line and station are
        // still known from the removed entry.
        TurnstileInfo removed = turnstileInfos.remove(turnstileKey(dimension, pos));
        if (removed != null) {
            pruneOrphanPortals(removed.lineName(), removed.stationName());
            removeOrphanedStationFromLineGroup(removed.lineName(), removed.stationName());
            setDirty();
            return true;
        }
        return false;
    }

    /**
     * Keeps only portals that some multi-portal gate on the same line and station still names, so
     * portals defined only in the directory are dropped too. Changes only the first matching row
     * and does not mark the data dirty itself; its callers do.
     */
    private void pruneOrphanPortals(String lineName, String stationName) {
        String normalizedLine = normalizeLineName(lineName);
        String normalizedStation = normalizeStationName(stationName);
        MetroLineGroup group = lineGroups.get(normalizedLine);
        if (group == null) {
            return;
        }
        Set<String> usedPortals = new LinkedHashSet<>();
        for (TurnstileInfo info : turnstileInfos.values()) {
            if (!normalizeLineName(info.lineName()).equals(normalizedLine)) {
                continue;
            }
            if (!normalizeStationName(info.stationName()).equals(normalizedStation)) {
                continue;
            }
            if (info.multiPortal() && !normalizePortalName(info.portalName()).isBlank()) {
                usedPortals.add(normalizePortalName(info.portalName()));
            }
        }
        for (int i = 0; i < group.stations().size(); i++) {
            LineStationEntry entry = group.stations().get(i);
            if (!normalizeStationName(entry.name()).equals(normalizedStation)) {
                continue;
            }
            List<StationPortalEntry> kept = new ArrayList<>();
            for (StationPortalEntry portal : entry.portals()) {
                if (usedPortals.contains(normalizePortalName(portal.name()))) {
                    kept.add(portal);
                }
            }
            if (kept.size() != entry.portals().size()) {
                group.stations().set(i, entry.withPortals(kept));
            }
            return;
        }
    }

    private void removeOrphanedStationFromLineGroup(String lineName, String stationName) {
        String normalizedLine = normalizeLineName(lineName);
        String normalizedStation = normalizeStationName(stationName);
        if (!isRegisteredStation(normalizedStation)) {
            return;
        }
        // The station stays while any other gate on the same line still names it.
        boolean stillReferenced = turnstileInfos.values().stream()
                .anyMatch(info -> normalizeLineName(info.lineName()).equals(normalizedLine)
                        && normalizeStationName(info.stationName()).equals(normalizedStation));
        if (stillReferenced) {
            return;
        }
        MetroLineGroup group = lineGroups.get(normalizedLine);
        if (group == null) {
            return;
        }
        boolean removed = group.stations().removeIf(entry ->
                normalizeStationName(entry.name()).equals(normalizedStation));
        // An emptied group is deleted only if it is not the last group, so the directory never
        // becomes empty this way.
        if (removed && group.stations().isEmpty() && lineGroups.size() > 1) {
            lineGroups.remove(normalizedLine);
        }
    }

    /**
     * Keeps the gate's current multi-portal flag and portal name, or uses single-portal and no
     * name when the gate is new.
     */
    public void setTurnstileConfig(ResourceKey<Level> dimension, BlockPos pos, String stationName, String lineName) {
        TurnstileInfo existing = turnstileInfos.get(turnstileKey(dimension, pos));
        boolean multi = existing != null && existing.multiPortal();
        String portal = existing != null ? existing.portalName() : "";
        setTurnstileConfig(dimension, pos, stationName, lineName, multi, portal);
    }

    public void setTurnstileConfig(ResourceKey<Level> dimension, BlockPos pos, String stationName, String lineName,
                                    boolean multiPortal, String portalName) {
        String normalizedStation = normalizeStationName(stationName);
        // A blank station becomes the configured placeholder, so the gate is stored but counts as
        // unregistered.
        if (normalizedStation.isBlank()) {
            normalizedStation = normalizeStationName(MetrocardConfig.UNREGISTERED_STATION.get());
        }
        String normalizedLine = normalizeLineName(lineName);
        // A single-portal gate always stores an empty portal name, whatever was passed.
        String normalizedPortal = multiPortal ? normalizePortalName(portalName) : "";
        // A gate with no line is stored without touching any line group.
        if (normalizedLine.isBlank()) {
            turnstileInfos.put(turnstileKey(dimension, pos), new TurnstileInfo(
                    normalizedStation, "", multiPortal, normalizedPortal));
            setDirty();
            return;
        }
        turnstileInfos.put(turnstileKey(dimension, pos), new TurnstileInfo(
                normalizedStation, normalizedLine, multiPortal, normalizedPortal));
        // While wipeTurnstileConfigs runs on this thread, the station and portal are not added
        // back to the directory.
        if (isRegisteredStation(normalizedStation) && !suppressStationEnsure()) {
            ensureStationInLine(normalizedLine, normalizedStation);
            if (multiPortal && !normalizedPortal.isBlank()) {
                ensurePortalInStation(normalizedLine, normalizedStation, normalizedPortal);
            }
        }
        // Runs even while adding is suppressed, so portals no gate uses any more are still
        // removed.
        pruneOrphanPortals(normalizedLine, normalizedStation);
        setDirty();
    }

    public void setTurnstileStationName(ResourceKey<Level> dimension, BlockPos pos, String stationName) {
        // Keeps the gate's line and portal settings; a gate with no entry gets a blank line and is
        // stored without joining a group.
        TurnstileInfo existing = turnstileInfos.get(turnstileKey(dimension, pos));
        String lineName = existing != null ? existing.lineName() : "";
        boolean multi = existing != null && existing.multiPortal();
        String portal = existing != null ? existing.portalName() : "";
        setTurnstileConfig(dimension, pos, stationName, lineName, multi, portal);
    }

    /**
     * Returns an error key, or empty on success. Checks run in this order: card present, name
     * non-blank, number exactly eight digits, number unused, card not already tied to an existing
     * account. Example: "1234567" fails with invalid_number. On success the account, the card
     * mapping and the data on the item are written together.
     */
    public Optional<String> registerAccount(String name, String number, ItemStack cardStack) {
        if (cardStack == null || cardStack.isEmpty() || !(cardStack.getItem() instanceof MetroCardItem)) {
            return Optional.of("no_card");
        }
        if (name == null || name.isBlank()) {
            return Optional.of("invalid_name");
        }
        if (!number.matches("\\d{8}")) {
            return Optional.of("invalid_number");
        }
        if (accountsByNumber.containsKey(number)) {
            return Optional.of("duplicate");
        }
        // A card marked registered whose account no longer resolves can be registered again.
        if (MetroCardItem.isRegistered(cardStack) && getAccountByCard(cardStack).isPresent()) {
            return Optional.of("already_registered");
        }
        UUID cardId = MetroCardItem.getOrCreateCardId(cardStack);
        accountsByNumber.put(number, new MetroAccount(name.trim(), number, false));
        cardToAccount.put(cardId, number);
        MetroCardItem.bindAccount(cardStack, name.trim(), number, cardId);
        setDirty();
        return Optional.empty();
    }

    public boolean deleteAccount(String number) {
        MetroAccount removed = accountsByNumber.remove(number);
        if (removed == null) {
            return false;
        }
        cardToAccount.entrySet().removeIf(entry -> entry.getValue().equals(number));
        activeTrips.entrySet().removeIf(entry -> entry.getValue().accountNumber().equals(number));
        rideHistory.removeIf(record -> record.accountNumber().equals(number));
        setDirty();
        return true;
    }

    public boolean setAccountDisabled(String number, boolean disabled) {
        MetroAccount account = accountsByNumber.get(number);
        if (account == null) {
            return false;
        }
        accountsByNumber.put(number, account.withDisabled(disabled));
        setDirty();
        return true;
    }

    public Optional<MetroAccount> getAccountByCard(ItemStack cardStack) {
        if (cardStack == null || cardStack.isEmpty() || !(cardStack.getItem() instanceof MetroCardItem)) {
            return Optional.empty();
        }
        // The UUID mapping takes priority over the number stored on the item, so the map wins when
        // the two disagree.
        UUID cardId = MetroCardItem.getCardId(cardStack);
        String number = null;
        if (cardId != null) {
            number = cardToAccount.get(cardId);
        }
        if (number == null || number.isEmpty()) {
            number = MetroCardItem.getAccountNumber(cardStack);
        }
        if (number == null || number.isEmpty()) {
            return Optional.empty();
        }
        // A number that is not exactly eight digits is rejected before the account lookup.
        if (!number.matches("\\d{8}")) {
            return Optional.empty();
        }
        MetroAccount account = accountsByNumber.get(number);
        if (account == null) {
            return Optional.empty();
        }
        // Creates a card id if the stack has none and records it against the number, so later
        // swipes resolve through the map; setDirty runs only when the mapping changes.
        UUID boundId = cardId != null ? cardId : MetroCardItem.getOrCreateCardId(cardStack);
        if (!number.equals(cardToAccount.get(boundId))) {
            cardToAccount.put(boundId, number);
            setDirty();
        }
        return Optional.of(account);
    }

    public TurnstileSwipeResult handleEntranceSwipe(ServerLevel level, ItemStack cardStack, String stationName,
                                                    String lineName, boolean multiPortal, String portalName) {
        // Checks run in a fixed order, and the first failure decides the error key: account,
        // disabled, station, line, line group, station enabled, portal, station order, open trip.
        Optional<MetroAccount> accountOpt = getAccountByCard(cardStack);
        if (accountOpt.isEmpty()) {
            return TurnstileSwipeResult.fail("unregistered");
        }
        MetroAccount account = accountOpt.get();
        if (account.disabled()) {
            return TurnstileSwipeResult.fail("disabled");
        }
        if (!isRegisteredStation(stationName)) {
            return TurnstileSwipeResult.fail("unregistered_station");
        }
        String normalizedLine = normalizeLineName(lineName);
        if (normalizedLine.isBlank()) {
            return TurnstileSwipeResult.fail("line_disabled");
        }
        // Can create the line group and append the station, so swiping at a newly configured gate
        // adds it to the directory.
        ensureStationInLine(normalizedLine, stationName);
        MetroLineGroup group = lineGroups.get(normalizedLine);
        if (group == null || !group.enabled()) {
            return TurnstileSwipeResult.fail("line_disabled");
        }
        if (!isStationEnabled(normalizedLine, stationName)) {
            return TurnstileSwipeResult.fail("station_disabled");
        }
        if (multiPortal) {
            String portal = normalizePortalName(portalName);
            if (portal.isBlank()) {
                return TurnstileSwipeResult.fail("portal_unset");
            }
            ensurePortalInStation(normalizedLine, stationName, portal);
            if (!isPortalEntranceEnabled(normalizedLine, stationName, portal)) {
                return TurnstileSwipeResult.fail("portal_entrance_disabled");
            }
        }
        // The station must be in the line's effective order, since the exit fare is computed from
        // its index there.
        if (indexInOrder(getEffectiveStationOrder(normalizedLine), stationName) < 0) {
            return TurnstileSwipeResult.fail("station_order");
        }

        UUID cardId = MetroCardItem.getOrCreateCardId(cardStack);
        // The open-trip check comes after every other check, so a card rejected for another reason
        // is never told it is already inside.
        if (activeTrips.containsKey(cardId)) {
            return TurnstileSwipeResult.fail("already_in_trip");
        }

        String normalizedStation = normalizeStationName(stationName);
        // Records game time in ticks and the trimmed line name that handleExitSwipe compares
        // against.
        activeTrips.put(cardId, new ActiveTrip(normalizedStation, level.getGameTime(),
                account.number(), normalizedLine));
        // The pending record uses "???" as its exit and a fare of 0; a successful exit removes it.
        rideHistory.add(new RideRecord(account.number(), normalizedStation, "???", 0.0,
                level.getGameTime(), false));
        setDirty();
        return TurnstileSwipeResult.pass();
    }

    /**
     * Same checks as entry up to the portal, except the exit flag of the portal is tested.
     */
    public TurnstileSwipeResult handleExitSwipe(ServerLevel level, ItemStack cardStack, String stationName,
                                                String lineName, boolean multiPortal, String portalName) {
        Optional<MetroAccount> accountOpt = getAccountByCard(cardStack);
        if (accountOpt.isEmpty()) {
            return TurnstileSwipeResult.fail("unregistered");
        }
        MetroAccount account = accountOpt.get();
        if (account.disabled()) {
            return TurnstileSwipeResult.fail("disabled");
        }
        if (!isRegisteredStation(stationName)) {
            return TurnstileSwipeResult.fail("unregistered_station");
        }
        String normalizedLine = normalizeLineName(lineName);
        if (normalizedLine.isBlank()) {
            return TurnstileSwipeResult.fail("line_disabled");
        }
        ensureStationInLine(normalizedLine, stationName);
        MetroLineGroup group = lineGroups.get(normalizedLine);
        if (group == null || !group.enabled()) {
            return TurnstileSwipeResult.fail("line_disabled");
        }
        if (!isStationEnabled(normalizedLine, stationName)) {
            return TurnstileSwipeResult.fail("station_disabled");
        }
        if (multiPortal) {
            String portal = normalizePortalName(portalName);
            if (portal.isBlank()) {
                return TurnstileSwipeResult.fail("portal_unset");
            }
            ensurePortalInStation(normalizedLine, stationName, portal);
            if (!isPortalExitEnabled(normalizedLine, stationName, portal)) {
                return TurnstileSwipeResult.fail("portal_exit_disabled");
            }
        }

        UUID cardId = MetroCardItem.getOrCreateCardId(cardStack);
        // The trip is removed before fare checks, and every later failure puts it back, so a
        // rejected exit leaves the card inside.
        ActiveTrip trip = activeTrips.remove(cardId);
        if (trip == null) {
            return TurnstileSwipeResult.fail("no_entry");
        }
        String normalizedExit = normalizeStationName(stationName);
        boolean sameLine = trip.lineName().equals(normalizedLine);
        // Leaving at the entry station on the same line is refused, and the trip stays open.
        if (sameLine && normalizeStationName(trip.entryStation()).equals(normalizedExit)) {
            activeTrips.put(cardId, trip);
            return TurnstileSwipeResult.fail("same_station");
        }

        // Same line: inclusive count between the two stops. Example: order [A, B, C, D], entry B,
        // exit D gives |3 - 1| + 1 = 3. Different lines: the cheapest route through one transfer
        // link, 0 when none fits.
        int stationCount = sameLine
                ? calculateStationCount(trip.entryStation(), normalizedExit, trip.lineName())
                : calculateTransferStationCount(trip.entryStation(), trip.lineName(), normalizedExit, normalizedLine);
        if (!sameLine && stationCount <= 0) {
            activeTrips.put(cardId, trip);
            return TurnstileSwipeResult.fail("line_mismatch");
        }
        if (stationCount <= 0) {
            activeTrips.put(cardId, trip);
            return TurnstileSwipeResult.fail("station_order");
        }
        // Example: 3 stations at 2.0 per station gives a fare of 6.0.
        double fare = stationCount * getFarePerStation();

        // The balance is an int while the fare is a double; the cast truncates toward zero, so a
        // balance of 10 and a fare of 2.5 leaves 7.
        int balance = MetroCardItem.getBalance(cardStack);
        if (balance < fare) {
            activeTrips.put(cardId, trip);
            return TurnstileSwipeResult.fail("insufficient_balance");
        }
        MetroCardItem.setBalance(cardStack, (int) (balance - fare));
        // Drops every pending record of this account from the same entry station before adding the
        // completed ride, so each trip appears once.
        rideHistory.removeIf(record -> record.accountNumber().equals(account.number())
                && !record.completed()
                && record.entryStation().equals(trip.entryStation()));
        rideHistory.add(new RideRecord(account.number(), trip.entryStation(), normalizedExit, fare,
                level.getGameTime(), true));
        setDirty();
        return TurnstileSwipeResult.passWithFare(fare, stationCount);
    }

    /**
     * Returns 0 when the line has no effective order or either stop is missing; otherwise counts
     * both ends, so adjacent stops give 2 and the same stop gives 1.
     */
    public int calculateStationCount(String fromStation, String toStation, String lineName) {
        List<String> order = getEffectiveStationOrder(lineName);
        if (order.isEmpty()) {
            return 0;
        }
        int fromIndex = indexInOrder(order, fromStation);
        int toIndex = indexInOrder(order, toStation);
        if (fromIndex < 0 || toIndex < 0) {
            return 0;
        }
        return Math.abs(toIndex - fromIndex) + 1;
    }

    /** Inter-line fare: station count on line A to hub + hub to station count on line B (min stations). */
    public int calculateTransferStationCount(String entryStation, String entryLine, String exitStation, String exitLine) {
        String fromLine = normalizeLineName(entryLine);
        String toLine = normalizeLineName(exitLine);
        if (fromLine.isBlank() || toLine.isBlank() || fromLine.equals(toLine)) {
            return 0;
        }
        int best = Integer.MAX_VALUE;
        for (TransferLink link : transferLinks) {
            if (!link.connectsLines(fromLine, toLine)) {
                continue;
            }
            String hubEntry = link.hubOnLine(fromLine);
            String hubExit = link.hubOnLine(toLine);
            int leg1 = calculateStationCount(entryStation, hubEntry, fromLine);
            int leg2 = calculateStationCount(hubExit, exitStation, toLine);
            if (leg1 <= 0 || leg2 <= 0) {
                continue;
            }
            best = Math.min(best, leg1 + leg2);
        }
        return best == Integer.MAX_VALUE ? 0 : best;
    }

    public boolean isStationEnabled(String lineName, String stationName) {
        // A missing group or station counts as disabled.
        MetroLineGroup group = lineGroups.get(normalizeLineName(lineName));
        if (group == null) {
            return false;
        }
        String target = normalizeStationName(stationName);
        for (LineStationEntry entry : group.stations()) {
            if (normalizeStationName(entry.name()).equals(target)) {
                return entry.enabled();
            }
        }
        return false;
    }

    public boolean isPortalEntranceEnabled(String lineName, String stationName, String portalName) {
        // A portal not listed for the station is treated as closed in both directions.
        StationPortalEntry portal = findPortal(lineName, stationName, portalName);
        return portal != null && portal.entranceEnabled();
    }

    public boolean isPortalExitEnabled(String lineName, String stationName, String portalName) {
        StationPortalEntry portal = findPortal(lineName, stationName, portalName);
        return portal != null && portal.exitEnabled();
    }

    /**
     * Returns the first portal whose trimmed, truncated name matches in the first row for the
     * station, or null.
     */
    private StationPortalEntry findPortal(String lineName, String stationName, String portalName) {
        MetroLineGroup group = lineGroups.get(normalizeLineName(lineName));
        if (group == null) {
            return null;
        }
        String targetStation = normalizeStationName(stationName);
        String targetPortal = normalizePortalName(portalName);
        for (LineStationEntry entry : group.stations()) {
            if (!normalizeStationName(entry.name()).equals(targetStation)) {
                continue;
            }
            for (StationPortalEntry portal : entry.portals()) {
                if (normalizePortalName(portal.name()).equals(targetPortal)) {
                    return portal;
                }
            }
        }
        return null;
    }

    /**
     * Lists enabled, registered stations in directory order. Only when that is empty does it fall
     * back to the stations of gates on the line, and that fallback follows HashMap order, which is
     * unspecified.
     */
    public List<String> getEffectiveStationOrder(String lineName) {
        MetroLineGroup group = lineGroups.get(normalizeLineName(lineName));
        if (group == null) {
            return List.of();
        }
        List<String> order = new ArrayList<>();
        for (LineStationEntry entry : group.stations()) {
            if (entry.enabled() && isRegisteredStation(entry.name())) {
                order.add(normalizeStationName(entry.name()));
            }
        }
        if (!order.isEmpty()) {
            return order;
        }

        Set<String> names = new LinkedHashSet<>();
        for (TurnstileInfo info : turnstileInfos.values()) {
            if (!info.lineName().equals(normalizeLineName(lineName))) {
                continue;
            }
            if (isRegisteredStation(info.stationName())) {
                names.add(normalizeStationName(info.stationName()));
            }
        }
        return new ArrayList<>(names);
    }

    private static boolean suppressStationEnsure() {
        return Boolean.TRUE.equals(SUPPRESS_STATION_ENSURE.get());
    }

    // --- Station directory maintenance ---

    /** Keeps fare and gate delay settings; wipes all lines, stations, transfers, and gate configs. */
    public void formatStationDirectory(ServerLevel level) {
        // Rail station data, accounts, trips and rides are left untouched.
        lineGroups.clear();
        transferLinks.clear();
        wipeTurnstileConfigs(level, info -> true);
        setDirty();
    }

    public void removeStationAndConfigs(ServerLevel level, String lineName, String stationName) {
        String line = normalizeLineName(lineName);
        String station = normalizeStationName(stationName);
        // Blank names return at once; the placeholder name is not rejected here.
        if (line.isBlank() || station.isBlank()) {
            return;
        }
        MetroLineGroup group = lineGroups.get(line);
        if (group != null) {
            group.stations().removeIf(entry -> normalizeStationName(entry.name()).equals(station));
        }
        // Transfer links touching the removed station go too, so no fare route can pass through
        // it.
        transferLinks.removeIf(link -> link.involvesStation(line, station));
        wipeTurnstileConfigs(level, info ->
                normalizeLineName(info.lineName()).equals(line)
                        && normalizeStationName(info.stationName()).equals(station));
        setDirty();
    }

    public void removeLineGroupAndConfigs(ServerLevel level, String lineName) {
        String line = normalizeLineName(lineName);
        if (line.isBlank()) {
            return;
        }
        // The line group, every transfer link naming the line and every gate config on the line
        // are removed together.
        lineGroups.remove(line);
        transferLinks.removeIf(link -> link.involvesLine(line));
        wipeTurnstileConfigs(level, info -> normalizeLineName(info.lineName()).equals(line));
        setDirty();
    }

    /**
     * When station-directory data is deleted, clear matching in-world turnstile block configs
     * and drop their cloud keys so they cannot reappear after reload.
     */
    private void wipeTurnstileConfigs(ServerLevel anyLevel, Predicate<TurnstileInfo> match) {
        // Without a server, nothing is wiped and no keys are removed, even though callers may
        // already have cleared groups.
        MinecraftServer server = anyLevel.getServer();
        if (server == null) {
            return;
        }
        // Keys are collected first and removed afterwards, so turnstileInfos is not modified while
        // its entry set is being iterated.
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, TurnstileInfo> entry : turnstileInfos.entrySet()) {
            if (match.test(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        // Raises the thread-local flag for the whole loop and lowers it in finally, so an
        // exception cannot leave later setTurnstileConfig calls skipping the directory.
        SUPPRESS_STATION_ENSURE.set(true);
        try {
            for (String key : keys) {
                ParsedTurnstileKey parsed = parseTurnstileKey(key);
                if (parsed != null) {
                    ServerLevel dimLevel = server.getLevel(parsed.dimension());
                    if (dimLevel != null) {
                        // getChunkAt loads the chunk if needed, so gates in unloaded areas are
                        // cleared too, not only those near players.
                        dimLevel.getChunkAt(parsed.pos());
                        if (dimLevel.getBlockEntity(parsed.pos()) instanceof TurnstileBlockEntity turnstile) {
                            turnstile.clearConfigSilent();
                        }
                    }
                }
                // The key is removed whether or not a gate block was found at the position.
                turnstileInfos.remove(key);
            }
        } finally {
            SUPPRESS_STATION_ENSURE.set(false);
        }
    }

    private static ParsedTurnstileKey parseTurnstileKey(String key) {
        // The bar must be neither the first nor the last character; any parse failure returns
        // null, which callers treat as a stale key.
        int bar = key.lastIndexOf('|');
        if (bar <= 0 || bar >= key.length() - 1) {
            return null;
        }
        try {
            ResourceLocation dimId = ResourceLocation.parse(key.substring(0, bar));
            long posLong = Long.parseLong(key.substring(bar + 1));
            ResourceKey<Level> dimension = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, dimId);
            return new ParsedTurnstileKey(dimension, BlockPos.of(posLong));
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private record ParsedTurnstileKey(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * First records which line and station pairs survive, then compares them with the current
     * groups to find removed stations and lines. Then it rebuilds the groups from the given list
     * with trimmed names and duplicates dropped, and finally wipes transfer links and gate configs
     * for everything removed. If two groups share a line name, the later one replaces the earlier.
     */
    public void applyLineGroups(ServerLevel level, List<MetroLineGroup> groups) {
        Set<String> keptStations = new LinkedHashSet<>();
        Set<String> keptLines = new LinkedHashSet<>();
        for (MetroLineGroup group : groups) {
            String lineName = normalizeLineName(group.lineName());
            if (lineName.isBlank()) {
                continue;
            }
            keptLines.add(lineName);
            for (LineStationEntry entry : group.stations()) {
                String station = normalizeStationName(entry.name());
                if (isRegisteredStation(station)) {
                    // The null character separates the two names so different pairs cannot join
                    // into the same text: "A" with "BC" gives "A\0BC", while "AB" with "C" gives
                    // "AB\0C".
                    keptStations.add(lineName + "\0" + station);
                }
            }
        }

        List<String[]> toWipeStations = new ArrayList<>();
        List<String> toWipeLines = new ArrayList<>();
        for (MetroLineGroup oldGroup : lineGroups.values()) {
            String line = normalizeLineName(oldGroup.lineName());
            // A line missing from the new list is wiped as a whole, so its stations are not listed
            // separately.
            if (!keptLines.contains(line)) {
                toWipeLines.add(line);
                continue;
            }
            for (LineStationEntry oldEntry : oldGroup.stations()) {
                String station = normalizeStationName(oldEntry.name());
                if (!isRegisteredStation(station)) {
                    continue;
                }
                if (!keptStations.contains(line + "\0" + station)) {
                    toWipeStations.add(new String[]{line, station});
                }
            }
        }

        LinkedHashMap<String, MetroLineGroup> cleaned = new LinkedHashMap<>();
        for (MetroLineGroup group : groups) {
            String lineName = normalizeLineName(group.lineName());
            if (lineName.isBlank()) {
                continue;
            }
            List<LineStationEntry> stations = new ArrayList<>();
            for (LineStationEntry entry : group.stations()) {
                String station = normalizeStationName(entry.name());
                if (!isRegisteredStation(station)) {
                    continue;
                }
                // A station already added to this line is skipped, using trimmed exact equality,
                // so the first occurrence keeps its place and settings.
                if (indexInOrder(stations.stream().map(LineStationEntry::name).toList(), station) >= 0) {
                    continue;
                }
                List<StationPortalEntry> portals = new ArrayList<>();
                for (StationPortalEntry portal : entry.portals()) {
                    String portalName = normalizePortalName(portal.name());
                    if (!portalName.isBlank()) {
                        portals.add(new StationPortalEntry(
                                portalName,
                                portal.entranceEnabled(),
                                portal.exitEnabled()));
                    }
                }
                stations.add(new LineStationEntry(station, entry.enabled(), portals));
            }
            cleaned.put(lineName, new MetroLineGroup(lineName, group.enabled(), group.collapsed(), stations));
        }
        lineGroups.clear();
        lineGroups.putAll(cleaned);

        // Wiping runs after the new groups are installed, and the suppress flag inside
        // wipeTurnstileConfigs stops the cleared gates from adding their stations back.
        for (String[] pair : toWipeStations) {
            transferLinks.removeIf(link -> link.involvesStation(pair[0], pair[1]));
            wipeTurnstileConfigs(level, info ->
                    normalizeLineName(info.lineName()).equals(pair[0])
                            && normalizeStationName(info.stationName()).equals(pair[1]));
        }
        for (String line : toWipeLines) {
            transferLinks.removeIf(link -> link.involvesLine(line));
            wipeTurnstileConfigs(level, info -> normalizeLineName(info.lineName()).equals(line));
        }
        setDirty();
    }

    public List<MetroLineGroup> getLineGroups() {
        // Deep copies, so callers cannot mutate stored groups without going through
        // applyLineGroups.
        List<MetroLineGroup> copy = new ArrayList<>(lineGroups.size());
        for (MetroLineGroup group : lineGroups.values()) {
            copy.add(group.copy());
        }
        return copy;
    }

    public List<TransferLink> getTransferLinks() {
        List<TransferLink> copy = new ArrayList<>(transferLinks.size());
        for (TransferLink link : transferLinks) {
            copy.add(link.copy());
        }
        return copy;
    }

    public void applyTransferLinks(List<TransferLink> links) {
        // Replaces the whole list; null clears it, and null, invalid or duplicate links are
        // skipped.
        transferLinks.clear();
        if (links != null) {
            for (TransferLink link : links) {
                if (link == null || !link.isValid() || transferLinks.contains(link)) {
                    continue;
                }
                transferLinks.add(link.copy());
            }
        }
        setDirty();
    }

    /**
     * Field order must match readTransferLinks: line A, station A, line B, station B.
     */
    public static void writeTransferLinks(net.minecraft.network.FriendlyByteBuf buf, List<TransferLink> links) {
        buf.writeVarInt(links.size());
        for (TransferLink link : links) {
            buf.writeUtf(link.lineA());
            buf.writeUtf(link.stationA());
            buf.writeUtf(link.lineB());
            buf.writeUtf(link.stationB());
        }
    }

    public static List<TransferLink> readTransferLinks(net.minecraft.network.FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<TransferLink> links = new ArrayList<>(initialCapacity(buf, count));
        for (int i = 0; i < count; i++) {
            TransferLink link = new TransferLink(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf());
            if (link.isValid() && !links.contains(link)) {
                links.add(link);
            }
        }
        return links;
    }

    public double getFarePerStation() {
        // An override of 0 counts, so a fare of 0 makes every ride free; only a negative value
        // falls back to the config.
        return farePerStation >= 0 ? farePerStation : MetrocardConfig.FARE_PER_STATION.get();
    }

    public int getGateResetDelaySeconds() {
        // An override of 0 or less falls back to the config delay.
        return gateResetDelaySeconds > 0 ? gateResetDelaySeconds : MetrocardConfig.RESET_DELAY_SECONDS.get();
    }

    public int getGateResetDelayTicks() {
        // Converts at 20 game ticks per second; example: 3 seconds gives 60 ticks.
        return getGateResetDelaySeconds() * 20;
    }

    public void setCloudSettings(double farePerStation, int gateResetDelaySeconds) {
        // The fare is held to 0 through 1000 and the delay to 1 through 60 seconds; example: a
        // delay of 75 is stored as 60 and a fare of -5 as 0.
        this.farePerStation = Math.max(0.0, Math.min(1000.0, farePerStation));
        this.gateResetDelaySeconds = Math.max(1, Math.min(60, gateResetDelaySeconds));
        setDirty();
    }

    public List<String> getKnownStationNames() {
        // Union of directory rows and gate station names, placeholder excluded, sorted
        // case-insensitively.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (MetroLineGroup group : lineGroups.values()) {
            for (LineStationEntry entry : group.stations()) {
                if (isRegisteredStation(entry.name())) {
                    names.add(normalizeStationName(entry.name()));
                }
            }
        }
        for (TurnstileInfo info : turnstileInfos.values()) {
            if (isRegisteredStation(info.stationName())) {
                names.add(normalizeStationName(info.stationName()));
            }
        }
        List<String> list = new ArrayList<>(names);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    public List<String> getKnownLineNames() {
        // Includes lines named only by gates, so it can list lines that isKnownGateLine rejects.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String line : lineGroups.keySet()) {
            String normalized = normalizeLineName(line);
            if (!normalized.isBlank()) {
                names.add(normalized);
            }
        }
        for (TurnstileInfo info : turnstileInfos.values()) {
            String normalized = normalizeLineName(info.lineName());
            if (!normalized.isBlank()) {
                names.add(normalized);
            }
        }
        List<String> list = new ArrayList<>(names);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    public List<String> getKnownPortalNames() {
        // Portal names from the directory and from multi-portal gates, trimmed and truncated, then
        // sorted.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (MetroLineGroup group : lineGroups.values()) {
            for (LineStationEntry entry : group.stations()) {
                for (StationPortalEntry portal : entry.portals()) {
                    String portalName = normalizePortalName(portal.name());
                    if (!portalName.isBlank()) {
                        names.add(portalName);
                    }
                }
            }
        }
        for (TurnstileInfo info : turnstileInfos.values()) {
            if (!info.multiPortal()) {
                continue;
            }
            String portalName = normalizePortalName(info.portalName());
            if (!portalName.isBlank()) {
                names.add(portalName);
            }
        }
        List<String> list = new ArrayList<>(names);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    /**
     * Uses writeUtf's default length limit, which readUtfList must match.
     */
    public static void writeUtfList(net.minecraft.network.FriendlyByteBuf buf, List<String> values) {
        buf.writeVarInt(values.size());
        for (String value : values) {
            buf.writeUtf(value);
        }
    }

    public static List<String> readUtfList(net.minecraft.network.FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<String> values = new ArrayList<>(initialCapacity(buf, count));
        for (int i = 0; i < count; i++) {
            values.add(buf.readUtf());
        }
        return values;
    }

    public static void writeUtfListMap(net.minecraft.network.FriendlyByteBuf buf, Map<String, List<String>> map) {
        // Keys are limited to 64 characters, matching readUtfListMap, while list values use the
        // default limit.
        buf.writeVarInt(map.size());
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            buf.writeUtf(entry.getKey(), 64);
            writeUtfList(buf, entry.getValue());
        }
    }

    public static Map<String, List<String>> readUtfListMap(net.minecraft.network.FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        LinkedHashMap<String, List<String>> map = new LinkedHashMap<>(initialCapacity(buf, count));
        for (int i = 0; i < count; i++) {
            map.put(buf.readUtf(64), readUtfList(buf));
        }
        return map;
    }

    public List<MetroAccount> getAllAccounts() {
        // Sorted by number; because numbers are eight-digit strings, text order equals numeric
        // order.
        List<MetroAccount> list = new ArrayList<>(accountsByNumber.values());
        list.sort(Comparator.comparing(MetroAccount::number));
        return list;
    }

    public List<RideRecord> getRidesForAccount(String accountNumber) {
        // Returns entries in recording order, including pending records, as an unmodifiable list.
        return rideHistory.stream()
                .filter(record -> record.accountNumber().equals(accountNumber))
                .toList();
    }

    public void writeAccounts(RegistryFriendlyByteBuf buf) {
        // Sends accounts in number order; field order must match readAccounts.
        List<MetroAccount> accounts = getAllAccounts();
        buf.writeVarInt(accounts.size());
        for (MetroAccount account : accounts) {
            buf.writeUtf(account.name());
            buf.writeUtf(account.number());
            buf.writeBoolean(account.disabled());
        }
    }

    public static List<MetroAccount> readAccounts(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<MetroAccount> accounts = new ArrayList<>(initialCapacity(buf, count));
        for (int i = 0; i < count; i++) {
            accounts.add(new MetroAccount(buf.readUtf(), buf.readUtf(), buf.readBoolean()));
        }
        return accounts;
    }

    public void writeLineGroups(RegistryFriendlyByteBuf buf) {
        // Sends copies of the stored groups in directory order.
        writeLineGroups(buf, getLineGroups());
    }

    public static void writeLineGroups(RegistryFriendlyByteBuf buf, List<MetroLineGroup> groups) {
        buf.writeVarInt(groups.size());
        for (MetroLineGroup group : groups) {
            writeLineGroup(buf, group);
        }
    }

    public static List<MetroLineGroup> readLineGroups(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<MetroLineGroup> groups = new ArrayList<>(initialCapacity(buf, count));
        for (int i = 0; i < count; i++) {
            groups.add(readLineGroup(buf));
        }
        return groups;
    }

    /**
     * Field order must match readLineGroup: name, enabled, collapsed, station count, then each
     * station.
     */
    private static void writeLineGroup(RegistryFriendlyByteBuf buf, MetroLineGroup group) {
        buf.writeUtf(group.lineName());
        buf.writeBoolean(group.enabled());
        buf.writeBoolean(group.collapsed());
        buf.writeVarInt(group.stations().size());
        for (LineStationEntry entry : group.stations()) {
            writeStationEntry(buf, entry);
        }
    }

    private static MetroLineGroup readLineGroup(RegistryFriendlyByteBuf buf) {
        String lineName = buf.readUtf();
        boolean enabled = buf.readBoolean();
        boolean collapsed = buf.readBoolean();
        int stationCount = buf.readVarInt();
        List<LineStationEntry> stations = new ArrayList<>(initialCapacity(buf, stationCount));
        for (int i = 0; i < stationCount; i++) {
            stations.add(readStationEntry(buf));
        }
        return new MetroLineGroup(lineName, enabled, collapsed, stations);
    }

    /**
     * errorKey is empty on success, and fare and stationCount are 0 both for failures and for
     * entrance passes; only a paid exit carries real values.
     */
    public record TurnstileSwipeResult(boolean success, String errorKey, double fare, int stationCount) {
        public static TurnstileSwipeResult pass() {
            return new TurnstileSwipeResult(true, "", 0, 0);
        }

        public static TurnstileSwipeResult passWithFare(double fare, int stationCount) {
            return new TurnstileSwipeResult(true, "", fare, stationCount);
        }

        public static TurnstileSwipeResult fail(String errorKey) {
            return new TurnstileSwipeResult(false, errorKey, 0, 0);
        }
    }
}
