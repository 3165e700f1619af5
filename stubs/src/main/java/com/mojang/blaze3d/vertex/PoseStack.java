// Stand-in for Mojang's Blaze3D, written for this mod.
package com.mojang.blaze3d.vertex;

/** The draw transform stack; only its depth is kept, since nothing is drawn. */
public class PoseStack {
    private int depth;

    public void pushPose() { depth++; }

    public void popPose() {
        if (depth == 0) throw new IllegalStateException("Pose stack underflow");
        depth--;
    }

    /**
     * Unlike Blaze3D's PoseStack, translate and scale here ignore their arguments and change no
     * matrix.
     */
    public void translate(double x, double y, double z) {}

    public void scale(float x, float y, float z) {}

    public int depth() { return depth; }
}
