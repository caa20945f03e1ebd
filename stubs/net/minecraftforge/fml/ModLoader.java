// Stand-in for Forge's mod loading (FML), for one mod class, once per process as in a game: it
// sets up the mod bus, loads the mod's language file, constructs the mod, registers the
// @Mod.EventBusSubscriber classes of the mod's classes folder for this client distribution,
// applies the mixin config <modid>.mixins.json, and posts the mod-bus events: capabilities, each
// registry (items, then creative tabs), then key mappings.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static Object loaded;

    private ModLoader() {
    }

    public static synchronized Object load(Class<?> modClass) {
        if (loaded != null) return loaded;
        try {
            String modId = modClass.getAnnotation(Mod.class).value();
            EventBus modBus = new EventBus();
            FMLJavaModLoadingContext.begin(modBus);
            Language.load(modId);
            loaded = modClass.getDeclaredConstructor().newInstance();
            for (Class<?> type : classesOf(modClass)) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(DistExecutor.DIST)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            MixinApplier.apply(modId + ".mixins.json");
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new RegisterEvent(Registries.ITEM));
            modBus.post(new RegisterEvent(Registries.f_279569_));
            modBus.post(new RegisterKeyMappingsEvent());
            return loaded;
        } catch (ReflectiveOperationException | IOException | URISyntaxException failure) {
            throw new IllegalStateException("Loading " + modClass.getName() + " failed", failure);
        }
    }

    /**
     * Every class in the mod class's package and below, in the folder it was loaded from.
     */
    private static List<Class<?>> classesOf(Class<?> modClass) throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, modClass.getClassLoader()));
            }
        }
        return classes;
    }
}
