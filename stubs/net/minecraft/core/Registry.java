// Stand-in for Minecraft's Registry: values registered under their ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        entries.put(id, value);
        return value;
    }

    public T get(ResourceLocation id) { return entries.get(id); }
}
