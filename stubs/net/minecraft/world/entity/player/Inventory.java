// Stand-in for Minecraft's player Inventory: the main stacks and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();
    public ItemStack offhand = ItemStack.EMPTY;
}
