/*
 * Serves a server-side, paged list of the storage cells held in the cell hosts of the grid that a
 * terminal menu is connected to, and carries out the player's actions on those cells. Client
 * requests and searches set a window start and a query. When the scheduler allows, serverTick
 * rescans the grid's hosts into a cached topology and runs a SnapshotJob that walks host slots
 * across several ticks, within a time budget and a cell and key budget. finish then builds one
 * group per host, and publish sends a DriveCellListPacket while keeping the window, rows, slot
 * references and a revision. act, openPriority and insertCells check the published grid (act and
 * openPriority also check the revision) before touching a slot, and afterwards invalidate cached
 * content and ask for a new snapshot.
 */
package com.quavero.mest.terminal;

import appeng.api.implementations.blockentities.IChestOrDrive;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.stacks.AEKey;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.blockentity.AEBaseInvBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.helpers.IPriorityHost;
import appeng.me.cells.BasicCellInventory;
import appeng.menu.MenuOpener;
import appeng.menu.implementations.PriorityMenu;
import appeng.menu.locator.ItemMenuHostLocator;

import com.quavero.mest.network.DriveCellActionPacket;
import com.quavero.mest.network.DriveCellListPacket;
import com.quavero.mest.terminal.workbench.CellWorkbenchLogic;
import com.quavero.mest.terminal.workbench.CellWorkbenchTarget;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.connection.ConnectionType;

public final class DriveCellSession {
    /**
     * Per-host slot cap: discover clamps each host's slots to this value and marks the scan
     * truncated when a host reports more cells than this.
     */
    private static final int MAX_SLOTS_PER_DRIVE = 128;
    /**
     * Tick spacing handed to the search scheduler when it is created.
     */
    private static final long MIN_REQUEST_TICKS = 5L;
    /**
     * Encoded-size limit for a single visible stack; a larger stack is sent as a bare item of the
     * same type.
     */
    private static final int MAX_STACK_BYTES = 32768;
    /**
     * Total encoded bytes allowed for full stacks in one window (512 KiB); each SnapshotJob starts
     * its stackBudget here and spends it row by row.
     */
    private static final int MAX_WINDOW_STACK_BYTES = 512 * 1024;
    /**
     * slots is the number of slots this view uses from the host: the smallest of the cell count,
     * the inventory slot count and MAX_SLOTS_PER_DRIVE.
     */
    private record Drive(
            IGridNode node,
            IChestOrDrive host,
            BlockEntity block,
            IItemHandler inventory,
            int slots) {}

    /**
     * expected is a copy of the slot's stack taken at snapshot time; act compares it with the live
     * slot before acting on the row.
     */
    private record SlotRef(Drive drive, int slot, ItemStack expected) {}

    /**
     * truncated is set when a host had more cells than the per-host cap, or when hosts beyond
     * MAX_GROUPS were dropped.
     */
    private record Scan(List<Drive> drives, boolean truncated) {}

    private final MESTMenu menu;
    /**
     * Grid of the last published list, or null after clear or after the empty list sent when no
     * grid is reachable; actions require it to equal the player's current grid.
     */
    private IGrid grid;
    /**
     * Bumped on every publish and sent with the packet; act and openPriority drop calls that carry
     * any other value, so a client acting on an older list is ignored.
     */
    private int revision;
    /**
     * -1 means nothing has been published since construction or clear; insertCells refuses to run
     * while it is negative.
     */
    private int windowStart = -1;
    private int totalSlots;
    private boolean truncated;
    private final DriveSearchScheduler scheduler = new DriveSearchScheduler(MIN_REQUEST_TICKS);
    private static final int CELLS_PER_TICK = 16;
    private static final int KEYS_PER_TICK = 256;
    private static final long CACHE_TICKS = 100L; // 5 seconds
    private static final long SEARCH_REFRESH_TICKS = 40L; // 2 seconds
    /**
     * Soft time budget per tick, 2 ms; advance checks it between steps, so one step may run past
     * it.
     */
    private static final long SOFT_NANOS_PER_TICK = 2_000_000L;
    /**
     * Read once from a JVM system property when the class loads; when it is false no timing is
     * taken and nothing is logged.
     */
    private static final boolean METRICS = Boolean.getBoolean("mest.driveSearch.metrics");
    private static final System.Logger LOGGER =
            System.getLogger(DriveCellSession.class.getName());
    /**
     * Cached host scan for topologyGrid, taken at topologyTick; set to null to force a rediscovery
     * on the next job.
     */
    private Scan topology;
    private IGrid topologyGrid;
    private long topologyTick = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE in these tick fields means never, which expired always treats as stale.
     */
    private long statsTick = Long.MIN_VALUE;
    private long searchTick = Long.MIN_VALUE;
    /**
     * Forces the next job to rescan cell contents for the query, even if SEARCH_REFRESH_TICKS has
     * not passed.
     */
    private boolean searchDirty = true;
    private SnapshotJob job;
    private long metricTicks;
    private long metricCells;
    private long metricKeys;
    private long metricSnapshots;
    private long metricDiscoveries;
    private long metricNanos;
    private long metricEnumerations;
    private long metricEnumerationNanos;
    private long metricMaxTickNanos;
    /**
     * The fields from here to previousEditing hold what was last published; finish compares a new
     * snapshot against them to skip sending packets that would not change anything.
     */
    private List<Drive> hosts = List.of();
    private List<SlotRef> references = List.of();
    private List<DriveCellListPacket.Group> previousGroups = List.of();
    private List<DriveCellListPacket.Row> previousRows = List.of();
    private int searchId;
    private String query = "";
    /**
     * Exact keys sent by the client; any cell holding one of them matches, whatever its name.
     */
    private Set<AEKey> searchKeys = Set.of();
    private int previousSearchId;
    private List<Integer> previousMatches = List.of();
    private int previousEditing = -1;

    public DriveCellSession(MESTMenu menu) {
        this.menu = menu;
    }

    /**
     * A negative start resets the whole session through clear. Otherwise the scheduler takes the
     * start, and when it reports true the running job is dropped so the next job is built for the
     * new window.
     */
    public void request(ServerPlayer player, int requestedStart) {
        if (requestedStart < 0) {
            clear();
        } else if (scheduler.request(requestedStart)) {
            job = null;
        }
    }

    public void serverTick(ServerPlayer player) {
        long now = player.level().getGameTime();
        // Work happens only on ticks the scheduler allows, and only while a non-negative start is
        // pending.
        if (!scheduler.tick(now) || scheduler.requestedStart() < 0) return;
        long tickBegin = System.nanoTime();

        try {
            var current = connectedGrid(player);
            // A different grid makes the cached topology and any running job useless, so both are
            // dropped and the search is marked for a rescan.
            if (current != topologyGrid) {
                topology = null;
                topologyGrid = current;
                job = null;
                searchDirty = true;
                scheduler.invalidate();
            }
            if (current == null) {
                // Skips resending the empty list: once it has gone out, grid is null, windowStart
                // is 0 and the search id matches, so later ticks return here until a new search id
                // arrives.
                if (grid == null && windowStart == 0 && previousSearchId == searchId) return;
                grid = null;
                publish(player, 0, 0, false, List.of(), List.of(), List.of(), List.of(), List.of(), -1);
                return;
            }

            // With an empty query, republish the current window without matches so that
            // results of a previous search are cleared right away.
            if (query.isEmpty() && grid == current
                    && windowStart >= 0
                    && (previousSearchId != searchId || !previousMatches.isEmpty())) {
                publish(player, windowStart, totalSlots, truncated, hosts, previousGroups, references,
                        previousRows, List.of(), previousEditing);
            }

            // A new job starts only when none is running and the scheduler allows a start on this
            // tick.
            if (job == null && scheduler.start(now)) {
                // Rediscovers hosts when there is no cache or it is CACHE_TICKS old; for example
                // topologyTick 1000 and now 1100 gives 100 >= 100, so the grid is rescanned.
                if (topology == null || expired(now, topologyTick, CACHE_TICKS)) {
                    var scanned = discover(current);
                    metricDiscoveries++;
                    // A changed host list invalidates the per-host byte totals and the previous
                    // matches, so both are recomputed by the new job.
                    if (topology == null || !sameHosts(topology.drives(), scanned.drives())) {
                        statsTick = Long.MIN_VALUE;
                        searchDirty = true;
                    }
                    topology = scanned;
                    topologyTick = now;
                }
                job = new SnapshotJob(current, topology, scheduler.requestedStart(), now);
            }
            // advance returns true once the job has finished or aborted; false means it paused and
            // resumes on a later tick.
            if (job != null && job.advance(player, tickBegin + SOFT_NANOS_PER_TICK)) {
                SnapshotJob done = job;
                job = null;
                // The result is published only if the scheduler generation is the same as when the
                // job was built and the player is still on the job's grid; otherwise it is
                // dropped.
                if (done.generation == scheduler.generation() && connectedGrid(player) == done.current) {
                    done.finish(player, now);
                }
            }
        } finally {
            // The finally block also counts early returns, so the totals cover every tick that got
            // past the scheduler check; a summary is logged every 200 such ticks.
            if (METRICS) {
                long elapsed = System.nanoTime() - tickBegin;
                metricNanos += elapsed;
                metricMaxTickNanos = Math.max(metricMaxTickNanos, elapsed);
                metricTicks++;
                if (metricTicks % 200L == 0L) {
                    LOGGER.log(System.Logger.Level.INFO,
                            "DriveSearch menu={0} ticks={1} cells={2} keys={3} enumerations={4} enumerationNs={5} snapshots={6} topologyScans={7} totalNs={8} maxTickNs={9}",
                            menu.containerId,
                            metricTicks,
                            metricCells,
                            metricKeys,
                            metricEnumerations,
                            metricEnumerationNanos,
                            metricSnapshots,
                            metricDiscoveries,
                            metricNanos,
                            metricMaxTickNanos);
                }
            }
        }
    }

    /**
     * Stale when the timestamp is the Long.MIN_VALUE sentinel, when the clock went backwards, or
     * when at least ttl ticks have passed; for example now 140, then 100 and ttl 40 gives 40 >=
     * 40, so it is stale.
     */
    private static boolean expired(long now, long then, long ttl) {
        return then == Long.MIN_VALUE || now < then || now - then >= ttl;
    }

    // Snapshot collection is incremental. A single call is bounded by a time deadline and by a
    // cell and key budget, so a large grid spreads the work over several server ticks.
    private final class SnapshotJob {
        final IGrid current;
        final Scan scan;
        /**
         * Captured when the job is built; serverTick drops the result if the scheduler generation
         * has moved on since then.
         */
        final long generation = scheduler.generation();
        final int start;
        /**
         * Exclusive end of the visible window, at most MAX_ROWS past start and never past count.
         */
        final int end;
        final int count;
        final boolean statistics;
        final boolean searching;
        /**
         * Per-host byte totals, indexed like scan.drives(): either summed during the walk or
         * copied from the previous groups.
         */
        final long[] used;
        final long[] capacity;
        final List<SlotRef> refs = new ArrayList<>();
        final List<DriveCellListPacket.Row> rows = new ArrayList<>();
        final List<Integer> matches = new ArrayList<>();
        /**
         * Non-null while the keys of the current cell are being searched; keeping it lets a search
         * paused mid-cell resume at the same key.
         */
        Iterator<Object2LongMap.Entry<AEKey>> keys;
        /**
         * driveIndex and slot locate the position inside a host; index is the same position
         * counted across all hosts in scan order.
         */
        int driveIndex;
        int slot;
        int index;
        int stackBudget = MAX_WINDOW_STACK_BYTES;

        SnapshotJob(IGrid current, Scan scan, int requestedStart, long now) {
            this.current = current;
            this.scan = scan;
            // Two hosts with 10 and 6 slots give count 16; a requested start of 20 is clamped to
            // 16, so start and end are both 16 and the window is empty.
            count = scan.drives().stream().mapToInt(Drive::slots).sum();
            start = Math.min(requestedStart, count);
            end = Math.min(count, start + DriveCellListPacket.MAX_ROWS);
            // Byte totals are recomputed when they are stale or when the hosts differ from the
            // published ones, because the copied totals are matched to hosts by position.
            statistics = expired(now, statsTick, CACHE_TICKS)
                    || !sameHosts(hosts, scan.drives());
            searching = !query.isEmpty() && (searchDirty || expired(now, searchTick, SEARCH_REFRESH_TICKS));
            used = new long[scan.drives().size()];
            capacity = new long[used.length];
            // This copy is reached only when sameHosts(hosts, scan.drives()) held, and publish
            // always stores one group per host, so previousGroups has one entry for each index
            // used here.
            if (!statistics) {
                for (int i = 0; i < used.length; i++) {
                    used[i] = previousGroups.get(i).usedBytes();
                    capacity[i] = previousGroups.get(i).totalBytes();
                }
            }
            // With a query in place but no rescan due, the last matches are carried over
            // unchanged.
            if (!searching && !query.isEmpty()) matches.addAll(previousMatches);
        }

        boolean advance(ServerPlayer player, long deadline) {
            // A new budget is made on each call, so the cell and key limits apply per call, and so
            // per tick.
            var budget = new DriveSearchBudget(CELLS_PER_TICK, KEYS_PER_TICK);
            while (driveIndex < scan.drives().size()) {
                if (System.nanoTime() >= deadline) return false;
                var drive = scan.drives().get(driveIndex);
                // When neither totals nor search need every slot, only the window is read, and the
                // slots before start are skipped in jumps of at most one host. For example, start
                // 20 over hosts of 10 slots: the first jump of 10 moves to the second host, and
                // the next jump of 10 reaches index 20.
                if (!statistics && !searching) {
                    if (index >= end) return true;
                    if (index < start) {
                        int jump = Math.min(start - index, drive.slots() - slot);
                        index += jump;
                        slot += jump;
                        if (slot == drive.slots()) {
                            slot = 0;
                            driveIndex++;
                        }
                        continue;
                    }
                }
                // A host that went inactive, left the grid, unloaded or lost slots ends the job
                // and clears the topology, so the next job rediscovers hosts.
                if (!drive.node().isActive() || drive.node().getGrid() != current
                        || !live(drive.block()) || drive.inventory().getSlots() < drive.slots()) {
                    topology = null;
                    scheduler.invalidate();
                    return true;
                }
                // Resumes the key scan of the current cell; the first matching key records this
                // slot's global index once and ends the scan.
                if (keys != null) {
                    while (keys.hasNext()) {
                        // Pausing here keeps keys, so the next call comes back to this branch for
                        // the same slot.
                        if (System.nanoTime() >= deadline || !budget.key()) return false;
                        metricKeys++;
                        if (matches(keys.next().getKey())) {
                            matches.add(index);
                            break;
                        }
                    }
                    keys = null;
                    nextSlot(drive);
                    continue;
                }

                boolean visible = index >= start && index < end;
                // The cell budget is checked before anything is read, so a paused call resumes at
                // this same slot.
                if (!budget.cell()) return false;
                metricCells++;
                var cell = drive.host().getOriginalCellInventory(slot);
                // Only BasicCellInventory cells add to the host totals; negative values are
                // clamped to zero.
                if (statistics && cell instanceof BasicCellInventory basic) {
                    used[driveIndex] += Math.max(0, basic.getUsedBytes());
                    capacity[driveIndex] += Math.max(0, basic.getTotalBytes());
                }
                if (visible) {
                    // Stored as a copy, so later changes to the slot don't change the stack that
                    // act compares against.
                    ItemStack stack = drive.inventory().getStackInSlot(slot).copy();
                    refs.add(new SlotRef(drive, slot, stack));
                    ItemStack displayed = stack;
                    if (!stack.isEmpty()) {
                        int encoded = encodedSize(player, stack);
                        // Stacks too large to send are shown as a plain item icon; the slot
                        // reference still keeps the real stack.
                        if (encoded > MAX_STACK_BYTES || encoded > stackBudget) {
                            displayed = new ItemStack(stack.getItem());
                        } else {
                            // Only stacks sent in full use the window budget; bare icons cost
                            // nothing from it.
                            stackBudget -= encoded;
                        }
                    }
                    rows.add(row(drive, driveIndex, slot, displayed));
                }
                // Starts the key scan of this cell. continue leaves slot and index unchanged, so
                // the next loop pass enters the keys branch for the same slot.
                if (searching && cell != null) {
                    long enumerationBegin = METRICS ? System.nanoTime() : 0L;
                    keys = cell.getAvailableStacks().iterator();
                    metricEnumerations++;
                    if (METRICS) {
                        metricEnumerationNanos += System.nanoTime() - enumerationBegin;
                    }
                    continue;
                }
                nextSlot(drive);
            }
            return true;
        }

        /**
         * Moves to the next global index and wraps into the next host when this host's last slot
         * is passed.
         */
        private void nextSlot(Drive drive) {
            index++;
            slot++;
            if (slot == drive.slots()) {
                slot = 0;
                driveIndex++;
            }
        }

        /**
         * The label is the host's custom name if it has one, otherwise its block name. The
         * location is its position, with a dimension suffix only when the host is in a dimension
         * other than the player's.
         */
        void finish(ServerPlayer player, long now) {
            var drives = scan.drives();
            var groups = new ArrayList<DriveCellListPacket.Group>(drives.size());
            for (int i = 0; i < drives.size(); i++) {
                var drive = drives.get(i);
                String where = drive.block().getBlockPos().toShortString();
                if (drive.block().getLevel().dimension() != player.level().dimension()) {
                    where += " @" + drive.block().getLevel().dimension().location();
                }
                // Priority is shown and marked editable only for IPriorityHost blocks; every other
                // host shows 0.
                boolean editable = drive.block() instanceof IPriorityHost;
                int priority = editable ? ((IPriorityHost) drive.block()).getPriority() : 0;
                var label = drive.block() instanceof Nameable named && named.getCustomName() != null
                        ? named.getCustomName() : drive.block().getBlockState().getBlock().getName();
                groups.add(new DriveCellListPacket.Group(label, Component.literal(where),
                        drive.block().getBlockState().getBlock().asItem(),
                        drive.slots(), priority, editable, drive.host().isPowered(), used[i], capacity[i]));
            }
            // Timestamps move only for work this job actually did; an empty query counts as a
            // finished search, so clearing the query also clears searchDirty.
            if (statistics) statsTick = now;
            if (searching || query.isEmpty()) {
                searchTick = now;
                searchDirty = false;
            }
            metricSnapshots++;
            int activeEditing = editingIndex(drives);
            // When nothing visible changed, only the slot references are replaced, so they carry
            // the new stack copies. The revision is not bumped, so row indexes the client already
            // holds stay valid for act.
            if (grid == current && windowStart == start && totalSlots == count
                    && truncated == scan.truncated()
                    && sameHosts(hosts, drives) && previousGroups.equals(groups)
                    && sameRows(previousRows, rows)
                    && sameSlots(references, refs)
                    && previousSearchId == searchId
                    && previousMatches.equals(matches)
                    && previousEditing == activeEditing) {
                references = List.copyOf(refs);
                return;
            }
            // Recorded before publish so that later actions compare the player's grid with the one
            // this list came from.
            grid = current;
            publish(player, start, count, scan.truncated(), drives, groups, refs, rows, matches, activeEditing);
        }
    }

    /**
     * Measures a stack by encoding it with the player's registry access into a temporary buffer,
     * which is released in every case. A failure to encode counts as Integer.MAX_VALUE, so that
     * stack is shown as a bare item.
     */
    private static int encodedSize(ServerPlayer player, ItemStack stack) {
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess(),
                ConnectionType.NEOFORGE);
        try {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
            return buf.readableBytes();
        } catch (RuntimeException ignored) {
            return Integer.MAX_VALUE;
        } finally {
            buf.release();
        }
    }

    /**
     * The query is stripped and lowercased, and the key set is ignored when the query is empty.
     * The id is always stored. A different query or key set invalidates the scheduler and drops
     * the job. The same query under a new id only re-requests the current start, so the client
     * gets a packet tagged with its new id.
     */
    public void search(ServerPlayer player, int id, String rawQuery, List<AEKey> keys) {
        String normalized = rawQuery.strip().toLowerCase(Locale.ROOT);
        Set<AEKey> normalizedKeys = normalized.isEmpty() ? Set.of() : new HashSet<>(keys);
        boolean changed = !query.equals(normalized) || !searchKeys.equals(normalizedKeys);
        boolean idChanged = searchId != id;
        searchId = id;
        if (changed) {
            query = normalized;
            searchKeys = normalizedKeys;
            scheduler.invalidate();
            job = null;
            searchDirty = true;
        } else if (idChanged) {
            // Same query under a new id: request a fresh snapshot.
            scheduler.request(scheduler.requestedStart());
        }
    }

    /**
     * Beyond what a search change resets, this also marks the byte totals stale, because an action
     * may have changed which cells sit in the hosts.
     */
    private void invalidateContent() {
        scheduler.invalidate();
        job = null;
        searchDirty = true;
        statsTick = Long.MIN_VALUE;
    }

    /**
     * A key matches if it is one of the exact keys, or if the query appears in its id or in its
     * lowercased display name; for example query "iron" matches the id minecraft:iron_ingot.
     */
    private boolean matches(AEKey key) {
        if (searchKeys.contains(key)) return true;
        return key.getId().toString().contains(query)
                || key.getDisplayName().getString().toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * An empty slot gets a short row with no status or byte data. A missing status is sent as the
     * ABSENT ordinal, and only BasicCellInventory cells report bytes and types, clamped to zero.
     */
    private static DriveCellListPacket.Row row(Drive drive, int driveIndex, int slot, ItemStack stack) {
        if (stack.isEmpty()) return new DriveCellListPacket.Row(driveIndex, slot, stack);
        var status = drive.host().getCellStatus(slot);
        int ordinal = status == null ? CellState.ABSENT.ordinal() : status.ordinal();
        if (drive.host().getOriginalCellInventory(slot) instanceof BasicCellInventory cell) {
            return new DriveCellListPacket.Row(driveIndex, slot, stack, ordinal,
                    Math.max(0, cell.getUsedBytes()), Math.max(0, cell.getTotalBytes()),
                    Math.max(0, cell.getStoredItemTypes()), Math.max(0, cell.getTotalItemTypes()));
        }
        return new DriveCellListPacket.Row(driveIndex, slot, stack, ordinal, 0, 0, 0, 0);
    }

    /**
     * row indexes the references of the last publish. The call is ignored when the revision is
     * old, the index is out of range, or the player's grid differs from the published one.
     */
    public void act(ServerPlayer player, int expectedRevision, int row, DriveCellActionPacket.Action action) {
        if (expectedRevision != revision || row < 0 || row >= references.size()
                || grid == null || connectedGrid(player) != grid) return;
        var ref = references.get(row);
        var drive = ref.drive();
        // EDIT only needs the same item type (isSameItem), while transfers need an exact stack
        // match (matches). EDIT refreshes the list even when the toggle was refused.
        if (action == DriveCellActionPacket.Action.EDIT) {
            if (active(drive) && ref.slot() < drive.inventory().getSlots()
                    && ItemStack.isSameItem(ref.expected(), drive.inventory().getStackInSlot(ref.slot()))) {
                toggleEdit(player, drive, ref.slot());
            }
            invalidateContent();
            request(player, scheduler.requestedStart());
            return;
        }
        // A slot that no longer holds the expected stack changes nothing, but it forces a refresh
        // so the client sees the slot as it is now.
        if (!active(drive) || ref.slot() >= drive.inventory().getSlots()
                || !ItemStack.matches(ref.expected(), drive.inventory().getStackInSlot(ref.slot()))) {
            invalidateContent();
            request(player, scheduler.requestedStart());
            return;
        }
        var inventory = drive.inventory();
        // Any action other than CURSOR or QUICK_MOVE counts as not done, so it causes no refresh.
        boolean done = action == DriveCellActionPacket.Action.CURSOR
                ? cursorTransfer(player, inventory, ref.slot())
                : action == DriveCellActionPacket.Action.QUICK_MOVE
                        ? quickTransfer(player, inventory, ref.slot()) : false;
        if (done) {
            // Pushes the changed carried stack and player slots to the client before the list is
            // refreshed.
            menu.broadcastChanges();
            invalidateContent();
            request(player, scheduler.requestedStart());
        }
    }

    /**
     * Choosing the slot already being edited clears the workbench target. A slot whose stack is
     * not an editable cell leaves the current target unchanged.
     */
    private void toggleEdit(ServerPlayer player, Drive drive, int slot) {
        var workbench = menu.cellWorkbench();
        if (workbench.target() instanceof DriveTarget editing && editing.is(drive.block(), slot)) {
            workbench.setTarget(null);
            return;
        }
        var stack = drive.inventory().getStackInSlot(slot);
        if (CellWorkbenchLogic.isEditableCell(stack)) {
            workbench.setTarget(new DriveTarget(menu, grid, drive, slot, stack.getItem()));
        }
    }

    /**
     * Returns the edited slot's global index in the given host order, or -1; for example hosts of
     * 10 and 6 slots with slot 3 of the second host edited gives 13.
     */
    private int editingIndex(List<Drive> drives) {
        if (!(menu.cellWorkbench().target() instanceof DriveTarget editing)) return -1;
        int base = 0;
        for (var drive : drives) {
            if (drive.block() == editing.drive.block()) {
                return editing.slot < drive.slots() ? base + editing.slot : -1;
            }
            base += drive.slots();
        }
        return -1;
    }

    /**
     * Workbench target for a cell sitting in a host slot. It keeps the grid and the item seen when
     * editing began, and valid() rechecks both along with the host's liveness.
     */
    private static final class DriveTarget implements CellWorkbenchTarget {
        private final MESTMenu menu; private final IGrid grid; private final Drive drive;
        private final int slot; private final Item item;

        private DriveTarget(MESTMenu menu, IGrid grid, Drive drive, int slot, Item item) {
            this.menu = menu; this.grid = grid; this.drive = drive;
            this.slot = slot; this.item = item;
        }

        boolean is(BlockEntity block, int slot) { return drive.block() == block && this.slot == slot; }

        /**
         * Gives an empty stack when the host's inventory has shrunk below this slot.
         */
        @Override public ItemStack stack() {
            return slot < drive.inventory().getSlots() ? drive.inventory().getStackInSlot(slot) : ItemStack.EMPTY;
        }

        /**
         * Persists the cell inventory first, so the returned stack reflects the cell's current
         * contents.
         */
        @Override public ItemStack freshStack() {
            var cell = drive.host().getOriginalCellInventory(slot);
            if (cell != null) cell.persist();
            return stack();
        }

        /**
         * Writes through the AE internal inventory when the host has one, otherwise through a
         * modifiable handler. With neither it does nothing, and valid() is false in that case.
         */
        @Override public void write(ItemStack stack) {
            if (drive.block() instanceof AEBaseInvBlockEntity inventory) {
                inventory.getInternalInventory().setItemDirect(slot, stack);
            } else if (drive.inventory() instanceof IItemHandlerModifiable modifiable) {
                modifiable.setStackInSlot(slot, stack);
            }
        }

        /**
         * Requires both the terminal's node and the host's node to be on the saved grid, the host
         * to be live, the slot to still hold the same item type, and a writable inventory.
         */
        @Override public boolean valid() {
            var node = menu.getGridNode();
            return node != null && node.getGrid() == grid && drive.node().isActive()
                    && drive.node().getGrid() == grid && live(drive.block())
                    && slot < drive.inventory().getSlots() && stack().is(item)
                    && (drive.block() instanceof AEBaseInvBlockEntity
                            || drive.inventory() instanceof IItemHandlerModifiable);
        }
    }

    /**
     * Opens AE's priority menu for a host from the last published list, located by the terminal's
     * item locator and the host's dimension and position. It is refused when the revision is old,
     * the host is not editable, the host is inactive, or the terminal is not item-hosted.
     */
    public void openPriority(ServerPlayer player, int expectedRevision, int driveIndex) {
        if (expectedRevision != revision || grid == null || connectedGrid(player) != grid
                || driveIndex < 0 || driveIndex >= hosts.size() || driveIndex >= previousGroups.size()
                || !previousGroups.get(driveIndex).editable()) {
            return;
        }
        var drive = hosts.get(driveIndex);
        if (!active(drive) || !(drive.block() instanceof IPriorityHost)
                || !(menu.getMestHost().getLocator() instanceof ItemMenuHostLocator terminal)) {
            return;
        }
        MenuOpener.open(PriorityMenu.TYPE, player,
                new DrivePriorityLocator(terminal,
                        GlobalPos.of(drive.block().getLevel().dimension(), drive.block().getBlockPos())));
    }

    /**
     * Puts single cells from carried into empty, valid slots, host by host in published order, and
     * returns how many went in; carried itself is not changed here. For example 3 carried cells
     * and 2 empty slots in total gives 2.
     */
    public int insertCells(ServerPlayer player, ItemStack carried) {
        if (windowStart < 0 || grid == null || carried.isEmpty()
                || !StorageCells.isCellHandled(carried)
                || connectedGrid(player) != grid) {
            return 0;
        }
        int inserted = 0;
        for (var drive : hosts) {
            if (inserted >= carried.getCount() || !active(drive)) continue;
            var inventory = drive.inventory();
            for (int slot = 0; slot < drive.slots() && inserted < carried.getCount(); slot++) {
                var one = carried.copyWithCount(1);
                if (!inventory.getStackInSlot(slot).isEmpty() || !inventory.isItemValid(slot, one)) continue;
                // Each cell is simulated before it is really inserted, so a slot that would leave
                // a remainder is skipped.
                if (inventory.insertItem(slot, one, true).isEmpty()
                        && inventory.insertItem(slot, one, false).isEmpty()) {
                    inserted++;
                }
            }
        }
        if (inserted > 0) {
            invalidateContent();
            request(player, scheduler.requestedStart());
        }
        return inserted;
    }

    /**
     * Checks against the published grid, not the player's current one; callers check separately
     * that the two still match.
     */
    private boolean active(Drive drive) {
        return drive.node().isActive() && drive.node().getGrid() == grid && live(drive.block());
    }

    /**
     * With an empty cursor, takes one item from the slot onto the cursor. With a cell on the
     * cursor and an empty valid slot, moves exactly one cell in after a simulated insert and
     * shrinks the cursor by one.
     */
    private boolean cursorTransfer(ServerPlayer player, IItemHandler inventory, int slot) {
        var slotStack = inventory.getStackInSlot(slot);
        var carried = menu.getCarried();
        if (carried.isEmpty() && !slotStack.isEmpty()) {
            var extracted = inventory.extractItem(slot, 1, false);
            if (extracted.isEmpty()) return false;
            menu.setCarried(extracted);
            return true;
        }
        if (!carried.isEmpty() && slotStack.isEmpty() && StorageCells.isCellHandled(carried)
                && inventory.isItemValid(slot, carried)) {
            if (!inventory.insertItem(slot, carried.copyWithCount(1), true).isEmpty()) return false;
            var remainder = inventory.insertItem(slot, carried.copyWithCount(1), false);
            if (!remainder.isEmpty()) return false;
            menu.setCarried(carried.getCount() == 1 ? ItemStack.EMPTY
                    : carried.copyWithCount(carried.getCount() - 1));
            return true;
        }
        return false;
    }

    /**
     * Slots 0 to 35 are the player's hotbar and main inventory. A filled drive slot sends one item
     * to the first free slot there; an empty drive slot takes one cell from the first of those
     * slots that holds a valid cell.
     */
    private boolean quickTransfer(ServerPlayer player, IItemHandler inventory, int slot) {
        var stack = inventory.getStackInSlot(slot);
        var playerInventory = player.getInventory();
        if (!stack.isEmpty()) {
            int target = playerInventory.getFreeSlot();
            if (target < 0 || target >= 36) return false;
            var extracted = inventory.extractItem(slot, 1, false);
            if (extracted.isEmpty()) return false;
            playerInventory.setItem(target, extracted);
            return true;
        }
        for (int source = 0; source < 36; source++) {
            var candidate = playerInventory.getItem(source);
            if (candidate.isEmpty() || !StorageCells.isCellHandled(candidate)
                    || !inventory.isItemValid(slot, candidate)) continue;
            var one = candidate.copyWithCount(1);
            if (inventory.insertItem(slot, one, true).isEmpty()) {
                if (!inventory.insertItem(slot, one, false).isEmpty()) return false;
                playerInventory.setItem(source, candidate.getCount() == 1
                        ? ItemStack.EMPTY : candidate.copyWithCount(candidate.getCount() - 1));
                return true;
            }
        }
        return false;
    }

    /**
     * Gives null when the menu denies the player access or has no node, so callers treat a player
     * without access like one with no grid.
     */
    private IGrid connectedGrid(ServerPlayer player) {
        if (!menu.canUsePatternAccess(player)) return null;
        var node = menu.getGridNode();
        return node == null ? null : node.getGrid();
    }

    // Collects the live cell hosts of the grid, sorted by priority, dimension and position.
    private static Scan discover(IGrid grid) {
        var result = new ArrayList<Drive>();
        // Tracks hosts by identity, so a host reached through several nodes is added only once.
        var blockEntities = new IdentityHashMap<Object, Boolean>();
        boolean truncated = false;
        for (IGridNode node : grid.getNodes()) {
            if (!node.isActive() || node.getGrid() != grid
                    || !(node.getOwner() instanceof IChestOrDrive host)
                    || !(node.getOwner() instanceof BlockEntity block)
                    || blockEntities.put(host, true) != null || !live(block)) continue;
            int count = host.getCellCount();
            if (count < 1) continue;
            IItemHandler inventory;
            // AE hosts are read through their internal inventory. Other blocks go through the item
            // handler capability and must expose exactly one slot per cell.
            if (block instanceof AEBaseInvBlockEntity ae) {
                inventory = ae.getInternalInventory().toItemHandler();
            } else {
                inventory = block.getLevel().getCapability(
                        Capabilities.ItemHandler.BLOCK, block.getBlockPos(), null);
                if (inventory == null || inventory.getSlots() != count) continue;
            }
            // Hosts other than drives must expose exactly one slot per cell.
            if (!(block instanceof DriveBlockEntity) && inventory.getSlots() != count) continue;
            int slots = Math.min(count, inventory.getSlots());
            slots = Math.min(slots, MAX_SLOTS_PER_DRIVE);
            if (slots < 1) continue;
            // The truncation flag comes from the host's cell count, so the host is still listed,
            // with only its first MAX_SLOTS_PER_DRIVE slots.
            if (count > MAX_SLOTS_PER_DRIVE) truncated = true;
            result.add(new Drive(node, host, block, inventory, slots));
        }
        // Higher priority comes first because the priority is negated, and hosts without one sort
        // as priority 0. Ties fall to the dimension id string, then to the packed block position.
        result.sort(Comparator
                .comparingInt((Drive drive) -> drive.block() instanceof IPriorityHost host
                        ? -host.getPriority() : 0)
                .thenComparing(drive -> drive.block().getLevel().dimension().location().toString())
                .thenComparingLong(drive -> drive.block().getBlockPos().asLong()));
        // Hosts beyond MAX_GROUPS are removed after sorting, so the lowest-ranked hosts are the
        // ones dropped.
        if (result.size() > DriveCellListPacket.MAX_GROUPS) {
            truncated = true;
            result.subList(DriveCellListPacket.MAX_GROUPS, result.size()).clear();
        }
        return new Scan(result, truncated);
    }

    /**
     * Live means on a server level, not removed, with its chunk loaded, and still the block entity
     * found at its own position.
     */
    private static boolean live(BlockEntity block) {
        if (!(block.getLevel() instanceof ServerLevel) || block.isRemoved()) return false;
        BlockPos position = block.getBlockPos();
        return block.getLevel().hasChunkAt(position)
                && block.getLevel().getBlockEntity(position) == block;
    }

    private void publish(ServerPlayer player, int start, int count, boolean limited,
                         List<Drive> drives,
                         List<DriveCellListPacket.Group> groups,
                         List<SlotRef> refs, List<DriveCellListPacket.Row> rows,
                         List<Integer> matches, int editing) {
        // The mask keeps the revision non-negative, so after Integer.MAX_VALUE it wraps to 0.
        revision = (revision + 1) & Integer.MAX_VALUE;
        windowStart = start;
        totalSlots = count;
        truncated = limited;
        // Copies of the inputs are stored so that later jobs can't change the published state
        // through the lists they fill.
        hosts = List.copyOf(drives);
        previousGroups = List.copyOf(groups);
        references = List.copyOf(refs);
        previousRows = List.copyOf(rows);
        previousSearchId = searchId;
        previousMatches = List.copyOf(matches);
        previousEditing = editing;
        PacketDistributor.sendToPlayer(player, new DriveCellListPacket(menu.containerId, revision,
                windowStart, totalSlots, truncated, previousGroups, previousRows,
                previousSearchId, previousMatches, previousEditing));
    }

    /**
     * Hosts are the same only when every entry, in the same order, has the same block, node, host
     * and inventory objects and the same slot count.
     */
    private static boolean sameHosts(List<Drive> left, List<Drive> right) {
        if (left.size() != right.size()) return false;
        for (int i = 0; i < left.size(); i++) {
            if (left.get(i).block() != right.get(i).block()
                    || left.get(i).node() != right.get(i).node()
                    || left.get(i).host() != right.get(i).host()
                    || left.get(i).slots() != right.get(i).slots()
                    || left.get(i).inventory() != right.get(i).inventory()) return false;
        }
        return true;
    }

    /**
     * Compares only the host block and slot of each reference; the expected stacks are compared
     * through sameRows instead.
     */
    private static boolean sameSlots(List<SlotRef> left, List<SlotRef> right) {
        if (left.size() != right.size()) return false;
        for (int i = 0; i < left.size(); i++) {
            if (left.get(i).drive().block() != right.get(i).drive().block()
                    || left.get(i).slot() != right.get(i).slot()) return false;
        }
        return true;
    }

    /**
     * Rows are equal when their positions, status, byte and type counts match and their stacks
     * match in item, count and components.
     */
    private static boolean sameRows(List<DriveCellListPacket.Row> left,
                                     List<DriveCellListPacket.Row> right) {
        if (left.size() != right.size()) return false;
        for (int i = 0; i < left.size(); i++) {
            var a = left.get(i);
            var b = right.get(i);
            if (a.drive() != b.drive() || a.slot() != b.slot() || a.status() != b.status()
                    || a.usedBytes() != b.usedBytes() || a.totalBytes() != b.totalBytes()
                    || a.usedTypes() != b.usedTypes() || a.totalTypes() != b.totalTypes()
                    || !ItemStack.matches(a.stack(), b.stack())) return false;
        }
        return true;
    }

    /**
     * Returns the session to its initial state, including an empty search and id 0, so the next
     * non-negative request rebuilds everything from a fresh discovery.
     */
    public void clear() {
        grid = null;
        windowStart = -1;
        references = List.of();
        hosts = List.of();
        previousGroups = List.of();
        previousRows = List.of();
        totalSlots = 0;
        truncated = false;
        scheduler.clear();
        job = null;
        topology = null;
        topologyGrid = null;
        searchTick = Long.MIN_VALUE;
        statsTick = Long.MIN_VALUE;
        topologyTick = Long.MIN_VALUE;
        searchDirty = true;
        searchId = 0;
        query = "";
        searchKeys = Set.of();
        previousSearchId = 0;
        previousMatches = List.of();
        previousEditing = -1;
    }
}
