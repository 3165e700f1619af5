// Stand-in for AE2, written for this mod.
package appeng.client.gui.widgets;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public interface ITooltip {
    List<Component> getTooltipMessage();

    default boolean isTooltipAreaVisible() { return this instanceof AbstractWidget widget && widget.visible; }
}
