// Stand-in for Minecraft, written for this mod.
package net.minecraft.client;

/** The clipboard, and whether shift is held. */
public class KeyboardHandler {
    /**
     * Kept in memory here, unlike Minecraft, which reads and writes the system clipboard.
     */
    private String clipboard = "";
    public boolean shiftDown;

    public String getClipboard() { return clipboard; }

    public void setClipboard(String text) { clipboard = text; }
}
