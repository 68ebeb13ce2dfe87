// Stand-in for Minecraft's Block: a block and its one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    public Block(boolean blocksMotion) { defaultState = new BlockState(this, blocksMotion); }

    public BlockState defaultBlockState() { return defaultState; }
}
