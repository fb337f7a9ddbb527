// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: VarInt.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** 7 bits per byte, high bit = more bytes follow (at most 5 bytes). */
public final class VarInt {
    public static final int MAX_VARINT_SIZE = 5;

    private VarInt() {
    }

    public static int read(ByteBuf buf) {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            result |= (b & 0x7F) << shift++ * 7;
            // The game throws a plain RuntimeException here.
            if (shift > MAX_VARINT_SIZE) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) == 0x80);
        return result;
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }
}
