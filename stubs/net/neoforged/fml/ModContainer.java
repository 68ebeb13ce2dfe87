// Stand-in for FML's ModContainer: a mod's configs and extension points.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public final String modId;
    public final List<ModConfig> configs = new ArrayList<>();
    private final Path configDir;
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(spec, configDir.resolve(modId + "-" + type.name().toLowerCase() + ".toml"));
        configs.add(config);
        // The file is read right away here; FML loads common configs later, at its own loading
        // stage.
        config.load();
    }

    public <T> void registerExtensionPoint(Class<T> point, T extension) { extensions.put(point, extension); }

    public <T> Optional<T> getCustomExtension(Class<T> point) { return Optional.ofNullable(point.cast(extensions.get(point))); }
}
