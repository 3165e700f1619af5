// Stand-in for Minecraft, written for this mod.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; typing appends, backspace (259) deletes the last character. */
public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component placeholder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        boolean changed = !next.equals(value);
        value = next;
        // The responder hears only real changes here; Minecraft's EditBox calls it on every
        // setValue, changed or not.
        if (changed && responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setPlaceholder(Component placeholder) { this.placeholder = placeholder; }

    /**
     * Ignored here; Minecraft uses it to draw or omit the field's frame.
     */
    public void setBordered(boolean bordered) {}

    public void setVisible(boolean visible) { this.visible = visible; }

    @Override public boolean charTyped(char character, int modifiers) {
        if (!visible || !isFocused() || character < ' ') return false;
        if (value.length() < maxLength) setValue(value + character);
        return true;
    }

    @Override public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean over = isMouseOver(mouseX, mouseY);
        setFocused(over);
        return over;
    }

    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawn().add("field " + getX() + "," + getY() + " "
                + (value.isEmpty() && placeholder != null ? placeholder.getString() : value));
    }
}
