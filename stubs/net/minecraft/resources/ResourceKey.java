// Stand-in for Minecraft's ResourceKey: one instance per registry and id.
package net.minecraft.resources;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final Map<List<ResourceLocation>, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private static final ResourceLocation ROOT = ResourceLocation.parse("root");
    /**
     * Only the location is kept here, unlike Minecraft's ResourceKey, which also stores its
     * registry name and shows it in toString.
     */
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return intern(registry.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) { return intern(ROOT, location); }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(List.of(registry, location), key -> new ResourceKey<>(location));
    }

    public ResourceLocation location() { return location; }
}
