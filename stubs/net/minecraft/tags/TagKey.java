// Stand-in for Minecraft's TagKey: a named tag whose contents the host binds, as a data pack would.
package net.minecraft.tags;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> CONTENTS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /**
     * Replaces earlier contents; Minecraft keeps tag contents in the registry, not on the key.
     */
    public void bind(Collection<? extends T> values) { CONTENTS.put(this, Set.copyOf(values)); }

    public boolean contains(Object value) { return CONTENTS.getOrDefault(this, Set.of()).contains(value); }
}
