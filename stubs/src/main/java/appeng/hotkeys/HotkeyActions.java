// Stand-in for AE2, written for this mod.
package appeng.hotkeys;

import appeng.api.features.HotkeyAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/** The actions of each hotkey id; a press runs them in order until one does something. */
public final class HotkeyActions {
    private static final Map<String, List<HotkeyAction>> ACTIONS = new HashMap<>();

    private HotkeyActions() {}

    public static synchronized void register(HotkeyAction action, String id) {
        ACTIONS.computeIfAbsent(id, key -> new ArrayList<>()).add(action);
    }

    public static synchronized List<HotkeyAction> get(String id) { return List.copyOf(ACTIONS.getOrDefault(id, List.of())); }

    /** The client's key press: the actions run on the server's next tick. */
    public static void press(String id) {
        var connection = Minecraft.getInstance().player.connection;
        connection.toServer(() -> run(id, connection.serverPlayer()));
    }

    public static boolean run(String id, Player player) {
        for (HotkeyAction action : get(id)) if (action.run(player)) return true;
        return false;
    }
}
