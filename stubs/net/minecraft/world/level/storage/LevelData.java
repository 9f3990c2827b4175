// Stand-in for the host: a level's stored properties.
package net.minecraft.world.level.storage;

public interface LevelData {
    RespawnData getRespawnData();
}
