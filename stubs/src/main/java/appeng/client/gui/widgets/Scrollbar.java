// Stand-in for AE2, written for this mod.
package appeng.client.gui.widgets;

import appeng.client.Point;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;

/** A vertical track; a press or drag on it moves the scroll in proportion to its height. */
public class Scrollbar {
    public static final Style SMALL = new Style(12);
    private final Style style;
    private Point position = new Point(0, 0);
    private int height;
    private int min;
    private int max;
    private int current;
    private boolean dragging;

    public Scrollbar(Style style) { this.style = style; }

    /** No wheel input reaches the stand-in scrollbar, so there is nothing to capture. */
    public void setCaptureMouseWheel(boolean capture) {}

    /**
     * pageSize is ignored here, while AE2's scrollbar keeps it for page-sized scrolling.
     */
    public void setRange(int min, int max, int pageSize) {
        this.min = min;
        this.max = Math.max(min, max);
        setCurrentScroll(current);
    }

    public void setHeight(int height) { this.height = height; }

    public void setPosition(Point position) { this.position = position; }

    public int getCurrentScroll() { return current; }

    public void setCurrentScroll(int scroll) { current = Math.max(min, Math.min(max, scroll)); }

    public boolean onMouseDown(Point mouse, int button) {
        if (mouse.x() < position.x() || mouse.x() >= position.x() + style.width()
                || mouse.y() < position.y() || mouse.y() >= position.y() + height) return false;
        dragging = true;
        scrollTo(mouse.y());
        return true;
    }

    public boolean onMouseDrag(Point mouse, int button) {
        if (dragging) scrollTo(mouse.y());
        return dragging;
    }

    public void onMouseUp(Point mouse, int button) { dragging = false; }

    /** The top of the track is min and its last pixel row is max. */
    private void scrollTo(int y) {
        setCurrentScroll(min + Math.round((float) (y - position.y()) * (max - min) / Math.max(1, height - 1)));
    }

    public void drawForegroundLayer(GuiGraphics graphics, Rect2i bounds, Point mouse) {
        graphics.drawn().add("scrollbar " + position.x() + "," + position.y() + " " + current + " in " + min + ".." + max);
    }

    public record Style(int width) {}
}
