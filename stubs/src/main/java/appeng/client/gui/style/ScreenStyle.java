// Stand-in for AE2, written for this mod.
package appeng.client.gui.style;

/** A screen's style sheet; the stand-in screens draw nothing, so it holds nothing. */
public class ScreenStyle {}
