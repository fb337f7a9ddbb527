// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: MinecraftServer.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** The integrated server: its levels by dimension (the overworld at least) and the tick loop. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private int tickCount;

    /** Makes a server holding the overworld. */
    public MinecraftServer() {
        createLevel(Level.OVERWORLD);
    }

    /** Adds (or returns) the level of another dimension. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    /** One server tick: every level ticks once. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
    }

    public boolean isSameThread() {
        return true;
    }

    /** Runs the task now (the stand-in has one thread). */
    public void execute(Runnable task) {
        task.run();
    }
}
