// Stand-in for AE2, written for this mod.
package appeng.api.features;

import net.minecraft.world.entity.player.Player;

/** Runs on the server when its hotkey is pressed; true when it did something. */
public interface HotkeyAction {
    boolean run(Player player);
}
