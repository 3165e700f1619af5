// Stand-in for AE2, written for this mod.
package appeng.menu.me.common;

import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.KeyCounter;
import appeng.menu.AEBaseMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/** AE2's terminal menu: the server sends the grid's contents to the client's repo whenever they change. */
public class MEStorageMenu extends AEBaseMenu {
    private final IActionHost host;
    private final Repo repo;
    private KeyCounter lastSent;

    public MEStorageMenu(MenuType<?> type, int id, Inventory playerInventory, IActionHost host) {
        super(type, id, playerInventory, host);
        this.host = host;
        this.repo = isClientSide() ? new Repo() : null;
    }

    /** The client's repo; null on the server. */
    public IClientRepo getClientRepo() { return repo; }

    @Override public void broadcastChanges() {
        if (isServerSide()) {
            IGridNode node = host.getActionableNode();
            KeyCounter now = node != null && node.getGrid() != null
                    ? node.getGrid().getStorageService().getInventory().getAvailableStacks() : new KeyCounter();
            // The whole entry list is resent on any change, where AE2 sends incremental updates to
            // the client repo.
            if (!now.equals(lastSent)) {
                lastSent = now;
                List<GridInventoryEntry> entries = new ArrayList<>();
                for (var entry : now) entries.add(new GridInventoryEntry(entry.getKey(), entry.getLongValue()));
                sendToClient(menu -> ((MEStorageMenu) menu).repo.entries = entries);
            }
        }
        super.broadcastChanges();
    }

    private static final class Repo implements IClientRepo {
        private List<GridInventoryEntry> entries = List.of();

        @Override public List<GridInventoryEntry> getAllEntries() { return entries; }
    }
}
