// Stand-in for Minecraft, written for this mod.
package net.minecraft.network.chat;

/** Text shown to a player: literal, or a translation key with arguments. */
public interface Component {
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }
}
