// Stand-in for Minecraft, written for this mod.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
    /**
     * Abstract here; Minecraft's Nameable defaults it to null.
     */
    Component getCustomName();
}
