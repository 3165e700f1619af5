// Stand-in for AE2, written for this mod.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A 16x16 on/off button; a press only asks the listener for the other state, the menu sync sets it. */
public class ToggleButton extends Button implements ITooltip {
    private final Icon on;
    private final Icon off;
    private final Component hint;
    private final Listener listener;
    private boolean state;

    public ToggleButton(Icon on, Icon off, Component name, Component hint, Listener listener) {
        super(0, 0, 16, 16, name, null);
        this.on = on;
        this.off = off;
        this.hint = hint;
        this.listener = listener;
    }

    public void setState(boolean state) { this.state = state; }

    @Override public void onPress() { listener.onChange(!state); }

    @Override public List<Component> getTooltipMessage() { return List.of(getMessage(), hint); }

    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        (state ? on : off).getBlitter().dest(getX(), getY()).blit(graphics);
    }

    public interface Listener { void onChange(boolean state); }
}
