// Stand-in for AE2, written for this mod.
package appeng.blockentity.storage;

import appeng.api.implementations.blockentities.IChestOrDrive;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.blockentity.AEBaseInvBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.helpers.IPriorityHost;
import appeng.me.GridNode;
import appeng.me.helpers.IGridConnectedBlockEntity;
import appeng.menu.ISubMenu;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.InternalInventoryHost;
import appeng.util.inv.filter.IAEItemFilter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Ten cell slots on a grid node; only storage cells go in. */
public class DriveBlockEntity extends AEBaseInvBlockEntity implements IChestOrDrive, IPriorityHost,
        IGridConnectedBlockEntity, IInWorldGridNodeHost, Nameable, InternalInventoryHost, ISaveProvider {
    private final GridNode node = new GridNode(this);
    private final AppEngInternalInventory inventory = new AppEngInternalInventory(this, 10, 1);
    private final StorageCell[] cells = new StorageCell[10];
    private final ItemStack[] cellStacks = new ItemStack[10];
    /**
     * Priority and custom name are kept only in memory, since nothing here writes them to the
     * block's saved data; AE2's drive saves both.
     */
    private int priority;
    private Component customName;

    public DriveBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        inventory.setFilter(new IAEItemFilter() {
            @Override public boolean allowInsert(InternalInventory inv, int slot, ItemStack stack) { return StorageCells.isCellHandled(stack); }
        });
    }

    public GridNode getMainNode() { return node; }

    @Override public IGridNode getGridNode() { return node; }

    @Override public IGridNode getGridNode(Direction side) { return node; }

    @Override public InternalInventory getInternalInventory() { return inventory; }

    @Override public int getCellCount() { return inventory.size(); }

    @Override public StorageCell getOriginalCellInventory(int slot) {
        ItemStack stack = inventory.getStackInSlot(slot);
        if (stack != cellStacks[slot]) {
            cellStacks[slot] = stack;
            cells[slot] = StorageCells.getCellInventory(stack, this);
        }
        return cells[slot];
    }

    @Override public CellState getCellStatus(int slot) {
        StorageCell cell = getOriginalCellInventory(slot);
        return cell == null ? CellState.ABSENT : cell.getStatus();
    }

    @Override public boolean isPowered() { return node.isActive(); }

    @Override public int getPriority() { return priority; }

    @Override public void setPriority(int priority) {
        this.priority = priority;
        setChanged();
    }

    /**
     * Only closes the open menu; AE2's drive opens its own menu again, so the player lands back in
     * the drive screen.
     */
    @Override public void returnToMainMenu(Player player, ISubMenu subMenu) { player.closeContainer(); }

    @Override public ItemStack getMainMenuIcon() { return new ItemStack(AEBlocks.DRIVE); }

    @Override public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { customName = name; }

    @Override public void saveChangedInventory(AppEngInternalInventory changed) { setChanged(); }

    @Override public boolean isClientSide() { return getLevel() != null && getLevel().isClientSide(); }

    @Override public void saveChanges() { setChanged(); }
}
