// Stand-in for Minecraft's Registries: the keys of the registries that tags and dimensions name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = ResourceKey.createRegistryKey(ResourceLocation.parse("block"));
    public static final ResourceKey<Registry<Biome>> BIOME = ResourceKey.createRegistryKey(ResourceLocation.parse("worldgen/biome"));
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = ResourceKey.createRegistryKey(ResourceLocation.parse("entity_type"));
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(ResourceLocation.parse("dimension"));
}
