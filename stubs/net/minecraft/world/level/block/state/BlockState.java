// Stand-in for Minecraft's BlockState: a block, whether it blocks motion, and its tags.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record BlockState(Block block, boolean blocksMotion) {
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
}
