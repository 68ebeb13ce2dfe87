// Stand-in for Minecraft's ServerLevel: a dimension's heights, flat terrain by height, blocks, biome, border and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();
    private final MinecraftServer server;
    private final int minY, height, logicalHeight, seaLevel;
    private final IntFunction<Block> terrain;
    private final EndDragonFight dragonFight;
    private final Holder<Biome> biome = new Holder<>(new Biome());
    private final WorldBorder worldBorder = new WorldBorder();
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, int logicalHeight, int seaLevel,
                       IntFunction<Block> terrain, EndDragonFight dragonFight) {
        super(dimension, false);
        this.server = server;
        this.minY = minY;
        this.height = height;
        this.logicalHeight = logicalHeight;
        this.seaLevel = seaLevel;
        this.terrain = terrain;
        this.dragonFight = dragonFight;
    }

    public MinecraftServer getServer() { return server; }

    public int getMinBuildHeight() { return minY; }

    public int getLogicalHeight() { return logicalHeight; }

    public int getSeaLevel() { return seaLevel; }

    public BlockPos getSharedSpawnPos() { return server.sharedSpawnPos; }

    public EndDragonFight getDragonFight() { return dragonFight; }

    public WorldBorder getWorldBorder() { return worldBorder; }

    /**
     * Every position answers the same biome holder here, whereas Minecraft looks up the biome at
     * the position.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public BlockState getBlockState(BlockPos pos) {
        // Above or below the build range this gives plain air, where Minecraft gives void air.
        if (pos.getY() < minY || pos.getY() >= minY + height) return Blocks.AIR.defaultBlockState();
        BlockState set = chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, true).get(pos);
        return set != null ? set : terrain.apply(pos.getY()).defaultBlockState();
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).block() == Blocks.AIR; }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4, true).put(pos, state);
    }

    /**
     * The heightmap type is ignored and only blocksMotion decides, so fluids never count, unlike
     * Minecraft's motion-blocking heightmaps.
     */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        int y = minY + height;
        while (y > minY && !getBlockState(new BlockPos(pos.getX(), y - 1, pos.getZ())).blocksMotion()) y--;
        return new BlockPos(pos.getX(), y, pos.getZ());
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return entities.stream().filter(entity -> entity != except && entity.getBoundingBox().intersects(box)).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity)).isCanceled()) return false;
        return entities.add(entity);
    }
}
