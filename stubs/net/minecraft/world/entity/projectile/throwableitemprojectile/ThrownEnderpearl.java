// Stand-in for the host: a thrown ender pearl with its owner.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends Entity {
    private final Entity owner;

    public ThrownEnderpearl(Level level, Entity owner) {
        super(level, UUID.randomUUID(), 0.25, 0.25);
        this.owner = owner;
    }

    public Entity getOwner() { return owner; }
}
