// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: FMLClientSetupEvent.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
