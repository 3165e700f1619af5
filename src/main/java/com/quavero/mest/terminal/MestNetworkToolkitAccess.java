/*
 * Finds the MEST terminal item the player carries and exposes the network toolkit inventory stored
 * in that item's data component. The locator found through MestWtlibSupport is preferred, and the
 * player's own inventory slots are the fallback.
 */
package com.quavero.mest.terminal;

import appeng.api.inventories.InternalInventory;
import appeng.items.contents.NetworkToolMenuHost;
import appeng.menu.locator.ItemMenuHostLocator;
import appeng.menu.locator.MenuLocators;
import appeng.menu.slot.AppEngSlot;

import com.quavero.mest.compat.MestWtlibSupport;
import com.quavero.mest.config.MestConfig;
import com.quavero.mest.inventory.PersistentItemInventory;
import com.quavero.mest.item.ItemMEST;
import com.quavero.mest.registry.ModComponents;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

import org.jetbrains.annotations.Nullable;

public final class MestNetworkToolkitAccess{
    private MestNetworkToolkitAccess(){}

    public static final class TerminalToolboxInventory extends PersistentItemInventory{
        private TerminalToolboxInventory(Player player,ItemStack terminal){
            // Slot count comes from the config; contents load from the component, or EMPTY when it
            // is absent, and changes are written back to the same stack as a new component value.
            super(MestConfig.networkToolkitSlots(),terminal.getOrDefault(ModComponents.NETWORK_TOOLKIT_INV.get(),
                    ItemContainerContents.EMPTY).stream().toList(),()->player.level().isClientSide(),
                    values->terminal.set(ModComponents.NETWORK_TOOLKIT_INV.get(),ItemContainerContents.fromItems(values)));
        }
    }

    /**
     * True only for AE slots whose backing inventory is this toolbox type.
     */
    public static boolean isTerminalToolbox(Slot slot){
        return slot instanceof AppEngSlot appEngSlot&&appEngSlot.getInventory()instanceof TerminalToolboxInventory;
    }

    @Nullable public static InternalInventory inventoryOf(Player player){
        ItemMenuHostLocator locator=MestWtlibSupport.findMest(player);
        // A stack found through the locator is only used when its item is an ItemMEST.
        var terminal=locator!=null?locator.locateItem(player):ItemStack.EMPTY;
        // Fall back to the first terminal found in the player's inventory
        if(!(terminal.getItem()instanceof ItemMEST)){
            locator=null;terminal=ItemStack.EMPTY;
            // Slots are scanned by index; the first terminal wins, and the locator points at its
            // slot.
            for(int i=0;i<player.getInventory().getContainerSize();i++){
                var stack=player.getInventory().getItem(i);
                if(stack.getItem()instanceof ItemMEST){
                    locator=MenuLocators.forInventorySlot(i);terminal=stack;break;
                }
            }
        }
        // With no terminal found there is no inventory, so callers get null.
        if(locator==null||terminal.isEmpty())return null;
        var inventory=new TerminalToolboxInventory(player,terminal);
        inventory.setEnableClientEvents(true);
        return inventory;
    }

    @Nullable public static NetworkToolMenuHost<?> menuHostOf(Player player){
        return MestTerminalNetworkToolHost.create(player);
    }
}
