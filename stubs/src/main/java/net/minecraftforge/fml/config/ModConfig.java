// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.fml.config.ModConfig. Not the real class; only what the mod calls.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    /**
     * Takes a mod id string, where Forge's constructor takes a ModContainer.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    // Relative to <gameDir>/config.
    public String getFileName() {
        return fileName;
    }

    // Host side: reads <configDir>/<fileName> into the spec; a missing file is first written with the defaults.
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        try {
            if (!Files.exists(file)) {
                CommentedConfig defaults = TomlFormat.newConfig(LinkedHashMap::new);
                for (ForgeConfigSpec.ConfigValue<?> value : spec.getValues()) {
                    defaults.set(value.getPath(), value.getDefault());
                    if (!value.getComment().isEmpty()) {
                        defaults.setComment(value.getPath(), " " + value.getComment().replace("\n", "\n "));
                    }
                }
                Files.createDirectories(file.getParent());
                Files.writeString(file, TomlFormat.instance().createWriter().writeToString(defaults));
            }
            try (Reader reader = Files.newBufferedReader(file)) {
                spec.setConfig(TomlFormat.instance().createParser().parse(reader));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only COMMON here, where Forge's enum also has CLIENT and SERVER.
     */
    public enum Type {
        COMMON
    }
}
