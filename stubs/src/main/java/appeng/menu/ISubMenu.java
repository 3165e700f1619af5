// Stand-in for AE2, written for this mod.
package appeng.menu;

/** A menu opened from another one, which it can go back to through its host. */
public interface ISubMenu {
    Object getHost();
}
