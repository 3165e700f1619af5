/*
 * Rate-limits drive searches by holding a requested start index, a pending flag and a generation
 * counter that changes whenever earlier results become stale.
 */
package com.quavero.mest.terminal;

final class DriveSearchScheduler{
    private final long cooldown;private int start=-1;private boolean pending;
    private long lastTick=Long.MIN_VALUE,lastStart=Long.MIN_VALUE,generation;
    DriveSearchScheduler(long cooldown){if(cooldown<1)throw new IllegalArgumentException("cooldown");this.cooldown=cooldown;}
    /**
     * The generation only changes when the start differs, but the request is marked pending either
     * way.
     */
    boolean request(int newStart){var changed=start!=newStart;start=newStart;pending=true;if(changed)generation++;return changed;}
    void invalidate(){generation++;if(start>=0)pending=true;}
    /**
     * Returns true once per distinct timestamp.
     */
    boolean tick(long now){if(lastTick==now)return false;lastTick=now;return true;}
    boolean start(long now){
        // A tick earlier than the last start (clock reset) also allows a new start
        if(!pending||start<0||lastStart!=Long.MIN_VALUE&&now>=lastStart&&now-lastStart<cooldown)return false;
        lastStart=now;pending=false;return true;
    }
    int requestedStart(){return start;}
    long generation(){return generation;}
    void clear(){start=-1;pending=false;generation++;}
}
