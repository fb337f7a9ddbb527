// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: TickPriority.
package net.minecraft.world.ticks;

public enum TickPriority {
    NORMAL(0);

    private final int value;

    TickPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
