/*
 * Registers the terminal's menu type in the menu registry under the mod id.
 */
package com.quavero.mest.registry;

import com.quavero.mest.MESplicedterminal;
import com.quavero.mest.terminal.MESTMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MESplicedterminal.MODID);

    /**
     * Registers the TYPE object that MESTMenu already built, so both classes share the same menu
     * type.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MESTMenu>> MEST = MENUS.register("mest", () -> MESTMenu.TYPE);

    private ModMenus() {
    }
}
