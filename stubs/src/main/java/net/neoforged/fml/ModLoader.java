// Stand-in for NeoForge, written for this mod.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The stand-in host's loader: one mod bus per mod id, the entry classes constructed with it,
 * then the lifecycle events in the order the game posts them.
 */
public final class ModLoader {
    private static final Map<String, IEventBus> BUSES = new LinkedHashMap<>();

    private ModLoader() {}

    /**
     * Loads the given @Mod entry classes on the client dist (which also runs the common side);
     * otherMods are the ids of further mods that count as present.
     */
    public static void load(Set<String> otherMods, Class<?>... entries) {
        if (!BUSES.isEmpty()) throw new IllegalStateException("Mods are already loaded");
        Set<String> ids = new HashSet<>(otherMods);
        for (Class<?> entry : entries) ids.add(entry.getAnnotation(Mod.class).value());
        ids.add("minecraft");
        ids.add("neoforge");
        ModList.set(ids);
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (Class<?> entry : entries) {
            Mod mod = entry.getAnnotation(Mod.class);
            if (!List.of(mod.dist()).contains(Dist.CLIENT)) continue;
            IEventBus bus = BUSES.computeIfAbsent(mod.value(),
                    id -> BusBuilder.builder().markerType(IModBusEvent.class).build());
            construct(entry, bus, containers.computeIfAbsent(mod.value(), ModContainer::new));
        }
        // Only these registries get a RegisterEvent here, one after another; NeoForge posts it for
        // every registry.
        for (var key : List.of(Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM, Registries.MENU,
                Registries.CREATIVE_MODE_TAB, Registries.RECIPE_SERIALIZER, NeoForgeRegistries.Keys.ATTACHMENT_TYPES)) {
            postEvent(new RegisterEvent(key, registry(key)));
        }
        postEvent(new RegisterCapabilitiesEvent());
        postEvent(new RegisterPayloadHandlersEvent());
        // Listeners here run one after another on this thread, with the enqueued work right after;
        // NeoForge dispatches the setup listeners of different mods in parallel.
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        postEvent(common);
        common.runEnqueued();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        postEvent(client);
        client.runEnqueued();
        postEvent(new RegisterMenuScreensEvent());
        // NeoForge also posts further lifecycle events, such as FMLLoadCompleteEvent, which this
        // stub never sends.
        BUSES.values().forEach(IEventBus::start);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static net.minecraft.core.Registry<?> registry(net.minecraft.resources.ResourceKey key) {
        return BuiltInRegistries.get(key);
    }

    private static void construct(Class<?> entry, IEventBus bus, ModContainer container) {
        try {
            for (Constructor<?> constructor : entry.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == IEventBus.class ? bus : types[i] == ModContainer.class ? container
                            : types[i] == Dist.class ? Dist.CLIENT : null;
                    if (args[i] == null) throw new IllegalArgumentException("Unsupported constructor " + constructor);
                }
                constructor.newInstance(args);
                return;
            }
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Cannot construct " + entry.getName(), failure);
        }
        throw new IllegalStateException("No public constructor in " + entry.getName());
    }

    /** Posts an event to every mod bus, in load order. */
    public static void postEvent(Event event) {
        for (IEventBus bus : BUSES.values()) bus.post(event);
    }
}
