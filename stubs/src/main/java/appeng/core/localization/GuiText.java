// Stand-in for AE2, written for this mod.
package appeng.core.localization;

import net.minecraft.network.chat.Component;

public enum GuiText {
    CopyMode, CopyModeDesc, Priority, PriorityExtractionHint, PriorityInsertionHint, SearchPlaceholder;

    public Component text() { return Component.translatable("gui.ae2." + name()); }
}
