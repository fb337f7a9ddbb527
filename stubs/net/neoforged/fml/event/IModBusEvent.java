// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: IModBusEvent.
package net.neoforged.fml.event;

/** Marks the events that are posted on a mod's own bus. */
public interface IModBusEvent {
}
