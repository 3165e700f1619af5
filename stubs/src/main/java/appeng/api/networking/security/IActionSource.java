// Stand-in for AE2, written for this mod.
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

/** Who asks the grid to move something. */
public interface IActionSource {
    Optional<Player> player();
}
