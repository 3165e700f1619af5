// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.network.connection;

public enum ConnectionType { VANILLA, NEOFORGE }
