package com.quavero.mest.api.client;

import net.minecraft.world.item.ItemStack;

/**
 * What a button factory sees: the cell, the click kind, and a way to send actions.
 */
public interface CellWorkbenchButtonContext {
    ItemStack cell();

    boolean isRightClick();

    boolean isRemote();

    /** Sends an action identifier to the server. */
    void sendAction(String actionId, boolean reverse);
}
