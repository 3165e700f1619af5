// Stand-in for AE2, written for this mod.
package appeng.me.helpers;

import appeng.api.networking.security.IActionSource;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public record PlayerSource(Player source) implements IActionSource {
    @Override public Optional<Player> player() { return Optional.of(source); }
}
