// Stand-in for Minecraft's Entity: type, level, position, yaw, tags, loaded and persistent data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private CompoundTag data = new CompoundTag();
    private double x, y, z;
    private float yRot;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    /**
     * Pitch is left out, so the vector is always level, unlike Minecraft, which tilts it by the
     * pitch.
     */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    public BlockPos blockPosition() { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

    /**
     * Every entity gets a player-sized box, 0.6 wide and 1.8 tall, where Minecraft sizes it by
     * type.
     */
    public AABB getBoundingBox() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.add(tag); }

    public CompoundTag getPersistentData() { return persistentData; }

    public void load(CompoundTag tag) { data = tag; }

    public CompoundTag getData() { return data; }
}
