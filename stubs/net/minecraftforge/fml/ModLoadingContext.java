// Stand-in for Forge's ModLoadingContext: registering a config loads config/FILE from the working
// folder with night-config when the file is there; otherwise the spec keeps its defaults.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        Path file = Path.of("config", fileName);
        try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file) : null) {
            spec.load(reader == null ? null : new TomlParser().parse(reader));
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }
}
