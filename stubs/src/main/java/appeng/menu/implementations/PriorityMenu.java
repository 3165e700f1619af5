// Stand-in for AE2, written for this mod.
package appeng.menu.implementations;

import appeng.api.storage.ISubMenuHost;
import appeng.helpers.IPriorityHost;
import appeng.menu.AEBaseMenu;
import appeng.menu.ISubMenu;
import appeng.menu.guisync.GuiSync;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/** Shows and sets a host's priority; going back returns to the host's own menu. */
public class PriorityMenu extends AEBaseMenu implements ISubMenu {
    public static final MenuType<PriorityMenu> TYPE = MenuTypeBuilder.create(PriorityMenu::new, IPriorityHost.class).build("priority");
    private final IPriorityHost host;
    @GuiSync(2)
    public int priorityValue;

    public PriorityMenu(int id, Inventory playerInventory, IPriorityHost host) {
        super(TYPE, id, playerInventory, host);
        this.host = host;
        registerClientAction("setPriority", Integer.class, this::setPriority);
        registerClientAction("goBack", this::goBack);
    }

    @Override public IPriorityHost getHost() { return host; }

    public void setPriority(int priority) {
        if (isClientSide()) {
            sendClientAction("setPriority", priority);
        } else {
            host.setPriority(priority);
            priorityValue = host.getPriority();
        }
    }

    public void goBack() {
        if (isClientSide()) sendClientAction("goBack");
        else ((ISubMenuHost) host).returnToMainMenu(getPlayer(), this);
    }

    @Override public void broadcastChanges() {
        if (isServerSide()) priorityValue = host.getPriority();
        super.broadcastChanges();
    }
}
