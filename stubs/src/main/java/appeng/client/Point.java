// Stand-in for AE2, written for this mod.
package appeng.client;

public record Point(int x, int y) {}
