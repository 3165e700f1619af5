// Stand-in for AE2, written for this mod.
package appeng.items.tools.powered;

import appeng.api.config.Actionable;
import appeng.api.ids.AEComponents;
import appeng.api.implementations.items.IAEItemPowerStorage;
import appeng.api.implementations.menuobjects.IMenuItem;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A terminal linked to a wireless access point; using it opens its menu. It stores AE power. */
public abstract class WirelessTerminalItem extends Item implements IMenuItem, IAEItemPowerStorage {
    private final double powerCapacity;

    protected WirelessTerminalItem(double powerCapacity, Item.Properties properties) {
        super(properties);
        this.powerCapacity = powerCapacity;
    }

    public abstract MenuType<?> getMenuType();

    /** The access point the terminal is linked to, or null. */
    public GlobalPos getLinkedPosition(ItemStack stack) { return stack.get(AEComponents.WIRELESS_LINK_TARGET); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Opens without any check, while AE2 first requires a linked grid in range and stored
        // power.
        if (!level.isClientSide()) MenuOpener.open(getMenuType(), player, MenuLocators.forHand(player, hand));
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }

    @Override public double injectAEPower(ItemStack stack, double amount, Actionable mode) {
        double current = getAECurrentPower(stack);
        double accepted = Math.min(amount, powerCapacity - current);
        if (mode == Actionable.MODULATE) stack.set(AEComponents.STORED_ENERGY, current + accepted);
        return amount - accepted;
    }

    @Override public double extractAEPower(ItemStack stack, double amount, Actionable mode) {
        double current = getAECurrentPower(stack);
        double taken = Math.min(amount, current);
        if (mode == Actionable.MODULATE) stack.set(AEComponents.STORED_ENERGY, current - taken);
        return taken;
    }

    @Override public double getAEMaxPower(ItemStack stack) { return powerCapacity; }

    @Override public double getAECurrentPower(ItemStack stack) { return stack.getOrDefault(AEComponents.STORED_ENERGY, 0.0); }
}
