// Stand-in for ExtendedAE, written for this mod.
package com.glodblock.github.extendedae.client.button;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A small button that, once given a target, asks for that block to be highlighted. */
public class HighlightButtonSmall extends Button {
    /** The last highlight any button asked for; the stand-in host draws nothing, so it is only kept. */
    public static Highlight lastHighlight;
    private BlockPos target;
    private Direction face;
    private ResourceKey<Level> dimension;
    private double multiplier = 1;
    private Runnable successJob;

    public HighlightButtonSmall() { super(0, 0, 12, 12, Component.empty(), null); }

    public void setTarget(BlockPos target, Direction face, ResourceKey<Level> dimension) {
        this.target = target;
        this.face = face;
        this.dimension = dimension;
    }

    public void setMultiplier(double multiplier) { this.multiplier = multiplier; }

    public void setSuccessJob(Runnable successJob) { this.successJob = successJob; }

    public List<Component> getTooltipMessage() { return List.of(getMessage()); }

    @Override public void onPress() {
        if (target == null) return;
        lastHighlight = new Highlight(target, face, dimension, multiplier);
        if (successJob != null) successJob.run();
    }

    public record Highlight(BlockPos pos, Direction face, ResourceKey<Level> dimension, double multiplier) {}
}
