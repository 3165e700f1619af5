/*
 * Supplies pattern-access panel textures and a provider-highlight button built from ExtendedAE
 * classes. createHighlight returns a fresh ExtendedHighlight wrapping one HighlightButtonSmall.
 * The button is only useful after setTarget, which sets its visibility, its target position, face
 * and dimension, its distance multiplier and the chat message shown on success.
 */
package com.quavero.mest.compat.extendedae;

import appeng.client.gui.style.Blitter;

import com.glodblock.github.extendedae.client.button.EPPIcon;
import com.glodblock.github.extendedae.client.button.HighlightButtonSmall;
import com.glodblock.github.extendedae.util.MessageUtil;
import com.quavero.mest.client.panel.PatternAccessChrome;
import com.quavero.mest.network.PatternProviderLoc;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/** Pattern access panel styling and provider highlighting backed by ExtendedAE. */
public final class ExtendedAePatternAccessChrome implements PatternAccessChrome {
    @Override
    public Blitter buttonBackground(boolean hovered, boolean focused) {
        // Hover wins over focus, so a button that is both hovered and focused gets the hover
        // texture.
        return hovered ? EPPIcon.TERMINAL_BUTTON_HOVER : focused ? EPPIcon.TERMINAL_BUTTON_FOCUS : EPPIcon.TERMINAL_BUTTON;
    }

    @Override
    public Blitter searchModeIcon(boolean inputs, boolean outputs) {
        // Both flags select the combined icon and inputs alone selects the input icon; every other
        // case, including both flags false, falls to the output icon.
        return inputs && outputs ? EPPIcon.SEARCH_IO : inputs ? EPPIcon.SEARCH_INPUT : EPPIcon.SEARCH_OUTPUT;
    }

    @Override
    public ProviderHighlight createHighlight() {
        return new ExtendedHighlight();
    }

    private static final class ExtendedHighlight implements ProviderHighlight {
        private final HighlightButtonSmall button = new HighlightButtonSmall();

        private ExtendedHighlight() {
            this.button.setMessage(Component.translatable("gui.extendedae.ex_pattern_access_terminal.tooltip.03"));
        }

        @Override
        public Button button() {
            return this.button;
        }

        @Override
        public void setTarget(PatternProviderLoc location) {
            // A null location hides the button and returns before the previous target, multiplier
            // or success job are touched, so those keep their old values.
            this.button.visible = location != null;
            if (location == null) return;
            this.button.setTarget(location.pos(), location.face(), location.dimension());
            LocalPlayer player = Minecraft.getInstance().player;
            // Scale the highlight by distance only when the provider is in the player's dimension.
            this.button.setMultiplier(
                    player == null || !player.level().dimension().equals(location.dimension())
                            ? 1.0 : Math.sqrt(player.distanceToSqr(Vec3.atCenterOf(location.pos()))));
            // The job reads the player again when it runs instead of capturing the earlier one,
            // and skips the message if no player exists then.
            this.button.setSuccessJob(() -> {
                LocalPlayer localPlayer = Minecraft.getInstance().player;
                if (localPlayer != null) {
                    localPlayer.displayClientMessage(MessageUtil.createEnhancedHighlightMessage(
                            localPlayer, location.pos(), location.dimension(), "chat.ex_pattern_access_terminal.pos"), false);
                }
            });
        }

        @Override
        public List<Component> tooltip() {
            return this.button.getTooltipMessage();
        }
    }
}
