// Stand-in for Minecraft, written for this mod.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");

    public static RenderType guiOverlay() { return GUI_OVERLAY; }
}
