// Stand-in for NeoForge's ConfigurationScreen: lists each key of a mod's configs with its current value.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    public final ModContainer mod;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
        lines.add(mod.modId + " configuration");
        for (ModConfig config : mod.configs) {
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().values) {
                lines.add(String.join(" > ", value.path) + " = " + value.get());
            }
        }
    }
}
