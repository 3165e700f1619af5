/*
 * Counts down separate cell and key quotas; each call spends one unit and returns false once its
 * quota is zero.
 */
package com.quavero.mest.terminal;

final class DriveSearchBudget{
    private int cells,keys;
    DriveSearchBudget(int cells,int keys){
        if(cells<1||keys<1)throw new IllegalArgumentException("positive quotas required");
        this.cells=cells;this.keys=keys;
    }
    boolean cell(){if(cells==0)return false;cells--;return true;}
    boolean key(){if(keys==0)return false;keys--;return true;}
}
