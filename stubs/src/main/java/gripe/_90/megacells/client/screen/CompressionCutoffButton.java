// Stand-in for MEGA Cells, written for this mod.
package gripe._90.megacells.client.screen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/** A 16x16 button naming the item a bulk cell compresses down to. */
public class CompressionCutoffButton extends Button {
    public CompressionCutoffButton(Button.OnPress onPress) { super(0, 0, 16, 16, Component.empty(), onPress); }

    public void setVisibility(boolean visible) { this.visible = visible; }

    public void setItem(Item item) { setMessage(item.getName(item.getDefaultInstance())); }
}
