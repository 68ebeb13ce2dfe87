// Stand-in for Minecraft's ServerPlayer: an offline-mode player with its inventory and chat.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Entity {
    private static final EntityType<ServerPlayer> PLAYER = new EntityType<>((type, level) -> null);
    public final List<Component> messages = new ArrayList<>();
    private final Inventory inventory = new Inventory();

    public ServerPlayer(ServerLevel level, String name) {
        super(PLAYER, level);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public MinecraftServer getServer() { return serverLevel().getServer(); }

    public Inventory getInventory() { return inventory; }

    public ItemStack getOffhandItem() { return inventory.offhand; }

    public void sendSystemMessage(Component message) { messages.add(message); }

    /**
     * Only moves the player between the two entity lists and sets its position, with none of
     * Minecraft's chunk loading or client updates.
     */
    public void teleportTo(ServerLevel target, double x, double y, double z) {
        serverLevel().entities.remove(this);
        level = target;
        setPos(x, y, z);
        target.entities.add(this);
    }
}
