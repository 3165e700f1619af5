// Stand-in for AE2, written for this mod.
package appeng.menu.slot;

public interface IPartitionSlotHost {
    boolean isPartitionSlotEnabled(int index);
}
