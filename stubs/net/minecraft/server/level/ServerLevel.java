// Stand-in for the host: a server level with blocks, biomes, entities, respawn point, random,
// saved data, and a record of the sounds and particles played in it.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.RespawnData;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    /** A sound or particle burst played at a position. */
    public record Played(Object what, double x, double y, double z, float pitch) {}

    private record BiomeArea(BlockPos min, BlockPos max, ResourceKey<Biome> biome) {}

    public final List<Played> played = new ArrayList<>();
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ResourceKey<Biome> defaultBiome;
    private final int defaultSurface;
    private final List<BiomeArea> biomeAreas = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random;
    private final DamageSources damageSources = new DamageSources();
    private RespawnData respawnData;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder, ResourceKey<Biome> defaultBiome,
            RespawnData respawnData, long seed) {
        super(dimension, false, new HashMap<>());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
        this.defaultBiome = defaultBiome;
        this.respawnData = respawnData;
        this.defaultSurface = respawnData.pos().y();
        this.random = RandomSource.create(seed);
    }

    public MinecraftServer getServer() { return server; }

    public GameRules getGameRules() { return server.getGameRules(); }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public FeatureFlagSet enabledFeatures() { return server.enabledFeatures(); }

    public RespawnData getRespawnData() { return respawnData; }

    public void setRespawnData(RespawnData respawnData) { this.respawnData = respawnData; }

    public LevelData getLevelData() { return this::getRespawnData; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return damageSources; }

    /** Sets the biome of every position in the box from min to max; later areas win. */
    public void setBiome(BlockPos min, BlockPos max, ResourceKey<Biome> biome) { biomeAreas.add(new BiomeArea(min, max, biome)); }

    public Holder<Biome> getBiome(BlockPos pos) {
        ResourceKey<Biome> biome = defaultBiome;
        for (BiomeArea a : biomeAreas) {
            if (pos.x() >= a.min.x() && pos.x() <= a.max.x() && pos.y() >= a.min.y() && pos.y() <= a.max.y()
                    && pos.z() >= a.min.z() && pos.z() <= a.max.z()) biome = a.biome;
        }
        return new Holder<>(biome);
    }

    /** One above the highest placed block of the column, or the level's ground height. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, and any placed block raises the column, whereas the game
        // keeps a separate heightmap per type.
        int top = defaultSurface;
        for (BlockPos pos : blocks().keySet()) {
            if (pos.x() == x && pos.z() == z) top = Math.max(top, pos.y() + 1);
        }
        return top;
    }

    /**
     * Only records the sound. Volume, category and the excluded player are ignored, and no player
     * hears anything, whereas the game sends it to nearby players.
     */
    public void playSound(Object except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        played.add(new Played(sound, x, y, z, pitch));
    }

    /**
     * Only records one entry, with pitch 0. Count, spread and speed are dropped, and nothing is
     * sent to players.
     */
    public void sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        played.add(new Played(type, x, y, z, 0));
    }

    /**
     * Returns nothing and always adds the entity. The game's version returns whether the entity
     * was added.
     */
    public void addFreshEntity(Entity entity) { entities.add(entity); }

    public <T> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        entities.removeIf(Entity::isRemoved);
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
}
