// Stand-in for AE2, written for this mod.
package appeng.client.gui.implementations;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.implementations.PriorityMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Shows the priority, with a button back to the host's menu. */
public class PriorityScreen extends AEBaseScreen<PriorityMenu> {
    public PriorityScreen(PriorityMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, new ScreenStyle());
    }

    @Override protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.ae2.Back"), button -> menu.goBack())
                .bounds(leftPos + 4, topPos + 4, 20, 20).build());
    }

    @Override protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.renderBg(graphics, partialTick, mouseX, mouseY);
        // Only draws the current number, while AE2's priority screen lets the player type a new
        // priority.
        graphics.drawString(font, String.valueOf(menu.priorityValue), leftPos + 8, topPos + 30, 0x404040, false);
    }
}
