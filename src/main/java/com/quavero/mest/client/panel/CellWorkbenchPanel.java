/*
 * Lays out a cell workbench inside a dock module panel and forwards its button presses to the
 * menu. The constructor registers all workbench slots and builds the bar widgets: fuzzy mode,
 * partition, clear, copy mode, then any extension buttons from the registered factories.
 * layoutSlots hides every owned slot, places the cell slot and the enabled partition slots, then
 * refreshes the widgets and flows them, followed by the enabled upgrade slots, into columns on the
 * side that side() picks. Rendering re-runs the layout each frame, and the barColumns and
 * barHeight it records decide how the bar background is drawn.
 */
package com.quavero.mest.client.panel;

import appeng.api.config.ActionItems;
import appeng.api.config.CopyMode;
import appeng.api.config.FuzzyMode;
import appeng.api.config.Settings;
import appeng.client.gui.Icon;
import appeng.client.gui.widgets.ActionButton;
import appeng.client.gui.widgets.ITooltip;
import appeng.client.gui.widgets.SettingToggleButton;
import appeng.client.gui.widgets.ToggleButton;
import appeng.core.AppEng;
import appeng.core.localization.GuiText;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.api.client.CellWorkbenchButton;
import com.quavero.mest.api.client.CellWorkbenchButtonContext;
import com.quavero.mest.api.client.CellWorkbenchButtonFactory;
import com.quavero.mest.client.CellWorkbenchButtons;
import com.quavero.mest.client.MESTScreen;
import com.quavero.mest.client.MestGuiIcons;
import com.quavero.mest.client.dock.ModulePanel;
import com.quavero.mest.client.dock.model.ModuleDefaults;
import com.quavero.mest.terminal.MESTMenu;
import com.quavero.mest.terminal.workbench.CellWorkbenchLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The cell workbench. Cell and partition slots are placed in the content area; the action
 * buttons and upgrade slots flow into a vertical bar on the left, right or inside edge.
 */
public class CellWorkbenchPanel extends ModulePanel {

    public static final String ID = "cell_workbench";

    private static final int SLOT = 18;
    private static final int COLS = 9;
    private static final int ROWS = 7; // 63 partition slots
    /**
     * Distance from the content top to the partition grid, leaving room for the cell slot and its
     * name lines.
     */
    private static final int GRID_TOP = 22;
    /**
     * 9 columns of 18 pixels, so the grid is 162 pixels wide.
     */
    private static final int GRID_W = COLS * SLOT;
    private static final int CONTENT_H = 148;
    /** One Minecraft slot and the shared bar's four-pixel side inset. */
    private static final int COLUMN_W = SLOT + 4;
    /** How far an outside bar overlaps the host frame. */
    private static final int BAR_OVERLAP = 3;
    /** Gap between the content and an inside bar. */
    private static final int UPGRADE_GAP = 2;
    /**
     * Opaque ARGB colour of the frame drawn inside the cell slot.
     */
    private static final int SLOT_OUTLINE = 0xFFF2F2F2;
    /**
     * Bar background for the left and inside positions; a right-side bar uses the mod's mirrored
     * sprite of the same name instead.
     */
    private static final ResourceLocation BAR_SPRITE =
            AppEng.makeId("vertical_buttons_bg");
    private static final ResourceLocation MIRRORED_BAR_SPRITE =
            ResourceLocation.fromNamespaceAndPath(
                    MESplicedterminal.MODID, "vertical_buttons_bg");

    /**
     * LEFT and RIGHT put the bar outside the panel frame; INSIDE puts it against the panel's right
     * edge, inside the frame.
     */
    private enum Side { LEFT, RIGHT, INSIDE }

    private final MESTMenu menu;
    private final CellWorkbenchLogic logic;
    /**
     * Bar widgets in flow order: top to bottom, then on into the next column.
     */
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /**
     * Kept apart from widgets so each extension can be sent the current cell on every update.
     */
    private final List<CellWorkbenchButton> extensions = new ArrayList<>();
    private final SettingToggleButton<FuzzyMode> fuzzyMode;
    private final ToggleButton copyMode;
    /**
     * True only while a right click is being delivered; extensions read it through
     * Context.isRightClick.
     */
    private boolean rightClick;
    /**
     * Both values come from the last placing flow and are read when the bar background is drawn;
     * zero columns means nothing is drawn.
     */
    private int barColumns;
    private int barHeight;

    public CellWorkbenchPanel(MESTMenu menu) {
        this.menu = menu;
        this.logic = menu.cellWorkbench();

        // Slots are only registered here; layoutSlots gives them positions.
        for (Slot s : menu.getCellWorkbenchCellSlots()) registerSlot(s);
        for (Slot s : menu.getCellWorkbenchConfigSlots()) registerSlot(s);
        for (Slot s : menu.getCellWorkbenchUpgradeSlots()) registerSlot(s);

        // The back flag picks the previous setting instead of the next one, and the new value goes
        // to the menu.
        fuzzyMode = new SettingToggleButton<>(Settings.FUZZY_MODE, FuzzyMode.IGNORE_ALL,
                (btn, back) -> menu.setWorkbenchFuzzyMode(btn.getNextValue(back)));
        widgets.add(fuzzyMode);
        widgets.add(new ActionButton(ActionItems.COG, menu::workbenchPartition));
        widgets.add(new ActionButton(ActionItems.CLOSE, menu::workbenchClear));
        copyMode = new ToggleButton(Icon.COPY_MODE_ON, Icon.COPY_MODE_OFF,
                GuiText.CopyMode.text(), GuiText.CopyModeDesc.text(),
                btn -> menu.workbenchNextCopyMode());
        widgets.add(copyMode);
        // One context serves every extension and reads live menu state on each call.
        Context extensionContext = new Context();
        for (CellWorkbenchButtonFactory factory : CellWorkbenchButtons.factories()) {
            CellWorkbenchButton extension = factory.create(extensionContext);
            // A factory may return null or a button without a widget; either is skipped.
            if (extension != null && extension.widget() != null) {
                extensions.add(extension);
                widgets.add(extension.widget());
            }
        }
    }

    @Override public String id() { return ID; }

    @Override
    public Component title() {
        return Component.translatable("gui.mesplicedterminal.cell_workbench");
    }

    @Override
    public void renderIcon(GuiGraphics g, int ix, int iy, int w, int h, float a) {
        MestGuiIcons.blit(g, 13, 0, ix, iy, w, h, a);
    }

    @Override
    public ModuleDefaults defaults() {
        return new ModuleDefaults(false, true, false, false);
    }

    @Override public int defaultWidth() { return 176; }
    @Override public int defaultHeight() { return 172; }
    /**
     * The minimum equals the default, so the panel cannot shrink below 176 by 172.
     */
    @Override public int minWidth() { return defaultWidth(); }
    @Override public int minHeight() { return defaultHeight(); }

    /**
     * Reserves room for an inside bar plus its gap; one column reserves 22 + 2 = 24 pixels.
     */
    @Override
    public int preferredContentRightInset() {
        return visible && side() == Side.INSIDE
                ? columnsFor(Side.INSIDE) * COLUMN_W + UPGRADE_GAP : 0;
    }

    /**
     * An outside bar overlaps the frame by 3 pixels, so one left column adds 22 − 3 = 19 clickable
     * pixels beyond the left edge.
     */
    @Override
    public int outsideHitLeftWidth() {
        return visible && side() == Side.LEFT
                ? columnsFor(Side.LEFT) * COLUMN_W - BAR_OVERLAP : 0;
    }

    @Override
    public int outsideHitWidth() {
        return visible && side() == Side.RIGHT
                ? columnsFor(Side.RIGHT) * COLUMN_W - BAR_OVERLAP : 0;
    }

    /**
     * The preferred side is INSIDE outside a floating window, otherwise the window edge the panel
     * sits on. An INSIDE choice moves to an outer edge when the panel is too narrow.
     */
    private Side side() {
        Side preferred = !inFloatingWindow()
                ? Side.INSIDE
                : leftmostInWindow ? Side.LEFT : rightmostInWindow ? Side.RIGHT : Side.INSIDE;
        if (preferred == Side.INSIDE) {
            int gap = columnsFor(Side.INSIDE) * COLUMN_W + UPGRADE_GAP;
            // Not enough room beside the grid: move the bar to an outer window edge.
            if (width - 14 < GRID_W + gap) {
                if (rightmostInWindow) return Side.RIGHT;
                if (leftmostInWindow) return Side.LEFT;
            }
        }
        return preferred;
    }

    /** Keeps slot placement in step with the current cell. */
    public void tick() { layoutSlots(); }

    @Override
    public void layoutSlots() {
        // Hiding everything first keeps disabled partition and upgrade slots hidden, because the
        // steps below skip them.
        for (Slot s : ownedSlots()) hideSlot(s);
        if (!visible) {
            // Hidden widgets neither render nor count in a flow.
            for (AbstractWidget w : widgets) w.visible = false;
            return;
        }
        int left = contentLeft(), top = contentTop();
        for (Slot s : menu.getCellWorkbenchCellSlots()) {
            // The one-pixel offset puts the item inside the slot frame drawn at left, top.
            placeSlot(s, left + 1, top + 1);
        }

        List<Slot> config = menu.getCellWorkbenchConfigSlots();
        for (int i = 0; i < config.size(); i++) {
            // Index i maps to column i % 9 and row i / 9; for example, i = 10 lands at left + 19,
            // top + 41.
            if (!logic.isPartitionSlotEnabled(i)) continue;
            placeSlot(config.get(i),
                    left + 1 + i % COLS * SLOT,
                    top + GRID_TOP + 1 + i / COLS * SLOT);
        }

        // Comes last because updateWidgets decides which widgets are visible, and that drives the
        // column count.
        layoutBar();
    }

    /**
     * Every widget is shown again before fuzzy mode hides itself when the cell lacks a fuzzy card,
     * so visibility never carries over from an earlier layout.
     */
    private void updateWidgets() {
        for (AbstractWidget w : widgets) {
            w.visible = true; w.active = true;
        }
        copyMode.setState(menu.workbenchCopyMode == CopyMode.CLEAR_ON_REMOVE);
        fuzzyMode.set(menu.workbenchFuzzyMode);
        fuzzyMode.setVisibility(logic.hasFuzzyCard());
        ItemStack cell = logic.currentStack();
        // Each extension gets its own copy of the current stack.
        for (CellWorkbenchButton extension : extensions) extension.update(cell.copy());
    }

    /**
     * An inside bar starts at the content top; an outside bar starts one pixel below the frame
     * top.
     */
    private int barTop(Side side) {
        return side == Side.INSIDE ? contentTop() : y + 1;
    }

    private int barBottom(Side side) {
        // An inside bar stops 7 pixels above the panel bottom.
        return side == Side.INSIDE ? y + height - 7 : y + height;
    }

    /**
     * Left edge of a bar column. LEFT and INSIDE columns grow leftward and RIGHT columns grow
     * rightward, so column 0 is always nearest the frame. With x = 100, LEFT column 0 is at 81 and
     * column 1 at 59.
     */
    private int columnX(Side side, int column) {
        return switch (side) {
            case LEFT -> x + BAR_OVERLAP - (column + 1) * COLUMN_W;
            case RIGHT -> x + width - BAR_OVERLAP + column * COLUMN_W;
            case INSIDE -> x + width - 7 - (column + 1) * COLUMN_W;
        };
    }

    /**
     * Measures only, without moving widgets, slots or barHeight.
     */
    private int columnsFor(Side side) { return flow(side, false); }

    private void layoutBar() {
        updateWidgets();
        barColumns = flow(side(), true);
    }

    /** Flows visible widgets and enabled upgrade slots into columns; returns the column count. */
    private int flow(Side side, boolean place) {
        // Items run from 2 pixels below the bar top to 2 pixels above its bottom. A new column
        // starts when the next item would pass the bottom, but never for the first item, so an
        // oversized item still gets a column.
        final int top = barTop(side) + BAR_OVERLAP - 1;
        final int bottom = barBottom(side) - BAR_OVERLAP + 1;
        final int gap = 6;
        int column = 0;
        int cursorY = top;
        int used = 0;
        boolean empty = true;
        for (AbstractWidget widget : widgets) {
            if (!widget.visible) continue;
            int widgetHeight = widget.getHeight();
            if (!empty && cursorY + widgetHeight > bottom) {
                column++; cursorY = top;
            }
            if (place) {
                widget.setX(columnX(side, column)
                        + (COLUMN_W - widget.getWidth()) / 2);
                widget.setY(cursorY);
            }
            cursorY += widgetHeight + gap;
            // used holds the lowest item bottom reached in any column, without the trailing gap.
            used = Math.max(used, cursorY - gap);
            empty = false;
        }
        List<Slot> upgrades = menu.getCellWorkbenchUpgradeSlots();
        final int upgradeGap = 4;
        // Backing off 4 of the 6-pixel gap leaves 2 pixels between the last widget and the first
        // upgrade slot.
        if (!empty) cursorY -= upgradeGap;
        for (int i = 0; i < upgrades.size(); i++) {
            if (!logic.isUpgradeSlotEnabled(i)) continue;
            if (!empty && cursorY + SLOT > bottom) {
                column++; cursorY = top;
            }
            if (place) placeSlot(upgrades.get(i),
                    columnX(side, column) + 2 + 1, cursorY + 1);
            cursorY += SLOT;
            used = Math.max(used, cursorY);
            empty = false;
        }
        // The height runs from the bar top to the lowest item plus 2 pixels.
        if (place) barHeight = empty ? 0 : used + BAR_OVERLAP - 1 - barTop(side);
        // Zero when no widget is visible and no upgrade slot is enabled.
        return empty ? 0 : column + 1;
    }

    @Override
    public void renderUnderlay(GuiGraphics g, Font font, int mouseX, int mouseY,
                               float partial) {
        // An inside bar is drawn by renderBackgroundContent instead, so only outside bars are
        // drawn here.
        if (!visible || side() == Side.INSIDE) return;
        drawBarBackground(g, side());
    }

    private void drawBarBackground(GuiGraphics g, Side side) {
        if (barColumns == 0 || barHeight <= 0) return;
        int width = barColumns * COLUMN_W;
        int top = barTop(side);
        switch (side) {
            case LEFT -> {
                int left = columnX(side, barColumns - 1);
                // The left sprite starts at the outermost column, padded 2 pixels left, 1 above,
                // and 4 taller than the bar.
                g.blitSprite(BAR_SPRITE, left - 2, top - 1, 1, width + 1, barHeight + 4);
            }
            case RIGHT -> {
                int left = columnX(side, 0);
                // The right bar begins at column 0, next to the frame, and uses the mirrored
                // sprite.
                g.blitSprite(MIRRORED_BAR_SPRITE, left + 1, top - 1, 1,
                        width + 1, barHeight + 4);
            }
            case INSIDE -> {
                int left = columnX(side, barColumns - 1);
                // An inside bar covers exactly its columns and height, with no padding.
                g.blitSprite(BAR_SPRITE, left, top, 1, width, barHeight);
            }
        }
    }

    @Override
    public void renderBackgroundContent(GuiGraphics g, Font font, int mouseX, int mouseY,
                                        float partial) {
        // Laying out every frame keeps slots in step with cell changes between ticks and refreshes
        // barColumns before the bar is drawn.
        layoutSlots();
        if (side() == Side.INSIDE) drawBarBackground(g, Side.INSIDE);
        int left = contentLeft(), top = contentTop();

        // Cell slot with outline.
        drawOutlinedSlot(g, left, top);
        // An empty cell slot shows the storage-cell placeholder icon.
        ItemStack cell = logic.currentStack();
        if (cell.isEmpty()) {
            Icon.BACKGROUND_STORAGE_CELL.getBlitter().dest(left + 1, top + 1).blit(g);
        }
        int nameX = left + SLOT + 4;
        // The name starts 22 pixels in and is clipped to 140 pixels, never below zero.
        int nameWidth = Math.max(0, left + GRID_W - nameX);
        Component name = cell.isEmpty()
                ? Component.translatable("gui.mesplicedterminal.cell_workbench.empty")
                : cell.getHoverName();
        g.drawString(font, font.plainSubstrByWidth(name.getString(), nameWidth),
                nameX, top + 1, 0xFF413F54, false);
        // A second, dimmer line under the name appears only when the workbench is remote.
        if (menu.workbenchRemote) {
            g.drawString(font, font.plainSubstrByWidth(
                    Component.translatable("gui.mesplicedterminal.cell_workbench.remote")
                            .getString(), nameWidth),
                    nameX, top + 10, 0xFF878FA5, false);
        }

        // All 63 backgrounds are drawn, and disabled slots fade to 20% alpha; positions match
        // layoutSlots, which adds 1 for the item inset.
        for (int i = 0; i < COLS * ROWS; i++) {
            int px = left + i % COLS * SLOT;
            int py = top + GRID_TOP + i / COLS * SLOT;
            Icon.SLOT_BACKGROUND.getBlitter().dest(px, py)
                    .color(1.0F, 1.0F, 1.0F, logic.isPartitionSlotEnabled(i) ? 1.0F : 0.2F)
                    .blit(g);
        }
        for (Slot upgrade : menu.getCellWorkbenchUpgradeSlots()) {
            // Hidden slots are parked far off-screen.
            if (upgrade.x <= -1000) continue;
            drawSlot(g, upgrade.x - 1, upgrade.y - 1);
            if (!upgrade.hasItem()) {
                Icon.BACKGROUND_UPGRADE.getBlitter().dest(upgrade.x, upgrade.y).blit(g);
            }
        }

        // Widgets are drawn last, above every slot background.
        for (AbstractWidget widget : widgets) widget.render(g, mouseX, mouseY, partial);
    }

    /**
     * Adds a one-pixel frame inset by one pixel; with 18-pixel slots its lines run from x + 1 to x
     * + 16.
     */
    private static void drawOutlinedSlot(GuiGraphics graphics, int x, int y) {
        drawSlot(graphics, x, y);
        int left = x + 1;
        int top = y + 1;
        int right = x + SLOT - 2;
        int bottom = y + SLOT - 2;
        graphics.hLine(left, right, top, SLOT_OUTLINE);
        graphics.hLine(left, right, bottom, SLOT_OUTLINE);
        graphics.vLine(left, top, bottom, SLOT_OUTLINE);
        graphics.vLine(right, top, bottom, SLOT_OUTLINE);
    }

    /**
     * Returns the first visible widget under the mouse whose tooltip area is showing and whose
     * message is not empty, or null when there is none or the panel is hidden.
     */
    public ITooltip hoveredTooltip(int mouseX, int mouseY) {
        if (!visible) return null;
        for (AbstractWidget widget : widgets) {
            if (widget.visible && widget.isMouseOver(mouseX, mouseY)
                    && widget instanceof ITooltip tooltip
                    && tooltip.isTooltipAreaVisible()
                    && !tooltip.getTooltipMessage().isEmpty()) return tooltip;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left and right buttons are handled.
        if (!visible || (button != 0 && button != 1)) return false;
        for (AbstractWidget widget : widgets) {
            if (!widget.visible || !widget.isMouseOver(mx, my)) continue;
            // The first widget under the mouse takes the click, and its result is returned even
            // when false.
            if (button == 0) return widget.mouseClicked(mx, my, 0);
            // Right clicks are delivered as left clicks flagged as right clicks.
            BooleanSupplier original = () -> widget.mouseClicked(mx, my, 0);
            // The finally block clears the flag even if the click throws, so it stays true only
            // while the click runs.
            rightClick = true;
            try {
                // A MESTScreen wraps the click through clickAsRightClick; any other screen runs
                // the plain left click.
                return Minecraft.getInstance().screen instanceof MESTScreen screen
                        ? screen.clickAsRightClick(original)
                        : original.getAsBoolean();
            } finally {
                rightClick = false;
            }
        }
        return false;
    }

    /**
     * The extensions' view of the workbench; cell() returns a fresh copy on each call.
     */
    private final class Context implements CellWorkbenchButtonContext {
        @Override public ItemStack cell() { return logic.currentStack().copy(); }
        @Override public boolean isRemote() { return menu.workbenchRemote; }
        @Override public boolean isRightClick() { return rightClick; }
        @Override public void sendAction(String actionId, boolean reverse) {
            menu.runWorkbenchAction(actionId, reverse);
        }
    }
}
