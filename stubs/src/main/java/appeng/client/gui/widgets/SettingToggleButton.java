// Stand-in for AE2, written for this mod.
package appeng.client.gui.widgets;

import appeng.api.config.Setting;
import appeng.client.gui.AEBaseScreen;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A 16x16 button showing a setting's value; a right click (seen through the screen) steps backwards. */
public class SettingToggleButton<T extends Enum<T>> extends Button implements ITooltip {
    private final Setting<T> setting;
    private final IHandler<SettingToggleButton<T>> handler;
    private T value;

    public SettingToggleButton(Setting<T> setting, T value, IHandler<SettingToggleButton<T>> onPress) {
        super(0, 0, 16, 16, Component.empty(), null);
        this.setting = setting;
        this.handler = onPress;
        set(value);
    }

    public T getCurrentValue() { return value; }

    public void set(T value) {
        this.value = value;
        setMessage(Component.translatable("gui.ae2." + setting.name() + "." + value.name().toLowerCase(Locale.ROOT)));
    }

    /**
     * This stub always cycles through every value of the setting, while AE2's button can be
     * limited to a subset of valid values.
     */
    public T getNextValue(boolean backwards) {
        List<T> values = setting.values();
        int size = values.size();
        return values.get((values.indexOf(value) + (backwards ? size - 1 : 1)) % size);
    }

    public void setVisibility(boolean visible) { this.visible = visible; }

    @Override public void onPress() {
        handler.handle(this, Minecraft.getInstance().screen instanceof AEBaseScreen<?> screen && screen.isHandlingRightClick());
    }

    @Override public List<Component> getTooltipMessage() { return List.of(getMessage()); }

    public interface IHandler<T> { void handle(T button, boolean backwards); }
}
