// Stand-in for the host: an entity with level, position, motion, rotation, box and vehicle.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final double width, height;
    private Level level;
    private double x, y, z;
    private Vec3 motion = Vec3.ZERO;
    private float yRot, xRot;
    private boolean removed;
    private Entity vehicle;

    public Entity(Level level, UUID uuid, double width, double height) {
        this.level = level;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(position()); }

    public ChunkPos chunkPosition() { return ChunkPos.containing(blockPosition()); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() { return motion; }

    public void setDeltaMovement(double x, double y, double z) { motion = new Vec3(x, y, z); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    /**
     * Only links the vehicle, with no checks and no passenger list. The game's version returns
     * whether riding started.
     */
    public void startRiding(Entity vehicle) { this.vehicle = vehicle; }

    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }

    public boolean isRemoved() { return removed; }

    /**
     * Only sets a flag. ServerLevel drops flagged entities the next time it is searched.
     */
    public void discard() { removed = true; }
}
