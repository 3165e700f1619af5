// Stand-in for AE2, written for this mod.
package appeng.helpers;

import appeng.api.storage.ISubMenuHost;

/** Storage with a priority: grids insert into higher priorities first. */
public interface IPriorityHost extends ISubMenuHost {
    int getPriority();

    void setPriority(int priority);
}
