package com.quavero.mest.client.dock;

import appeng.client.gui.Icon;

import com.quavero.mest.client.dock.model.ModuleDefaults;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

/**
 * A module panel of the terminal screen. The dock sets its geometry; the panel draws its content
 * below a title bar, with 7 pixels of padding at the sides, and places the menu slots it owns.
 */
public abstract class ModulePanel {
    public static final int TITLE_BAR = 17;
    private static final int PADDING = 7;
    private static final int BOTTOM_PADDING = 6;
    private static final int RESIZE_HANDLE = 6;
    /** Where hidden slots are parked, far off screen. */
    private static final int PARKED = -10000;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;
    /** Content width kept free at the right, as the panel asked through preferredContentRightInset. */
    public int contentRightInset;
    /** Set by the dock for a panel in a floating window. */
    public boolean floating;
    public boolean leftmostInWindow;
    public boolean rightmostInWindow;
    private final List<Slot> ownedSlots = new ArrayList<>();

    public abstract String id();

    public abstract Component title();

    public Icon icon() {
        return null;
    }

    public abstract void renderIcon(GuiGraphics g, int x, int y, int w, int h, float opacity);

    public abstract ModuleDefaults defaults();

    public abstract int defaultWidth();

    public abstract int defaultHeight();

    public int minWidth() {
        return defaultWidth();
    }

    public int minHeight() {
        return defaultHeight();
    }

    /** A docked panel that expands vertically takes the screen's height. */
    public boolean expandsVertically() {
        return false;
    }

    public int contentLeft() {
        return x + PADDING;
    }

    public int contentTop() {
        return y + TITLE_BAR + 1;
    }

    public int contentWidth() {
        return width - PADDING * 2 - contentRightInset;
    }

    public int contentHeight() {
        return Math.max(0, height - TITLE_BAR - 1 - BOTTOM_PADDING);
    }

    public int preferredContentRightInset() {
        return 0;
    }

    /** Width of a bar drawn outside the panel's left edge that still takes clicks. */
    public int outsideHitLeftWidth() {
        return 0;
    }

    /** Width of a bar drawn outside the panel's right edge that still takes clicks. */
    public int outsideHitWidth() {
        return 0;
    }

    public boolean inFloatingWindow() {
        return floating;
    }

    public boolean drawsTitleBar() {
        return true;
    }

    public boolean contains(double mx, double my) {
        return visible && mx >= x - outsideHitLeftWidth() && mx < x + width + outsideHitWidth()
                && my >= y && my < y + height;
    }

    /** The close button at the right end of the title bar. */
    public boolean inCloseButton(double mx, double my) {
        return visible && mx >= x + width - 12 && mx < x + width - 2 && my >= y + 3 && my < y + 13;
    }

    /** Title bar controls take clicks instead of starting a drag of the panel. */
    public boolean inTitleBarControls(double mx, double my) {
        return inCloseButton(mx, my);
    }

    public boolean inResizeHandle(double mx, double my) {
        return visible && mx >= x + width - RESIZE_HANDLE && mx < x + width
                && my >= y + height - RESIZE_HANDLE && my < y + height;
    }

    /** Places the owned slots for the current geometry and state. */
    public void layoutSlots() {
    }

    protected void registerSlot(Slot slot) {
        ownedSlots.add(slot);
        hideSlot(slot);
    }

    protected List<Slot> ownedSlots() {
        return ownedSlots;
    }

    protected void hideSlot(Slot slot) {
        slot.x = PARKED;
        slot.y = PARKED;
    }

    protected void placeSlot(Slot slot, int x, int y) {
        slot.x = x;
        slot.y = y;
    }

    /** An 18x18 slot background with its top-left corner at x, y. */
    protected static void drawSlot(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, 0xFF8B8B8B);
        g.fill(x + 1, y + 1, x + 17, y + 17, 0xFFC6C6C6);
    }

    /** Drawn before the panel frame, for parts outside the panel. */
    public void renderUnderlay(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTicks) {
    }

    public abstract void renderBackgroundContent(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTicks);

    public boolean mouseClicked(double mx, double my, int button) {
        return false;
    }

    public boolean mouseScrolled(double mx, double my, double scrollY) {
        return false;
    }

    public boolean scrollbarPressed(double mx, double my) {
        return false;
    }

    public boolean scrollbarDragged(double mx, double my) {
        return false;
    }

    public void scrollbarReleased() {
    }

    public boolean scrollbarDragging() {
        return false;
    }
}
