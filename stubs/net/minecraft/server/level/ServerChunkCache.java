// Stand-in for Minecraft's ServerChunkCache: each loaded chunk holds the blocks set in it over the generated terrain.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ServerChunkCache {
    private final Map<List<Integer>, Map<BlockPos, BlockState>> chunks = new HashMap<>();

    public Map<BlockPos, BlockState> getChunk(int x, int z, boolean create) {
        return create ? chunks.computeIfAbsent(List.of(x, z), key -> new HashMap<>()) : chunks.get(List.of(x, z));
    }
}
