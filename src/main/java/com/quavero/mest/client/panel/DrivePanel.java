/*
 * Shows every drive in range as a titled group with a grid of storage cells, and draws each cell's
 * status LED, usage bar and search highlights. The client only holds a window of cell rows from
 * the server. Panel visibility drives the subscription: tick subscribes on the first visible tick
 * by requesting window 0, resends an unanswered request after 10 ticks, refreshes every 40 ticks,
 * and unsubscribes with window -1 when hidden. update accepts only the requested window, replaces
 * groups, rows, hits and revision, and then syncWindow lines the window up with the scroll
 * position again. Each search change bumps a generation id and sends the query with matching
 * client-repository keys; clicks send the latest revision with a row or group index.
 */
package com.quavero.mest.client.panel;

import appeng.api.stacks.AEKey;
import appeng.api.storage.cells.CellState;
import appeng.client.Point;
import appeng.client.gui.Icon;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.AETextField;
import appeng.client.gui.widgets.Scrollbar;
import appeng.core.localization.GuiText;

import com.quavero.mest.client.MESTScreen;
import com.quavero.mest.client.MestGuiIcons;
import com.quavero.mest.client.PinyinSearch;
import com.quavero.mest.client.dock.ModulePanel;
import com.quavero.mest.client.dock.model.ModuleDefaults;
import com.quavero.mest.network.DriveCellActionPacket;
import com.quavero.mest.network.DriveCellListPacket;
import com.quavero.mest.network.DriveCellRequestPacket;
import com.quavero.mest.network.DriveCellSearchPacket;
import com.quavero.mest.network.DrivePriorityPacket;
import com.quavero.mest.terminal.MESTMenu;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 驱动器视图模块：范围内所有驱动器按组排列，每组一行标题 + 存储单元网格，单元带状态 LED 与容量条。
 *
 * <p>客户端只订阅可见窗口内的单元行，按滚动位置向服务端请求窗口；搜索关键字连同候选物品发往服务端，
 * 由服务端回传命中的槽位集合。所有点击都附带最近快照的 revision。</p>
 */
public final class DrivePanel extends ModulePanel {

    // 槽位边长
    private static final int SLOT = 18;
    private static final int MIN_COLUMNS = 5;

    // 组标题条高度
    private static final int HEADER = 18;
    // 网格外框宽度
    private static final int FRAME = 1;
    private static final int WELL_FILL = 0xFF9A9FB4;

    private static final int SLOT_FILL = 0xFFADB0C4;
    private static final int SLOT_BORDER = 0xFF878FA5;
    // 优先级按钮：标签页底板 + 优先级图标，按 0.8 缩放
    private static final int PRIORITY_BUTTON = 16;
    private static final float PRIORITY_SCALE = 0.8F;
    // 驱动容量着色：<75% 逐渐偏向警告色，<95% 逐渐偏向满载色，≥95% 满载色
    private static final int COLOR_TITLE_WARN = 0xFFC07A12;
    private static final int COLOR_TITLE_FULL = 0xFFB33A3A;
    // 驱动离线提示文字
    private static final int COLOR_OFFLINE = 0xFFB33A3A;
    // 离线单元的 LED 颜色
    private static final int COLOR_LED_OFF = 0xFF45454D;
    private static final int SCROLL_STEP = 18;
    private static final int TRACK_WIDTH = 5;
    private static final int TRACK_GAP = 2;
    // 滚动条轨道右移量
    private static final int TRACK_SHIFT_X = 2;
    /**
     * Horizontal space reserved right of the grid for the scroll track: 1 + 2 + 5 + 1 = 9 pixels.
     * listWidth subtracts it before counting columns.
     */
    private static final int GUTTER = 1 + TRACK_GAP + TRACK_WIDTH + 1;
    private static final int TRACK_BORDER = 0xFFF2F2F2;
    private static final int TRACK_FILL = 0xFF9A9FB4;
    // 搜索条高度与输入框尺寸
    private static final int SEARCH_ROW = 16;
    private static final int SEARCH_WIDTH = 65;
    private static final int SEARCH_HEIGHT = 10;
    // 命中格彩虹描边的色相周期
    private static final long RAINBOW_PERIOD_MS = 4000L;
    // 编辑中槽位的描边
    private static final int EDITING_OUTLINE = 0xFF5CE08A;
    // 悬停格半透明覆盖 + 边框
    private static final int SLOT_HOVER_FILL = 0x669CD3FF;
    private static final int SLOT_HOVER_BORDER = 0xFFDAFFFF;

    /** 命中的单元格：组序号、快照行下标与快照行。 */
    private record CellHit(int group, int index, DriveCellListPacket.Row row) {
    }

    /**
     * Supplies the container id that every outgoing packet carries and that incoming lists are
     * checked against. It also gives the client repository that the search draws candidates from.
     */
    private final MESTMenu menu;
    private final ScreenStyle style;

    private AETextField searchField;
    /**
     * Current search text. It is kept even before the field exists, so ensureSearch can restore it
     * and a new subscription can resend it.
     */
    private String search = "";
    /** 搜索代际：每次变更 +1，随搜索包发出，回执中带回 */
    private int searchId;
    /** 等待滚动定位的搜索代际：对应回执到达时滚到第一个命中（-1 不定位） */
    private int pendingScrollId = -1;
    /** 最近一份命中数 */
    private int matchCount;
    /** 服务端告知的正在编辑的槽位全局序号，-1 表示无 */
    private int editing = -1;
    /** 以全局槽位序号记录的命中集 */
    private BitSet matches = new BitSet();
    /**
     * Scroll positions count grid rows of SLOT pixels. scrollPixels turns them into pixels and
     * clamps them.
     */
    private final Scrollbar scrollbar = new Scrollbar(Scrollbar.SMALL);

    /**
     * Latest snapshot. groups describes every drive, while rows holds only the cells the server
     * sent from receivedWindow onward, indexed by absolute slot minus receivedWindow.
     */
    private List<DriveCellListPacket.Group> groups = List.of();
    private List<DriveCellListPacket.Row> rows = List.of();
    /** 已收到数据的窗口起始槽位 */
    private int receivedWindow = -1;
    /** 最近一次请求的窗口起始槽位 */
    private int requestedWindow;
    /**
     * Revision of the last accepted snapshot, or -1 before any has arrived. Cell clicks and
     * priority requests do nothing while it is negative.
     */
    private int revision = -1;
    /**
     * Tick counter and the tick of the last window request. tick uses them to time resends and
     * refreshes.
     */
    private int ticks;
    private int requestedAt;
    /**
     * subscribed holds from the first visible tick until closeSubscription. pending means a
     * request for a window other than receivedWindow has not been answered yet.
     */
    private boolean subscribed;
    private boolean pending;
    private boolean dragging;

    public DrivePanel(MESTMenu menu, ScreenStyle style) {
        this.menu = menu;
        this.style = style;
        // The scrollbar ignores the wheel, so wheel input goes through mouseScrolled, which calls
        // syncWindow after each scroll.
        scrollbar.setCaptureMouseWheel(false);
    }

    @Override
    public String id() {
        return "drive";
    }

    @Override
    public Component title() {
        return Component.translatable("gui.mesplicedterminal.drive");
    }

    @Override
    public Icon icon() {
        return Icon.BACKGROUND_STORAGE_CELL;
    }

    @Override
    public void renderIcon(GuiGraphics g, int x, int y, int w, int h, float opacity) {
        MestGuiIcons.blit(g, 12, 0, x, y, w, h, opacity);
    }

    @Override
    public ModuleDefaults defaults() {
        return new ModuleDefaults(false, false, false, false);
    }

    @Override
    public int defaultWidth() {
        return 218;
    }

    @Override
    public int defaultHeight() {
        return 198;
    }

    @Override
    public int minWidth() {
        // Includes GUTTER, so the scroll track keeps its space even at the minimum width.
        return 14 + contentRightInset + 90 + 2 + GUTTER;
    }

    @Override
    public int minHeight() {
        return 78;
    }

    @Override
    public int contentTop() {
        // The search strip takes SEARCH_ROW pixels under the title bar, so the grid, hit tests and
        // scrollbar all start lower. contentHeight shrinks by the same amount and is clamped at 0.
        return super.contentTop() + SEARCH_ROW;
    }

    @Override
    public int contentHeight() {
        return Math.max(0, super.contentHeight() - SEARCH_ROW);
    }

    @Override
    public boolean inTitleBarControls(double mx, double my) {
        // 搜索框也算标题栏控件，点击它时不拖动模块
        return super.inTitleBarControls(mx, my)
                || searchField != null && searchField.visible && searchField.isMouseOver(mx, my);
    }

    @Override
    public boolean expandsVertically() {
        return true;
    }

    @Override
    public void layoutSlots() {
        layoutSearch();
        layoutScrollbar();
        // 尺寸变化后列数随之改变，按新的滚动位置重新同步请求窗口
        if (subscribed) {
            syncWindow();
        }
    }

    /** 接收驱动器列表，按服务端确认的窗口更新本地缓存。 */
    public void update(DriveCellListPacket packet) {
        // Drops packets for another container and packets that arrive after unsubscribing.
        if (!subscribed || packet.containerId() != menu.containerId) {
            return;
        }
        // Accepts a window other than the requested one only when the request pointed at or past
        // totalSlots and the server answered with an earlier start. For example, a request for 30
        // with 20 slots in total accepts window 10. A reply carrying window 0 to a request for 10
        // is stale and is ignored.
        if (packet.windowStart() != requestedWindow
                && (requestedWindow < packet.totalSlots() || packet.windowStart() > requestedWindow)) {
            return;
        }
        groups = List.copyOf(packet.groups());
        rows = List.copyOf(packet.rows());
        receivedWindow = packet.windowStart();
        revision = packet.revision();
        // Taking the received start as the request clears pending, which stops the 10-tick resend.
        requestedWindow = receivedWindow;
        pending = false;
        // Hits arrive as absolute slot numbers across all groups, the same numbering drawGroup
        // looks up with slotStart + slot.
        var bitset = new BitSet();
        for (int absolute : packet.matches()) {
            bitset.set(absolute);
        }
        matches = bitset;
        matchCount = packet.matches().size();
        editing = packet.editing();
        // The new groups may change the total height. The scroll range is recomputed before
        // scrollToSlot and syncWindow run, because both rely on it.
        layoutScrollbar();
        if (packet.searchId() == pendingScrollId) {
            // 回执对应待定位的搜索：滚到第一个命中
            pendingScrollId = -1;
            if (!packet.matches().isEmpty()) {
                scrollToSlot(packet.matches().get(0));
            }
        }
        // New groups or a scroll to the first hit can put the viewport top in another group, which
        // requests that group's window.
        syncWindow();
    }

    /** 把给定全局槽位序号所在的行滚到视口顶部。 */
    private void scrollToSlot(int absolute) {
        // Adds the heights of all whole groups before the target, then the target's row inside its
        // group; the target group's header is not added. With two 10-slot groups at 5 columns (54
        // px each), slot 17 gives 54 + (7 / 5) * 18 = 72 px, which is scroll 4. A slot past every
        // group ends at the total height.
        int off = 0;
        int cumulative = 0;
        for (DriveCellListPacket.Group group : groups) {
            if (absolute < cumulative + group.slots()) {
                off += (absolute - cumulative) / cellsPerRow() * SLOT;
                break;
            }
            off += groupHeight(group);
            cumulative += group.slots();
        }
        // Integer division drops any partial row, because the scrollbar counts in rows.
        scrollbar.setCurrentScroll(off / SLOT);
    }

    private void onSearchChanged(String value) {
        search = value;
        // 保持非负
        searchId = (searchId + 1) & 0x7FFFFFFF;
        // Only a non-blank search waits for its reply to scroll to a hit. A blank one clears the
        // local hits at once, without waiting for the server.
        pendingScrollId = search.isBlank() ? -1 : searchId;
        if (search.isBlank()) {
            matches = new BitSet();
            matchCount = 0;
        }
        // Nothing is sent while unsubscribed; tick resends the search on the next subscription.
        if (subscribed) {
            sendSearch();
        }
    }

    /** 把关键字连同名称匹配的候选物品（最多 256 个）发给服务端求命中集。 */
    private void sendSearch() {
        // Surrounding whitespace is dropped, so a query made only of spaces sends no candidates.
        var query = search.strip();
        var candidates = new ArrayList<AEKey>();
        var repo = menu.getClientRepo();
        if (!query.isEmpty() && repo != null) {
            for (var entry : repo.getAllEntries()) {
                // Stops at MAX_KEYS candidates in the order getAllEntries yields them, so later
                // matching keys are left out.
                if (candidates.size() >= DriveCellSearchPacket.MAX_KEYS) {
                    break;
                }
                // A key is offered only if some of it is stored and PinyinSearch.contains finds
                // the query in its display name.
                if (entry.getStoredAmount() > 0 && PinyinSearch.contains(entry.getWhat().getDisplayName().getString(), query)) {
                    candidates.add(entry.getWhat());
                }
            }
        }
        // Sent even for an empty query, with an empty candidate list. update uses searchId to tell
        // which search a reply answers.
        PacketDistributor.sendToServer(new DriveCellSearchPacket(menu.containerId, searchId, query, candidates));
    }

    /**
     * 每 tick 入口：负责订阅、重发请求与定期刷新。
     */
    public void tick(boolean visible) {
        ticks++;
        // Runs even while hidden, so the field hides and loses focus in the same tick the panel
        // hides.
        layoutSearch();
        if (!visible) {
            // A hidden panel calls this every tick. The unsubscribe packet goes out only on the
            // first of those calls, because subscribed is false afterwards.
            closeSubscription();
            return;
        }
        if (!subscribed) {
            subscribed = true;
            // 首次可见：从头请求窗口，有搜索词则重发搜索
            requestWindow(0);
            if (!search.isBlank()) {
                pendingScrollId = searchId;
                sendSearch();
            }
        } else if (pending && ticks - requestedAt >= 10) {
            // 请求的窗口未到：10 tick 后重发
            requestWindow(requestedWindow);
        } else if (!pending && ticks - requestedAt >= 40) {
            // 已收到数据：每 40 tick 刷新一次
            requestWindow(requestedWindow);
        }
    }

    /** 退订并清空本地缓存。 */
    public void closeSubscription() {
        if (subscribed) {
            // A request with window -1 is the unsubscribe message for this container.
            PacketDistributor.sendToServer(new DriveCellRequestPacket(menu.containerId, -1));
        }
        subscribed = false;
        pending = false;
        dragging = false;
        revision = -1;
        receivedWindow = -1;
        // Reset to 0 so the next subscription starts at the top and update accepts the reply to
        // its first request.
        requestedWindow = 0;
        groups = List.of();
        rows = List.of();
        matches = new BitSet();
        matchCount = 0;
        // Search text and searchId are kept, so the next subscription can resend the same query.
        scrollbar.setCurrentScroll(0);
    }

    private void requestWindow(int slotStart) {
        requestedWindow = slotStart;
        requestedAt = ticks;
        // Re-requesting the window already held does not set pending, so only requests for a new
        // window are resent after 10 ticks.
        pending = receivedWindow != requestedWindow;
        PacketDistributor.sendToServer(new DriveCellRequestPacket(
                menu.containerId, requestedWindow));
    }

    /** 以视口顶部所在组的第一个槽位作为窗口起点，变化时重新请求。 */
    private void syncWindow() {
        if (!subscribed || groups.isEmpty()) {
            return;
        }
        // The chosen window starts at the first slot of the group that holds the viewport top. With
        // two groups of 10 slots at 5 columns (54 px each), scroll 60 gives window start 10.
        int scroll = scrollPixels();
        int y = 0;
        int slotStart = 0;
        for (DriveCellListPacket.Group group : groups) {
            int height = groupHeight(group);
            if (y + height > scroll) {
                break;
            }
            y += height;
            slotStart += group.slots();
        }
        // Requests only when the chosen start changes, so scrolling inside one group sends
        // nothing.
        if (slotStart != requestedWindow) {
            requestWindow(slotStart);
        }
    }

    // ---- 布局 ----

    private int cellsPerRow() {
        // Columns are whatever fits inside the frame, with at least 1. For example, content width
        // 100 gives listWidth 91 and (91 - 2) / 18 = 4 columns.
        return Math.max(1, (listWidth() - FRAME * 2) / SLOT);
    }

    private int cellRows(DriveCellListPacket.Group group) {
        // Ceiling division: 10 slots at 4 columns take 3 rows. A group with 0 slots takes no rows
        // and keeps only its header.
        return (group.slots() + cellsPerRow() - 1) / cellsPerRow();
    }

    private int groupHeight(DriveCellListPacket.Group group) {
        return HEADER + cellRows(group) * SLOT;
    }

    private int cellX(int slot) {
        return gridLeft() + slot % cellsPerRow() * SLOT;
    }

    private int cellY(int groupTop, int slot) {
        return groupTop + HEADER + slot / cellsPerRow() * SLOT;
    }

    /** 所有组的总像素高度。 */
    private int totalHeight() {
        int total = 0;
        for (DriveCellListPacket.Group group : groups) {
            total += groupHeight(group);
        }
        return total;
    }

    /** 当前滚动像素偏移，限制在 0 到总高减视口高之间。 */
    private int scrollPixels() {
        // The scrollbar range is rounded up to whole rows, so its last position can go past the
        // real overflow, and the min clamps it. For example, 130 px of groups in a 100 px view
        // gives a range of 2 rows (36 px), clamped here to 30 px.
        return Math.min(scrollbar.getCurrentScroll() * SLOT, Math.max(0, totalHeight() - innerHeight()));
    }

    private int listWidth() {
        return Math.max(1, contentWidth() - GUTTER);
    }

    private int gridLeft() {
        return contentLeft() + FRAME;
    }

    private int gridRight() {
        return gridLeft() + cellsPerRow() * SLOT;
    }

    private int innerTop() {
        return contentTop() + FRAME;
    }

    private int innerHeight() {
        return Math.max(0, contentHeight() - FRAME * 2);
    }

    private int trackX() {
        return gridRight() + FRAME + TRACK_GAP + TRACK_SHIFT_X;
    }

    private void layoutScrollbar() {
        int range = Math.max(0, totalHeight() - innerHeight());
        // The range is in rows, rounded up so the bottom of the list can be reached.
        scrollbar.setRange(0, (range + SLOT - 1) / SLOT, 1);
        scrollbar.setHeight(Math.max(1, contentHeight() - FRAME * 2));
        scrollbar.setPosition(new Point(trackX() - FRAME, contentTop()));
    }

    /** 由驱动序号与槽位找到窗口内快照行的下标；不在已收窗口内或对不上时返回 -1。 */
    private int slotIndex(int drive, int slot) {
        // Turns (drive, slot) into an absolute slot by adding the slot counts of earlier groups,
        // then subtracts receivedWindow. With groups of 10 and 8 slots and window 10, drive 1 slot
        // 3 is absolute 13, which is row 3. The drive and slot check rejects rows that do not line
        // up with the current groups.
        int abs = slot;
        for (int index = 0; index < drive; index++) {
            abs += groups.get(index).slots();
        }
        int index = abs - receivedWindow;
        if (index < 0 || index >= rows.size()) {
            return -1;
        }
        DriveCellListPacket.Row row = rows.get(index);
        return row.drive() == drive && row.slot() == slot ? index : -1;
    }

    /** 优先级按钮贴在网格右缘内侧。 */
    private int priorityX() {
        return gridRight() - PRIORITY_BUTTON - FRAME;
    }

    /** 组标题条的命中区域。 */
    private enum HeaderPart {NAME, PRIORITY}

    private record HeaderHit(int group, HeaderPart part) {
    }

    /**
     * Walks the groups top to bottom from the scrolled position and tests only each group's
     * HEADER-pixel band.
     */
    private HeaderHit headerAt(double mx, double my) {
        if (!inList(mx, my)) {
            return null;
        }
        int groupTop = innerTop() - scrollPixels();
        for (int index = 0; index < groups.size(); index++) {
            if (my >= groupTop && my < groupTop + HEADER) {
                DriveCellListPacket.Group group = groups.get(index);
                // The priority box is 16 px square, one pixel below the header top, and exists
                // only for editable groups.
                if (group.editable() && mx >= priorityX() && mx < priorityX() + PRIORITY_BUTTON
                        && my >= groupTop + FRAME && my < groupTop + FRAME + PRIORITY_BUTTON) {
                    return new HeaderHit(index, HeaderPart.PRIORITY);
                }
                // For editable groups the name area ends 2 px left of the button, leaving a gap
                // that hits nothing. Other groups use the full grid width.
                return mx < (group.editable() ? priorityX() - FRAME * 2 : gridRight())
                        ? new HeaderHit(index, HeaderPart.NAME) : null;
            }
            groupTop += groupHeight(groups.get(index));
        }
        return null;
    }

    /** 鼠标所在的单元格；空白格或窗口外的格子返回 null。 */
    private CellHit cellAt(double mx, double my) {
        if (!inList(mx, my)) {
            return null;
        }
        // A position outside the columns, such as in the gutter, hits no cell.
        int relX = (int) mx - gridLeft();
        if (relX < 0 || relX >= cellsPerRow() * SLOT) {
            return null;
        }
        int column = relX / SLOT;
        int groupTop = innerTop() - scrollPixels();
        for (int index = 0; index < groups.size(); index++) {
            DriveCellListPacket.Group group = groups.get(index);
            int top = groupTop + HEADER;
            if (my >= top && my < top + cellRows(group) * SLOT) {
                // The slot is the row within the group times the column count, plus the column.
                // With 4 columns, the second row and third column is 1 * 4 + 2 = 6.
                int slot = ((int) (my - top) / SLOT) * cellsPerRow() + column;
                // 超出本组槽位数的空白格
                if (slot >= group.slots()) {
                    return null;
                }
                // 已收窗口外的格子没有快照行
                int rowIndex = slotIndex(index, slot);
                return rowIndex < 0 ? null : new CellHit(index, rowIndex, rows.get(rowIndex));
            }
            groupTop += groupHeight(group);
        }
        return null;
    }

    private boolean inList(double mx, double my) {
        // visible is the module's own flag. The bounds are the grid area inside the frame, below
        // the search strip.
        return visible
                && mx >= gridLeft() && mx < gridRight()
                && my >= innerTop() && my < innerTop() + innerHeight();
    }

    /**
     * 鼠标下单元格中的物品，没有则为空。
     */
    public ItemStack hoveredItem(int x, int y) {
        CellHit hit = cellAt(x, y);
        // Returns the row's stack, which is itself empty for an empty cell.
        return hit == null ? ItemStack.EMPTY : hit.row().stack();
    }

    /**
     * 鼠标下单元格的提示：状态、字节与类型用量、离线与编辑提示。
     *
     * <p>物品带组件改动时不显示用量。</p>
     */
    public List<Component> hoveredCellDetails(int x, int y) {
        CellHit hit = cellAt(x, y);
        if (hit == null || hit.row().stack().isEmpty()) {
            return List.of();
        }
        DriveCellListPacket.Row row = hit.row();
        var lines = new ArrayList<Component>();
        // status is used as an index into CellState.values().
        CellState state = CellState.values()[row.status()];
        lines.add(Component.translatable("gui.mesplicedterminal.drive.status",
                        Component.translatable("gui.mesplicedterminal.drive.status." + state.name().toLowerCase(Locale.ROOT))
                                .withColor(state.getStateColor()))
                .withStyle(ChatFormatting.GRAY));
        // The byte and type lines need a capacity, some bytes in use, and a stack with no
        // component changes.
        if (row.hasCapacity() && row.usedBytes() > 0 && row.stack().getComponentsPatch().isEmpty()) {
            lines.add(Component.translatable("gui.mesplicedterminal.drive.bytes",
                    number(row.usedBytes()), number(row.totalBytes())).withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable("gui.mesplicedterminal.drive.types",
                    number(row.usedTypes()), number(row.totalTypes())).withStyle(ChatFormatting.GRAY));
        }
        if (!groups.get(hit.group()).powered()) {
            lines.add(Component.translatable("gui.mesplicedterminal.drive.offline").withStyle(ChatFormatting.RED));
        }
        // Always ends with the edit hint, which matches the right-click EDIT action in
        // mouseClicked.
        lines.add(Component.translatable("gui.mesplicedterminal.drive.edit_hint").withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    /** 组标题条提示：名称区给组概要，优先级按钮给优先级说明。 */
    public List<Component> hoveredText(int x, int y) {
        HeaderHit hit = headerAt(x, y);
        if (hit == null) {
            return List.of();
        }
        DriveCellListPacket.Group group = groups.get(hit.group());
        // The name area gives the group summary. The priority button gives its value plus the
        // insertion and extraction hints from GuiText.
        return switch (hit.part()) {
            case NAME -> groupSummary(hit.group(), group);
            case PRIORITY -> List.of(
                    GuiText.Priority.text(),
                    Component.translatable("gui.mesplicedterminal.drive.priority.value", number(group.priority()))
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("gui.mesplicedterminal.drive.priority.open").withStyle(ChatFormatting.GRAY),
                    GuiText.PriorityInsertionHint.text().copy().withStyle(ChatFormatting.DARK_GRAY),
                    GuiText.PriorityExtractionHint.text().copy().withStyle(ChatFormatting.DARK_GRAY));
        };
    }

    /** 组概要：名称、位置、在线状态、单元数、字节用量与优先级。 */
    private List<Component> groupSummary(int groupIndex, DriveCellListPacket.Group group) {
        // Counts non-empty cells among the locally held rows, so only the group's cells inside the
        // received window count as used.
        int used = 0;
        for (DriveCellListPacket.Row row : rows) {
            if (row.drive() == groupIndex && !row.stack().isEmpty()) {
                used++;
            }
        }
        var out = new ArrayList<Component>();
        out.add(group.name());
        out.add(Component.translatable("gui.mesplicedterminal.drive.location", group.location())
                .withStyle(ChatFormatting.GRAY));
        out.add(Component.translatable(group.powered()
                        ? "gui.mesplicedterminal.drive.online" : "gui.mesplicedterminal.drive.offline")
                .withStyle(group.powered() ? ChatFormatting.GREEN : ChatFormatting.RED));
        out.add(Component.translatable("gui.mesplicedterminal.drive.cells", used, group.slots())
                .withStyle(ChatFormatting.GRAY));
        // 有容量才显示字节用量
        long groupUsed = group.usedBytes();
        long groupTotal = group.totalBytes();
        // A total of 0 or less means no capacity, and the byte line is left out.
        if (groupTotal > 0) {
            out.add(Component.translatable("gui.mesplicedterminal.drive.bytes",
                    number(groupUsed), number(groupTotal)).withStyle(ChatFormatting.GRAY));
        }
        if (group.editable()) {
            out.add(Component.translatable("gui.mesplicedterminal.drive.priority.value", number(group.priority()))
                    .withStyle(ChatFormatting.GRAY));
        }
        return out;
    }

    /** 带千分位的数字。 */
    private static String number(long value) {
        // %,d with Locale.ROOT groups digits with commas whatever the player's locale, so 1234567
        // becomes 1,234,567.
        return String.format(Locale.ROOT, "%,d", value);
    }

    private void openPriority(int group) {
        // Needs a snapshot and an editable group in range. The group index is sent with the
        // revision of the snapshot it was read from.
        if (revision < 0 || group < 0 || group >= groups.size() || !groups.get(group).editable()) {
            return;
        }
        PacketDistributor.sendToServer(new DrivePriorityPacket(menu.containerId, revision, group));
    }

    @Override
    public void renderBackgroundContent(GuiGraphics g, Font font, int mouseX, int mouseY, float partialTicks) {
        // The field is created on the first frame that has a Font. It is then moved on every frame
        // so it follows the module's current position.
        ensureSearch(font);
        layoutSearch();
        // 搜索条：输入框 + 右侧命中数
        if (searchField != null) {
            searchField.render(g, mouseX, mouseY, partialTicks);
            // 只在有搜索词时显示命中数
            if (searchField.visible && !search.isBlank()) {
                // The hit count sits 4 px past the field's fixed width, on the same strip.
                g.drawString(font, Component.translatable("gui.mesplicedterminal.drive.matches", matchCount),
                        contentLeft() + SEARCH_WIDTH + 4, y + TITLE_BAR + 2, SLOT_BORDER, false);
            }
        }

        // When the content area has collapsed, nothing below the search strip is drawn.
        if (contentWidth() <= 0 || contentHeight() <= 0) {
            return;
        }
        int left = gridLeft();
        int top = innerTop();
        int bottom = top + innerHeight();
        // Hover targets are resolved once per frame and passed down, so hit tests use the same
        // scroll offset as the drawing.
        CellHit hovered = cellAt(mouseX, mouseY);
        HeaderHit hoveredHeader = headerAt(mouseX, mouseY);

        drawWell(g);

        // 只绘制与视口相交的组，其余由裁切处理
        g.enableScissor(left, top, gridRight(), bottom);
        try {
            int groupTop = top - scrollPixels();
            int slotStart = 0;
            for (int drive = 0; drive < groups.size(); drive++) {
                DriveCellListPacket.Group group = groups.get(drive);
                int height = groupHeight(group);
                // Groups wholly above or below the viewport are skipped. Their height and slot
                // count still advance groupTop and slotStart, so later groups stay aligned.
                if (groupTop + height > top && groupTop < bottom) {
                    drawGroup(g, font, drive, group, groupTop, slotStart,
                            hovered == null ? -1 : hovered.index(),
                            hoveredHeader != null && hoveredHeader.group() == drive ? hoveredHeader.part() : null);
                }
                groupTop += height;
                slotStart += group.slots();
            }
            // The empty message waits for a first packet, so it does not appear while the first
            // request is still in flight.
            if (groups.isEmpty() && receivedWindow >= 0) {
                g.drawString(font, Component.translatable("gui.mesplicedterminal.drive.empty"),
                        left + 2, top + 3, SLOT_BORDER, false);
            }
        } finally {
            // Running in finally undoes the scissor even if drawing a group throws.
            g.disableScissor();
        }
        // 滚动条在裁切区外绘制
        drawTrack(g, trackX(), contentTop(), contentHeight());
        scrollbar.drawForegroundLayer(g, new Rect2i(0, 0, 0, 0), new Point(mouseX, mouseY));
    }

    private void drawGroup(GuiGraphics g, Font font, int drive, DriveCellListPacket.Group group,
                           int groupTop, int slotStart, int hoveredRow, HeaderPart hoveredHeader) {
        int left = gridLeft();
        // The name area ends 2 px left of the priority button, or 2 px inside the grid edge for
        // groups without one.
        int right = group.editable() ? priorityX() - FRAME * 2 : gridRight() - 2;
        // 离线提示贴在名称区右端
        if (!group.powered()) {
            Component offline = Component.translatable("gui.mesplicedterminal.drive.offline");
            // The offline label is right-aligned to that edge, and the name then stops 4 px before
            // the label.
            right -= font.width(offline);
            g.drawString(font, offline, right, groupTop + 6, COLOR_OFFLINE, false);
            right -= 4;
        }
        // 组图标缩放到一半
        g.pose().pushPose();
        g.pose().translate(left + 2, groupTop + 5, 0);
        // Half scale turns the 16 px item into an 8 px icon at left + 2. The name therefore starts
        // at left + 12, which is 2 + 8 + 2.
        g.pose().scale(0.5f, 0.5f, 1);
        g.renderItem(new ItemStack(group.icon()), 0, 0);
        g.pose().popPose();
        String name = group.name().getString();
        // 名称过长时截断并加省略号
        int maxWidth = Math.max(0, right - left - 12);
        // Shortens the name so the prefix plus "..." fits. With 60 px available and "..." 9 px
        // wide, for example, the kept prefix is at most 51 px.
        if (font.width(name) > maxWidth) {
            name = font.plainSubstrByWidth(name, Math.max(0, maxWidth - font.width("...")))
                    + "...";
        }
        g.drawString(font, name, left + 12, groupTop + 6,
                group.powered() ? titleColor(group) : SLOT_BORDER, false);
        if (group.editable()) {
            drawPriorityButton(g, priorityX(), groupTop + FRAME, hoveredHeader == HeaderPart.PRIORITY);
        }

        int columns = cellsPerRow();
        for (int slot = 0; slot < group.slots(); slot++) {
            int x = cellX(slot);
            int y = cellY(groupTop, slot);
            drawSlotCell(g, x, y, slot % columns, columns);
            // A cell outside the received window has no row and shows the placeholder, just like
            // an empty cell.
            int rowIndex = slotIndex(drive, slot);
            DriveCellListPacket.Row row = rowIndex >= 0 ? rows.get(rowIndex) : null;
            if (row != null && !row.stack().isEmpty()) {
                g.renderItem(row.stack(), x + 1, y + 1);
                drawCellState(g, row, x, y, group.powered());
            } else {
                // 空槽或窗口外：显示存储单元占位图标
                Icon.BACKGROUND_STORAGE_CELL.getBlitter().dest(x + 1, y + 1).blit(g);
            }
            // Hits are looked up by absolute slot, so cells outside the received window can still
            // be highlighted.
            boolean searched = !search.isBlank() && matches.get(slotStart + slot);
            // Hover compares row indices, so only cells that have a snapshot row highlight.
            boolean hovered = rowIndex >= 0 && rowIndex == hoveredRow;
            boolean editing = slotStart + slot == this.editing;
            if (searched || hovered || editing) {
                // 高亮抬高 z 值，盖在物品之上
                g.pose().pushPose();
                // Lifting z by 250 puts the highlights over the item just rendered, and over
                // drawCellState's overlay at z 200.
                g.pose().translate(0, 0, 250);
                if (searched) {
                    drawRainbowHighlight(g, x + 1, y + 1);
                }
                if (editing) {
                    drawEditingOutline(g, x + 1, y + 1);
                }
                if (hovered) {
                    int ix = x + 1;
                    int iy = y + 1;
                    // Draws border lines around the 16 px item area, then a translucent fill over
                    // it.
                    g.hLine(ix, ix + 16, iy - 1, SLOT_HOVER_BORDER);
                    g.hLine(ix - 1, ix + 16, iy + 16, SLOT_HOVER_BORDER);
                    g.vLine(ix - 1, iy - 2, iy + 16, SLOT_HOVER_BORDER);
                    g.vLine(ix + 16, iy - 2, iy + 16, SLOT_HOVER_BORDER);
                    g.fillGradient(RenderType.guiOverlay(),
                        x + 1, y + 1, x + 16 + 1, y + 16 + 1, SLOT_HOVER_FILL, SLOT_HOVER_FILL, 0);
                }
                g.pose().popPose();
            }
        }
    }

    /** 网格区底色与浅色边框。 */
    private void drawWell(GuiGraphics g) {
        int wx = contentLeft();
        int wt = contentTop();
        // The well spans only the used columns plus one frame pixel, so its right edge follows
        // cellsPerRow rather than the full content width.
        int wr = gridRight() + FRAME;
        int wb = contentTop() + contentHeight();
        g.fill(wx, wt, wr, wb, WELL_FILL);
        // Four 1 px light lines trace the well's edges.
        g.fill(wx, wt, wr, wt + 1, 0xFFE5E7ED);
        g.fill(wx, wb - 1, wr, wb, 0xFFE5E7ED);
        g.fill(wx, wt, wx + 1, wb, 0xFFE5E7ED);
        g.fill(wr - 1, wt, wr, wb, 0xFFE5E7ED);
    }

    /** 编辑中槽位的描边。 */
    private static void drawEditingOutline(GuiGraphics g, int x, int y) {
        // A 1 px ring just outside the 16 px item area that starts at (x, y).
        g.fill(x - 1, y - 1, x + 16 + 1, y, EDITING_OUTLINE);
        g.fill(x - 1, y + 16, x + 16 + 1, y + 16 + 1, EDITING_OUTLINE);
        g.fill(x - 1, y, x, y + 16, EDITING_OUTLINE);
        g.fill(x + 16, y, x + 16 + 1, y + 16, EDITING_OUTLINE);
    }

    /** 命中格彩虹描边（4 秒一周 HSV 匀速）+ 淡色底。 */
    private static void drawRainbowHighlight(GuiGraphics g, int x, int y) {
        // The hue runs from 0 to 1 once every 4000 ms; 1000 ms into a cycle it is 0.25. Only the
        // RGB bits of hsvToRgb are kept, so the alpha can be set below.
        float hue = (System.currentTimeMillis() % RAINBOW_PERIOD_MS) / (float) RAINBOW_PERIOD_MS;
        int rgb = Mth.hsvToRgb(hue, 1.0f, 1.0f) & 0x00FFFFFF;
        // The ring is drawn at alpha 0xA0 and the inner fill at the fainter alpha 0x3C, both in
        // the same hue.
        int color = 0xA0000000 | rgb;
        g.fill(x - 1, y - 1, x + 16 + 1, y, color);
        g.fill(x - 1, y + 16, x + 16 + 1, y + 16 + 1, color);
        g.fill(x - 1, y, x, y + 16, color);
        g.fill(x + 16, y, x + 16 + 1, y + 16, color);
        g.fill(x, y, x + 16, y + 16, 0x3C000000 | rgb);
    }

    /** 一个槽位格：底色 + 上下边框；首列不画左边框，末列不画右边框。 */
    private static void drawSlotCell(GuiGraphics g, int x, int y, int column, int columnCount) {
        // Each neighbouring cell draws its own side, so inner borders are 2 px wide. The outer
        // left and right edges are left to the well.
        g.fill(x, y, x + SLOT, y + SLOT, SLOT_FILL);
        g.fill(x, y, x + SLOT, y + 1, SLOT_BORDER);
        g.fill(x, y + SLOT - 1, x + SLOT, y + SLOT, SLOT_BORDER);
        if (column > 0) {
            g.fill(x, y, x + 1, y + SLOT, SLOT_BORDER);
        }
        if (column < columnCount - 1) {
            g.fill(x + SLOT - 1, y, x + SLOT, y + SLOT, SLOT_BORDER);
        }
    }

    /**
     * 按组字节用量给标题着色；无容量时用默认色。
     */
    private static int titleColor(DriveCellListPacket.Group group) {
        if (group.totalBytes() <= 0) {
            return 0xFF413F54;
        }
        // The usage ratio is capped at 1, then tinted in three bands. Below 0.75, t rises to 0.35
        // from the default color toward the warning color; 0.5 gives 0.5 / 0.75 * 0.35 ≈ 0.23.
        // From 0.75 to 0.95, t rises from 0 to 0.5 between the warning and full colors; 0.85 gives
        // 0.25. From 0.95 up the full color is used unchanged.
        double fill = Math.min(1.0, (double) group.usedBytes() / group.totalBytes());
        if (fill < 0.75) {
            return mix(0xFF413F54, COLOR_TITLE_WARN, (fill / 0.75) * 0.35);
        }
        if (fill < 0.95) {
            return mix(COLOR_TITLE_WARN, COLOR_TITLE_FULL, ((fill - 0.75) / 0.20) * 0.5);
        }
        return COLOR_TITLE_FULL;
    }

    private static int mix(int a, int b, double t) {
        // Each channel is interpolated linearly and rounded, and alpha is forced opaque. A channel
        // going from 60 to 160 at t = 0.25 becomes 85.
        int red = (int) Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int green = (int) Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int blue = (int) Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * 缩小的优先级按钮：标签页按钮底板 + 优先级图标，悬停时叠加一层白色高光。
     */
    private static void drawPriorityButton(GuiGraphics g, int x, int y, boolean hovered) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        // Drawn at 0.8 scale from (x, y). The hover overlay is drawn after popping, in unscaled
        // pixels, one pixel inside the 16 px box that headerAt tests.
        g.pose().scale(PRIORITY_SCALE, PRIORITY_SCALE, 1);
        Icon.TAB_BUTTON_BACKGROUND.getBlitter().dest(0, 0).blit(g);
        Icon.PRIORITY.getBlitter().dest(2, 1).blit(g);
        g.pose().popPose();
        if (hovered) {
            g.fill(x + 1, y + 1, x + PRIORITY_BUTTON - 1, y + PRIORITY_BUTTON - 1, 0x40FFFFFF);
        }
    }

    /** 单元右上角状态 LED 与底部容量条；离线时整格蒙一层暗色。 */
    private static void drawCellState(GuiGraphics g, DriveCellListPacket.Row row, int x, int y, boolean powered) {
        // status indexes CellState.values(), as in hoveredCellDetails. Unpowered groups get a dark
        // LED instead of the state color.
        CellState state = CellState.values()[row.status()];
        int color = powered ? (0xFF000000 | state.getStateColor()) : COLOR_LED_OFF;
        g.pose().pushPose();
        // z 200 keeps the LED, the bar and the dimming above the item.
        g.pose().translate(0, 0, 200);
        // A 4 px dark square at the top right, with a 2 px LED in its centre.
        g.fill(x + 13, y + 1, x + 17, y + 5, 0xFF1A1A1A);
        g.fill(x + 14, y + 2, x + 16, y + 4, color);
        if (row.hasCapacity()) {
            double fill = Math.min(1.0, (double) row.usedBytes() / row.totalBytes());
            // The bar is round(16 * fill) px wide, and at least 1 px once any byte is used. 100 of
            // 1000 bytes gives 1.6, drawn as 2 px; 1 of 1000 rounds to 0 and is raised to 1.
            int width = row.usedBytes() > 0 ? Math.max(1, (int) Math.round((SLOT - 2) * fill)) : 0;
            // A 2 px dark track across the bottom of the cell, with the coloured bar filling its
            // upper pixel row.
            g.fill(x + 1, y + SLOT - 3, x + SLOT - 1, y + SLOT - 1, 0xFF000000);
            if (width > 0) {
                g.fill(x + 1, y + SLOT - 3, x + 1 + width, y + SLOT - 2, color);
            }
        }
        if (!powered) {
            g.fill(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, 0x55303038);
        }
        g.pose().popPose();
    }

    private static void drawTrack(GuiGraphics g, int x, int y, int height) {
        // hLine and vLine take inclusive ends, so right and bottom are the last pixel column and
        // row.
        int right = x + TRACK_WIDTH - 1;
        int bottom = y + height - 1;
        g.hLine(x, right, y, TRACK_BORDER);
        g.hLine(x, right, bottom, TRACK_BORDER);
        g.vLine(x, y, bottom, TRACK_BORDER);
        g.vLine(right, y, bottom, TRACK_BORDER);
        g.fill(x + 1, y + 1, x + TRACK_WIDTH - 1, bottom, TRACK_FILL);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The resize handle is left to the dock, so a click there returns false before anything
        // else runs.
        if (inResizeHandle(mx, my)) {
            return false;
        }
        // Any click outside the module takes focus away from the search field.
        if (!visible || !contains(mx, my)) {
            // 点在模块外：搜索框失焦
            if (searchField != null) {
                searchField.setFocused(false);
            }
            return false;
        }
        // 右键搜索框：清空并聚焦
        if (searchField != null && searchField.visible && searchField.isMouseOver(mx, my) && button == 1) {
            // setValue runs the responder, so the cleared text goes through onSearchChanged just
            // like typed text.
            searchField.setValue("");
            setSearchFocused(true);
            return true;
        }
        // Any other click the field takes gives it focus and updates the screen's focused element
        // to match.
        if (searchField != null && searchField.mouseClicked(mx, my, button)) {
            setSearchFocused(true);
            return true;
        }
        // 点在搜索框以外：搜索框失焦
        if (searchField != null) {
            searchField.setFocused(false);
        }
        // Clicks inside the module but outside the grid, such as on the track, are left unhandled
        // here.
        if (!inList(mx, my)) {
            return false;
        }
        // 标题条：左键点优先级按钮打开优先级设置，其余点击只吞掉
        HeaderHit header = headerAt(mx, my);
        if (header != null) {
            if (button == 0 && header.part() == HeaderPart.PRIORITY) {
                openPriority(header.group());
            }
            // Header clicks are always consumed and never reach the cell lookup.
            return true;
        }
        CellHit hit = cellAt(mx, my);
        // Only the left and right buttons act on cells, and only after a snapshot has arrived; any
        // other case is returned as unhandled.
        if (hit == null || button != 0 && button != 1 || revision < 0) {
            return false;
        }
        // 右键编辑，Shift+左键快速移动，左键取到光标
        DriveCellActionPacket.Action action = button == 1
                ? DriveCellActionPacket.Action.EDIT
                : Screen.hasShiftDown()
                ? DriveCellActionPacket.Action.QUICK_MOVE
                : DriveCellActionPacket.Action.CURSOR;
        // The index sent is the row's position in the received window, so it only has meaning
        // together with that snapshot's revision.
        PacketDistributor.sendToServer(new DriveCellActionPacket(menu.containerId, revision,
                hit.index(), action));
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollY) {
        if (!visible || scrollY == 0 || !contains(mx, my)) {
            return false;
        }
        // Each wheel notch moves three rows, toward the top when scrollY is positive. The window
        // is then resynced.
        scrollbar.setCurrentScroll(scrollbar.getCurrentScroll() - 3 * (int) Math.signum(scrollY));
        syncWindow();
        return true;
    }

    @Override
    public boolean scrollbarPressed(double mx, double my) {
        // Only presses on the 5 px track column, within the content height, start a drag.
        if (!visible || mx < trackX() || mx >= trackX() + TRACK_WIDTH
                || my < contentTop() || my >= contentTop() + contentHeight()) {
            return false;
        }
        // dragging records whether the scrollbar took the press. The window is resynced either
        // way, since a press can move the scroll.
        dragging = scrollbar.onMouseDown(new Point((int) mx, (int) my), 0);
        syncWindow();
        return dragging;
    }

    @Override
    public boolean scrollbarDragged(double mx, double my) {
        if (!dragging) {
            return false;
        }
        // Each drag step resyncs the window to the new scroll position.
        boolean consumed = scrollbar.onMouseDrag(new Point((int) mx, (int) my), 0);
        syncWindow();
        return consumed;
    }

    @Override
    public void scrollbarReleased() {
        if (dragging) {
            // onMouseUp is called only if a drag started; the flag is cleared either way.
            scrollbar.onMouseUp(new Point(0, 0), 0);
        }
        dragging = false;
    }

    @Override
    public boolean scrollbarDragging() {
        return dragging;
    }

    /** 搜索框有焦点时接收字符输入。 */
    public boolean searchCharTyped(char character, int modifiers) {
        // Characters reach the field only while it has focus. Otherwise this returns false and
        // leaves them to the caller.
        return searchField != null && searchField.isFocused() && searchField.charTyped(character, modifiers);
    }

    public boolean searchKeyPressed(int keyCode, int scanCode, int modifiers) {
        return searchField != null && searchField.isFocused()
                && searchField.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean isSearchFocused() {
        return searchField != null && searchField.isFocused();
    }

    /**
     * 设置搜索框焦点，并同步终端屏幕的焦点组件。
     */
    public void setSearchFocused(boolean focused) {
        if (searchField == null) {
            return;
        }
        searchField.setFocused(focused);
        // While the field is focused it is also the screen's focused element. On unfocus the
        // screen's focus is cleared only if it still points at the field, so another focused
        // widget is left alone.
        if (Minecraft.getInstance().screen instanceof MESTScreen screen) {
            if (focused) {
                screen.setFocused(searchField);
            } else if (screen.getFocused() == searchField) {
                screen.setFocused(null);
            }
        }
    }

    public AETextField searchField() {
        return searchField;
    }

    /** 把搜索框重新挂到终端屏幕上。 */
    public void rebindSearchField(MESTScreen screen) {
        // Does nothing until ensureSearch has created the field during rendering.
        if (searchField != null) {
            screen.attachPatternSearchField(searchField);
        }
    }

    private void ensureSearch(Font font) {
        if (searchField != null) {
            return;
        }
        // Created only once, on the first render, because it needs a Font.
        searchField = new AETextField(style, font, 0, 0, SEARCH_WIDTH, SEARCH_HEIGHT);
        searchField.setBordered(false);
        searchField.setMaxLength(DriveCellSearchPacket.MAX_QUERY);
        // The initial value is set before the responder is attached, so restoring the saved text
        // neither bumps searchId nor resends the search.
        searchField.setValue(search);
        searchField.setResponder(this::onSearchChanged);
        searchField.setPlaceholder(GuiText.SearchPlaceholder.text());
        // If a terminal screen is open, the field is attached to it at once. rebindSearchField
        // does the same later for a screen passed in.
        if (Minecraft.getInstance().screen instanceof MESTScreen screen) {
            screen.attachPatternSearchField(searchField);
        }
    }

    /**
     * 搜索框只在模块可见且绘制标题栏时显示，位于标题栏下方；隐藏时失焦。
     */
    private void layoutSearch() {
        if (searchField == null) {
            return;
        }
        boolean show = visible && drawsTitleBar();
        searchField.setVisible(show);
        if (show) {
            searchField.resize(SEARCH_WIDTH, SEARCH_HEIGHT);
            // The field sits one pixel below the title bar, and the hit count two pixels below it.
            searchField.move(new Point(contentLeft(), y + TITLE_BAR + 1));
        } else {
            // Hiding also removes focus, so the focus checks in searchCharTyped and
            // searchKeyPressed stop passing input to a hidden field.
            searchField.setFocused(false);
        }
    }
}
