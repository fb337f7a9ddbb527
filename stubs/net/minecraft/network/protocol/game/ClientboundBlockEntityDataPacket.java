// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ClientboundBlockEntityDataPacket.
package net.minecraft.network.protocol.game;

import java.util.function.BiFunction;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Carries a block entity's update tag (taken when the packet is made) to the client. */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) {
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity be, BiFunction<BlockEntity, RegistryAccess, CompoundTag> tagGetter) {
        Level level = be.getLevel();
        RegistryAccess access = level != null ? level.registryAccess() : RegistryAccess.EMPTY;
        return new ClientboundBlockEntityDataPacket(tagGetter.apply(be, access));
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return create(be, BlockEntity::getUpdateTag);
    }

    public CompoundTag getTag() {
        return tag;
    }
}
