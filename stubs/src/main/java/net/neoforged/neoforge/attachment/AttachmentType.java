// Stand-in for NeoForge, written for this mod.
package net.neoforged.neoforge.attachment;

/** A kind of data attached to a player, level or block entity; this mod attaches none. */
public final class AttachmentType<T> {}
