// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: FMLCommonSetupEvent.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
