// Stand-in for Minecraft's server: its world folder, its levels and the shared spawn position.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public BlockPos sharedSpawnPos;
    private final Path worldDir;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    /**
     * Unlike Minecraft, which normalizes this path, the stub only resolves it, so
     * LevelResource.ROOT yields the world folder followed by ".".
     */
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
}
