/*
 * Server and client each build this menu around the same host. The workbench slots are added in a
 * fixed order (cell, config, upgrades), so slot indices match on both sides. Every method that
 * changes workbench state follows one pattern: on the client it sends a named client action, and
 * the handler is that same method, now running on the server, where the workbench logic changes.
 * Each broadcast runs the workbench and drive ticks, then syncs the GuiSync fields. The Useless
 * pattern selection is plain server-side state, set by the compat encoder and read back later.
 */
package com.quavero.mest.terminal;

import appeng.api.config.CopyMode;
import appeng.api.config.FuzzyMode;
import appeng.api.networking.IGridNode;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.me.common.MEStorageMenu;

import com.quavero.mest.terminal.workbench.CellWorkbenchLogic;
import com.quavero.mest.terminal.workbench.CellWorkbenchSlots;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

/**
 * The terminal's menu: AE2's storage terminal plus the drive view session and the cell workbench.
 * The workbench fields are set on the server and synced to the client; the client changes them
 * only through client actions.
 */
public class MESTMenu extends MEStorageMenu {
    /**
     * MenuTypeBuilder pairs the constructor with MESTMenuHost as the host type. ModMenus registers
     * this same instance.
     */
    public static final MenuType<MESTMenu> TYPE = MenuTypeBuilder.create(MESTMenu::new, MESTMenuHost.class).build("mest");

    private final MESTMenuHost host;
    /**
     * There is one drive session per menu, and it is cleared on the server when the menu closes.
     */
    private final DriveCellSession driveCells = new DriveCellSession(this);
    private final CellWorkbenchLogic cellWorkbench;
    private final List<Slot> cellWorkbenchCellSlots;
    private final List<Slot> cellWorkbenchConfigSlots;
    private final List<Slot> cellWorkbenchUpgradeSlots;

    /**
     * Sync ids 10 to 15 must not clash with ids used by the AE2 parent classes, or two fields
     * would share one sync slot.
     */
    @GuiSync(10)
    public boolean workbenchOpen;
    @GuiSync(11)
    public boolean workbenchRemote;
    /**
     * Starts at -1, a value no real slot count takes, until the server sets it.
     */
    @GuiSync(12)
    public int workbenchConfigSlots = -1;
    @GuiSync(13)
    public int workbenchUpgradeSlots;
    @GuiSync(14)
    public CopyMode workbenchCopyMode = CopyMode.CLEAR_ON_REMOVE;
    @GuiSync(15)
    public FuzzyMode workbenchFuzzyMode = FuzzyMode.IGNORE_ALL;

    /**
     * These three fields are not GuiSync fields, so the client's copy of the menu never receives
     * them.
     */
    @Nullable
    private ResourceLocation uselessPatternRecipeId;
    @Nullable
    private String uselessPatternSourceId;
    @Nullable
    private String uselessPatternFingerprint;

    /**
     * Packs both arguments of runWorkbenchAction into one payload, since a typed client action
     * carries a single value.
     */
    private record WorkbenchAction(String id, boolean reverse) {
    }

    public MESTMenu(int id, Inventory playerInventory, MESTMenuHost host) {
        super(TYPE, id, playerInventory, host);
        this.host = host;
        // Built before any slot, because the slot constructors take its inventories.
        this.cellWorkbench = new CellWorkbenchLogic(this, host, isClientSide());
        // Client and server must add slots in this same order, or slot indices would refer to
        // different slots on each side.
        this.cellWorkbenchCellSlots = List.of(addSlot(new CellWorkbenchSlots.Cell(this, cellWorkbench.cellInventory())));
        this.cellWorkbenchConfigSlots = IntStream.range(0, CellWorkbenchLogic.CONFIG_SLOTS)
                .mapToObj(i -> addSlot(new CellWorkbenchSlots.Config(cellWorkbench.configInventory(), cellWorkbench, i)))
                .toList();
        this.cellWorkbenchUpgradeSlots = IntStream.range(0, CellWorkbenchLogic.UPGRADE_SLOTS)
                .mapToObj(i -> addSlot(new CellWorkbenchSlots.Upgrade(cellWorkbench, cellWorkbench.upgradeInventory(), i)))
                .toList();
        // These names must match the ones the methods below send. Each handler is the method that
        // sent the action, which then takes its server branch.
        registerClientAction("setWorkbenchOpen", Boolean.class, this::setWorkbenchOpen);
        registerClientAction("setWorkbenchFuzzyMode", FuzzyMode.class, this::setWorkbenchFuzzyMode);
        registerClientAction("workbenchPartition", this::workbenchPartition);
        registerClientAction("workbenchClear", this::workbenchClear);
        registerClientAction("workbenchNextCopyMode", this::workbenchNextCopyMode);
        registerClientAction("runWorkbenchAction", WorkbenchAction.class,
                action -> runWorkbenchAction(action.id(), action.reverse()));
    }

    public DriveCellSession driveCells() {
        return driveCells;
    }

    public CellWorkbenchLogic cellWorkbench() {
        return cellWorkbench;
    }

    public List<Slot> getCellWorkbenchCellSlots() {
        return cellWorkbenchCellSlots;
    }

    public List<Slot> getCellWorkbenchConfigSlots() {
        return cellWorkbenchConfigSlots;
    }

    public List<Slot> getCellWorkbenchUpgradeSlots() {
        return cellWorkbenchUpgradeSlots;
    }

    public MESTMenuHost getMestHost() {
        return host;
    }

    @Nullable
    public IGridNode getGridNode() {
        return host.getActionableNode();
    }

    /** Only the player this menu was opened for may use it, and only while the terminal is still there. */
    public boolean canUseTerminal(Player player) {
        return player == getPlayer() && host.isValid();
    }

    public boolean canUsePatternAccess(Player player) {
        // Pattern access follows the same rule as the terminal itself.
        return canUseTerminal(player);
    }

    public void setWorkbenchOpen(boolean open) {
        // The client never sets the field directly. The server sets it, and GuiSync sends it back
        // on the next broadcast.
        if (isClientSide()) {
            sendClientAction("setWorkbenchOpen", open);
        } else {
            workbenchOpen = open;
        }
    }

    public void setWorkbenchFuzzyMode(FuzzyMode mode) {
        if (isClientSide()) {
            sendClientAction("setWorkbenchFuzzyMode", mode);
        } else {
            cellWorkbench.setFuzzyMode(mode);
        }
    }

    public void workbenchPartition() {
        if (isClientSide()) {
            sendClientAction("workbenchPartition");
        } else {
            cellWorkbench.partition();
        }
    }

    public void workbenchClear() {
        if (isClientSide()) {
            sendClientAction("workbenchClear");
        } else {
            cellWorkbench.clear();
        }
    }

    public void workbenchNextCopyMode() {
        if (isClientSide()) {
            sendClientAction("workbenchNextCopyMode");
        } else {
            cellWorkbench.nextCopyMode();
        }
    }

    public void runWorkbenchAction(String id, boolean reverse) {
        if (isClientSide()) {
            sendClientAction("runWorkbenchAction", new WorkbenchAction(id, reverse));
        } else {
            // The cast holds because this branch runs only on the server, where the menu's player
            // is a ServerPlayer.
            cellWorkbench.runAction((ServerPlayer) getPlayer(), id, reverse);
        }
    }

    @Override
    public void broadcastChanges() {
        // The ticks run first so the synced fields below carry their results.
        if (isServerSide()) {
            cellWorkbench.serverTick();
            driveCells.serverTick((ServerPlayer) getPlayer());
        }
        super.broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The drive session is cleared only on the server, the only side whose tick fills it.
        if (isServerSide()) {
            driveCells.clear();
        }
    }

    @Nullable
    public ResourceLocation getUselessPatternRecipeId() {
        return uselessPatternRecipeId;
    }

    @Nullable
    public String getUselessPatternSourceId() {
        return uselessPatternSourceId;
    }

    @Nullable
    public String getUselessPatternFingerprint() {
        return uselessPatternFingerprint;
    }

    public void setUselessPatternSelection(ResourceLocation recipeId, String sourceId, String fingerprint) {
        // The three parts are written together, so a reader never sees a recipe id from one
        // selection paired with a fingerprint from another.
        this.uselessPatternRecipeId = recipeId;
        this.uselessPatternSourceId = sourceId;
        this.uselessPatternFingerprint = fingerprint;
    }

    public void clearUselessPatternSelection() {
        // Clearing uses the same setter with all three values null.
        setUselessPatternSelection(null, null, null);
    }
}
