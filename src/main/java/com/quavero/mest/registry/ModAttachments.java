/*
 * Holds the mod's deferred register of NeoForge attachment types under the mod id.
 */
package com.quavero.mest.registry;

import com.quavero.mest.MESplicedterminal;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Registered by the entry point; the mod attaches no data yet, so it holds nothing. */
public final class ModAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MESplicedterminal.MODID);

    private ModAttachments() {
    }
}
