// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: IPayloadContext.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending player on the server, the local player on the client. */
    Player player();

    /** Runs the work at once, on the side that received the payload. */
    default CompletableFuture<Void> enqueueWork(Runnable work) {
        // An exception thrown by the work escapes here, unlike NeoForge, whose returned future
        // fails.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
