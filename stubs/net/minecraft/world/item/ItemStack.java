// Stand-in for Minecraft's ItemStack: a stack of one item, or the empty stack.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public boolean is(Item item) { return this.item == item; }

    public boolean isEmpty() { return item == null; }
}
