// Stand-in for AE2, written for this mod.
package appeng.util.inv;

/** Told when its inventory changes, so it can save it. */
public interface InternalInventoryHost {
    void saveChangedInventory(AppEngInternalInventory inventory);

    default void onChangeInventory(AppEngInternalInventory inventory, int slot) {}

    boolean isClientSide();
}
