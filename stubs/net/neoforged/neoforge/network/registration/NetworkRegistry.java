// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Payload types by id, with their codec, handler and direction; one client connected to one server. */
public final class NetworkRegistry {
    public enum Flow { TO_SERVER, TO_CLIENT }

    record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                IPayloadHandler<T> handler, Flow flow) {
    }

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();
    /** The connected player on each side, set by the host. */
    public static Player serverPlayer;
    public static Player clientPlayer;
    /** Packets the server sent while handling a client's packet: the client reads them after its own input is done. */
    private static final List<Runnable> TO_CLIENT_PENDING = new ArrayList<>();
    private static int serverHandling;

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         IPayloadHandler<T> handler, Flow flow) {
        if (ENTRIES.putIfAbsent(type.id(), new Entry<>(codec, handler, flow)) != null) {
            throw new IllegalStateException("Payload registered twice: " + type.id());
        }
    }

    public static Map<ResourceLocation, Flow> registered() {
        Map<ResourceLocation, Flow> out = new LinkedHashMap<>();
        ENTRIES.forEach((id, entry) -> out.put(id, entry.flow()));
        return out;
    }

    /** Encodes the payload into bytes, decodes it on the other side and runs its handler there. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void send(T payload, Flow flow, Player receiver) {
        Entry<T> entry = (Entry<T>) ENTRIES.get(payload.type().id());
        if (entry == null || entry.flow() != flow) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id() + " for " + flow);
        }
        if (receiver == null) {
            throw new IllegalStateException("No player connected for " + flow);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.level().registryAccess());
        entry.codec().encode(buf, payload);
        T decoded = entry.codec().decode(buf);
        if (flow == Flow.TO_CLIENT && serverHandling > 0) {
            TO_CLIENT_PENDING.add(() -> entry.handler().handle(decoded, () -> receiver));
            return;
        }
        serverHandling += flow == Flow.TO_SERVER ? 1 : 0;
        try {
            entry.handler().handle(decoded, () -> receiver);
        } finally {
            serverHandling -= flow == Flow.TO_SERVER ? 1 : 0;
        }
    }

    /** The client reads the packets that arrived meanwhile (the host calls it after each input and tick). */
    public static void deliverToClient() {
        while (!TO_CLIENT_PENDING.isEmpty()) {
            TO_CLIENT_PENDING.remove(0).run();
        }
    }
}
