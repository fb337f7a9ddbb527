// Stand-in for the host (Minecraft/NeoForge/Create), written from the mod's calls: ModLoader (FML's loading of a mod).
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Loads the mods beside META-INF/neoforge.mods.toml: constructs, registers subscribers, posts the load events in order. */
public final class ModLoader {
    /**
     * The game posts RegisterEvent for every registry. Here only these five registries get one, in
     * this order, so a mod registering into any other registry sees no event.
     */
    private static final List<Registry<?>> REGISTRY_ORDER = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
            BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB);
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static Set<String> started;

    private ModLoader() {
    }

    public static List<ModContainer> mods() {
        return MODS;
    }

    /** Loads once per JVM; {@code modIds} are the mods the host is started with (ModList answers from them). */
    public static synchronized void load(Set<String> modIds) {
        if (started != null) {
            if (!modIds.equals(started)) {
                throw new IllegalStateException("Host already started with " + started);
            }
            return;
        }
        started = Set.copyOf(modIds);
        ModList.get().setLoaded(modIds);
        // Only each mod's en_us file is loaded, from the class path, so other languages never show
        // text here.
        modIds.forEach(id -> Language.getInstance().loadResource("/assets/" + id + "/lang/en_us.json"));
        List<Class<?>> classes = scanModClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                ModContainer container = new ModContainer(mod.value(), modBus);
                construct(type, modBus, container);
                MODS.add(container);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null) {
                for (ModContainer container : MODS) {
                    if (container.getModId().equals(subscriber.modid())) {
                        busFor(type, container.getEventBus()).register(type);
                    }
                }
            }
        }
        for (Registry<?> registry : REGISTRY_ORDER) {
            postAll(new RegisterEvent(registry.key(), (id, value) -> register(registry, id, value)));
        }
        postAll(new FMLCommonSetupEvent());
        postAll(new RegisterPayloadHandlersEvent());
        // Client events are posted in the same run as common ones. The game posts
        // FMLClientSetupEvent, menu screen, renderer and model events only on a physical client.
        postAll(new FMLClientSetupEvent());
        postAll(new RegisterMenuScreensEvent());
        postAll(new EntityRenderersEvent.RegisterRenderers());
        postAll(new ModelEvent.RegisterAdditional());
    }

    @SuppressWarnings("unchecked")
    private static <T> void register(Registry<T> registry, net.minecraft.resources.ResourceLocation id, Object value) {
        Registry.register(registry, id, (T) value);
    }

    private static void postAll(Event event) {
        for (ModContainer container : MODS) {
            container.getEventBus().post(event);
        }
        // The game hands setup events to mods in parallel. Here every mod bus gets the event in
        // turn on the calling thread, and queued work runs once all have seen it.
        if (event instanceof ParallelDispatchEvent dispatch) {
            dispatch.runQueuedWork();
        }
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) {
        try {
            for (Constructor<?> ctor : type.getConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    // A Dist parameter, which the game's mod constructor can take, is not supplied
                    // here and ends in the exception below.
                    if (params[i] == IEventBus.class) args[i] = modBus;
                    else if (params[i] == ModContainer.class) args[i] = container;
                    else throw new IllegalStateException("Unsupported @Mod constructor parameter " + params[i]);
                }
                ctor.newInstance(args);
                return;
            }
            throw new IllegalStateException("No public constructor in " + type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + type, e);
        }
    }

    /** A subscriber goes on the mod bus when its events are mod-bus events, otherwise on the game bus. */
    private static IEventBus busFor(Class<?> type, IEventBus modBus) {
        Boolean modEvents = null;
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            boolean isMod = IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0]);
            if (modEvents != null && modEvents != isMod) {
                throw new IllegalStateException(type + " mixes mod-bus and game-bus events");
            }
            modEvents = isMod;
        }
        return Boolean.TRUE.equals(modEvents) ? modBus : NeoForge.EVENT_BUS;
    }

    /** The compiled classes that sit beside each META-INF/neoforge.mods.toml on the class path. */
    private static List<Class<?>> scanModClasses() {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                Path root = Path.of(tomls.nextElement().toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        name = name.substring(0, name.length() - ".class".length());
                        try {
                            classes.add(Class.forName(name, false, loader));
                        } catch (ClassNotFoundException | LinkageError ignored) {
                            // not loadable here: neither a mod nor a subscriber we can use
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan mod classes", e);
        }
        return classes;
    }
}
