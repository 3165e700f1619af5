// Stand-in for Minecraft, written for this mod.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Keeps its colour (-1 for none) and its formats in plain fields, where Minecraft's component
 * holds a Style. getString fills %s, %% and %n$s. An argument past the end gives empty text, and
 * any other % sequence stays as written.
 */
public final class MutableComponent implements Component {
    final String text;
    final String key;
    final Object[] args;
    final List<ChatFormatting> formats = new ArrayList<>();
    final List<Component> siblings = new ArrayList<>();
    int color = -1;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    public Object[] getArgs() { return args.clone(); }

    public int getColor() { return color; }

    public MutableComponent withStyle(ChatFormatting... formatting) {
        formats.addAll(Arrays.asList(formatting));
        return this;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) { return append(Component.literal(sibling)); }

    @Override public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        copy.formats.addAll(formats);
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    /** The text with translations resolved through the language files and arguments filled in. */
    @Override public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            String pattern = Language.getInstance().getOrDefault(key);
            int next = 0;
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c != '%' || i + 1 >= pattern.length()) {
                    out.append(c);
                    continue;
                }
                int end = i + 1;
                while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) end++;
                boolean indexed = end > i + 1 && pattern.startsWith("$s", end);
                if (pattern.charAt(i + 1) == '%') {
                    out.append('%');
                    i++;
                } else if (pattern.charAt(i + 1) == 's') {
                    out.append(argument(next++));
                    i++;
                } else if (indexed) {
                    out.append(argument(Integer.parseInt(pattern.substring(i + 1, end)) - 1));
                    i = end + 1;
                } else {
                    out.append(c);
                }
            }
        }
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private String argument(int index) {
        if (index < 0 || index >= args.length) return "";
        return args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
    }

    @Override public boolean equals(Object other) {
        return other instanceof MutableComponent that && Objects.equals(text, that.text) && Objects.equals(key, that.key)
                && Arrays.equals(args, that.args) && formats.equals(that.formats) && siblings.equals(that.siblings)
                && color == that.color;
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), formats, siblings, color); }

    @Override public String toString() { return getString(); }
}
