// Stand-in for NeoForge, written for this mod.
package net.neoforged.fml.event;

/** Marks events that are posted on the mod buses. */
public interface IModBusEvent {}
