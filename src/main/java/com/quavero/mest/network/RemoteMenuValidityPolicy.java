/*
 * Holds two checks for remote menus: a static identity comparison of the target, and a
 * per-instance latch that, once it denies, keeps denying.
 */
package com.quavero.mest.network;

import java.util.function.BooleanSupplier;

final class RemoteMenuValidityPolicy {
    private boolean revoked;

    static boolean sameTarget(Object playerLevel,Object targetLevel,boolean loaded,
                              Object expectedBlockEntity,Object actualBlockEntity,boolean removed){
        return playerLevel!=null&&playerLevel==targetLevel&&loaded&&expectedBlockEntity!=null&&
            expectedBlockEntity==actualBlockEntity&&!removed;
    }

    /**
     * Example: authorize true and exemptDistance true gives true; a false or an exception from any
     * supplier sets revoked, and after that authorize is skipped and the result is false on every
     * later call.
     */
    boolean evaluate(BooleanSupplier authorize,BooleanSupplier original,BooleanSupplier exemptDistance){
        try{
            boolean allowed=!revoked&&authorize.getAsBoolean();
            boolean valid=allowed?exemptDistance.getAsBoolean():original.getAsBoolean();
            revoked=!allowed||!valid;
            return !revoked;
        }catch(RuntimeException|Error e){
            revoked=true;
            throw e;
        }
    }
}
