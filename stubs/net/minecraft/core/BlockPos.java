// Stand-in for Minecraft's BlockPos: a block position and the positions around it.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public record BlockPos(int x, int y, int z) {
    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

    public BlockPos above() { return above(1); }

    public BlockPos above(int distance) { return offset(0, distance, 0); }

    public BlockPos below() { return offset(0, -1, 0); }

    public BlockPos immutable() { return this; }

    /**
     * Unlike Minecraft, each ring comes row by row rather than walked around, as new records
     * rather than one reused mutable position.
     */
    public static Iterable<BlockPos> spiralAround(BlockPos center, int radius, Direction first, Direction second) {
        List<BlockPos> square = new ArrayList<>();
        for (int ring = 0; ring <= radius; ring++) {
            for (int a = -ring; a <= ring; a++) {
                for (int b = -ring; b <= ring; b++) {
                    if (Math.max(Math.abs(a), Math.abs(b)) != ring) continue;
                    square.add(center.offset(a * first.stepX + b * second.stepX, 0, a * first.stepZ + b * second.stepZ));
                }
            }
        }
        return square;
    }
}
