// Stand-in for the host: a level's respawn point.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public record RespawnData(BlockPos pos, float yaw, float pitch) {}
