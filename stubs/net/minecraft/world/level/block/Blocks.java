// Stand-in for Minecraft's Blocks: the blocks the terrain and the glass floor are made of.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block NETHERRACK = new Block(true);
    public static final Block BEDROCK = new Block(true);
    public static final Block ORANGE_STAINED_GLASS = new Block(true);
}
