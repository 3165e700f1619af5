// Stand-in for AE2, written for this mod.
package appeng.api.storage.cells;

/** A drive slot's LED state. */
public enum CellState {
    ABSENT(0x000000), EMPTY(0x00FF00), NOT_EMPTY(0x00AAFF), TYPES_FULL(0xFFAA00), FULL(0xFF0000);

    private final int color;

    CellState(int color) { this.color = color; }

    public int getStateColor() { return color; }
}
