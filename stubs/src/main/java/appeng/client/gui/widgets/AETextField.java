// Stand-in for AE2, written for this mod.
package appeng.client.gui.widgets;

import appeng.client.Point;
import appeng.client.gui.style.ScreenStyle;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class AETextField extends EditBox {
    public AETextField(ScreenStyle style, Font font, int x, int y, int width, int height) {
        // The style is ignored here, while AE2's field takes its text colors from it.
        super(font, x, y, width, height, Component.empty());
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void move(Point position) {
        setX(position.x());
        setY(position.y());
    }
}
