// Stand-in for NeoForge's PlayerInteractEvent: a player using something in its level.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class PlayerInteractEvent extends EntityEvent {
    protected PlayerInteractEvent(Entity player) { super(player); }

    public Level getLevel() { return getEntity().level(); }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        private final ItemStack stack;

        public RightClickItem(Entity player, ItemStack stack) {
            super(player);
            this.stack = stack;
        }

        /**
         * Returns the constructor's stack; NeoForge instead reads the player's hand.
         */
        public ItemStack getItemStack() { return stack; }
    }
}
