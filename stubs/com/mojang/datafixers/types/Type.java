// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: Type.
package com.mojang.datafixers.types;

/** Data-fixer type; block-entity types are built with none (build(null)). */
public abstract class Type<A> {
}
