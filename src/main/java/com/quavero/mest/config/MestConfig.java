/*
 * Builds the server config spec once, at class load; the slot option is defined on the builder
 * before SPEC is built, so SPEC includes it.
 */
package com.quavero.mest.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server config of the mod. */
public final class MestConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final ModConfigSpec.IntValue NETWORK_TOOLKIT_SLOTS = BUILDER
            .comment("Number of upgrade-card slots in the network toolkit.")
            .defineInRange("networkToolkitSlots", 9, 1, 36);
    public static final ModConfigSpec SPEC = BUILDER.build();

    private MestConfig() {
    }

    public static int networkToolkitSlots() {
        return NETWORK_TOOLKIT_SLOTS.get();
    }
}
