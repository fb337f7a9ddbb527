// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Camera.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 getPosition() {
        return position;
    }

    /** Stand-in hook: the host places the camera (the player's eyes). */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
