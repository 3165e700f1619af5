// Stand-in for AE2, written for this mod.
package appeng.client.gui;

import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Base of AE2's screens; while a right click is handled, buttons step their settings backwards. */
public abstract class AEBaseScreen<T extends AEBaseMenu> extends net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<T> {
    protected final ScreenStyle style;
    protected boolean handlingRightClick;

    protected AEBaseScreen(T menu, Inventory playerInventory, Component title, ScreenStyle style) {
        super(menu, playerInventory, title);
        this.style = style;
    }

    public boolean isHandlingRightClick() { return handlingRightClick; }

    /**
     * Draws only the title text; AE2's screen also draws its background and widgets from the
     * screen style.
     */
    @Override protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.drawString(font, title, leftPos + 8, topPos + 6, 0x404040, false);
    }
}
