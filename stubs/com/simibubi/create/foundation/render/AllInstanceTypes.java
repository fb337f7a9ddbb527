// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: AllInstanceTypes.
package com.simibubi.create.foundation.render;

import com.simibubi.create.content.kinetics.base.RotatingInstance;

import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.lib.instance.SimpleInstanceType;

public class AllInstanceTypes {
    public static final InstanceType<RotatingInstance> ROTATING = SimpleInstanceType.builder(RotatingInstance::new).register();
}
