// Stand-in for FML's ModConfig: one config file of a mod, read, corrected and saved with NightConfig's TOML.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON }

    private final ModConfigSpec spec;
    private final Path file;

    public ModConfig(ModConfigSpec spec, Path file) {
        this.spec = spec;
        this.file = file;
    }

    public ModConfigSpec getSpec() { return spec; }

    public Path getFullPath() { return file; }

    public void load() {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Nothing watches the file here, so edits made while running are not picked up, unlike
        // FML's configs.
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        config.load();
        if (spec.correct(config)) config.save();
    }
}
