// Stand-in for AE2, written for this mod.
package appeng.client.gui.widgets;

import appeng.api.config.ActionItems;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A 16x16 button running one action; its message, the action's name, is also its tooltip. */
public class ActionButton extends Button implements ITooltip {
    public ActionButton(ActionItems action, Runnable onPress) {
        super(0, 0, 16, 16, Component.translatable("gui.ae2.action." + action.name().toLowerCase(Locale.ROOT)),
                button -> onPress.run());
    }

    @Override public List<Component> getTooltipMessage() { return List.of(getMessage()); }
}
