// Stand-in for Minecraft, written for this mod.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name, T defaultValue) {}
