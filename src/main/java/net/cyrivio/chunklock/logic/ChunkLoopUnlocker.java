/*
 * Finds locked chunks that are completely surrounded by unlocked chunks around a trigger chunk,
 * without changing any state. It flood-fills the trigger's unlocked area through edge neighbours
 * to get a bounding box and pads that box by one chunk. It then flood-fills locked chunks through
 * edge and corner neighbours, starting from the padded border. Locked chunks inside the box that
 * the second fill never reaches are returned as enclosed. Both fills are capped at MAX_SCAN_CELLS;
 * when the cap is exceeded, a warning is logged and an empty list is returned.
 */
package net.cyrivio.chunklock.logic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.cyrivio.Chunklock;
import net.cyrivio.chunklock.state.ChunkLockState;
import net.minecraft.world.level.ChunkPos;

public final class ChunkLoopUnlocker {

    private static final int MAX_SCAN_CELLS = 1_000_000;
    /**
     * Edge neighbours only, so two unlocked chunks touching only at a corner do not join one
     * component.
     */
    private static final int[][] CARDINAL_DIRECTIONS = {
            {0, -1}, {1, 0}, {0, 1}, {-1, 0}
    };
    /**
     * Corners are included, so a locked region leaking out through a diagonal gap between unlocked
     * chunks counts as outside and is not enclosed.
     */
    private static final int[][] OUTSIDE_DIRECTIONS = {
            {-1, -1}, {0, -1}, {1, -1},
            {-1, 0}, {1, 0},
            {-1, 1}, {0, 1}, {1, 1}
    };

    private ChunkLoopUnlocker() {
    }

    /**
     * A trigger that is not unlocked yields an empty list straight away.
     */
    public static List<ChunkPos> findEnclosed(ChunkLockState state, ChunkPos trigger) {
        if (!state.isUnlocked(trigger)) {
            return List.of();
        }

        Component component = collectUnlockedComponent(state, trigger);
        if (component == null) {
            Chunklock.LOGGER.warn(
                "Skipping loop unlock scan: unlocked component at {}, {} exceeds {} chunks",
                trigger.x(),
                trigger.z(),
                MAX_SCAN_CELLS
            );
            return List.of();
        }

        // The one-chunk padding keeps every border cell outside the component's box, so the
        // outside fill can start on all sides of the component.
        int scanMinX = component.minX - 1;
        int scanMaxX = component.maxX + 1;
        int scanMinZ = component.minZ - 1;
        int scanMaxZ = component.maxZ + 1;

        // The arithmetic is done in long to avoid int overflow. Example: a component spanning x
        // 0..9 and z 0..4 pads to 12 by 7, which is 84 cells.
        long width = (long) scanMaxX - scanMinX + 1L;
        long height = (long) scanMaxZ - scanMinZ + 1L;
        long area = width * height;
        if (area > MAX_SCAN_CELLS) {
            Chunklock.LOGGER.warn(
                "Skipping loop unlock scan at {}, {}: bounding area is {} chunks (limit {})",
                trigger.x(),
                trigger.z(),
                area,
                MAX_SCAN_CELLS
            );
            return List.of();
        }

        // Flood-fill locked chunks reachable from the border of the padded bounding box;
        // any locked chunk not reached is enclosed by the unlocked component.
        Set<Long> outside = new HashSet<>((int) Math.min(area, 65_536L));
        ArrayDeque<ChunkPos> queue = new ArrayDeque<>();

        for (int x = scanMinX; x <= scanMaxX; x++) {
            visitOutside(state, new ChunkPos(x, scanMinZ), outside, queue);
            visitOutside(state, new ChunkPos(x, scanMaxZ), outside, queue);
        }
        // The range skips the corner cells that the previous loop already seeded.
        for (int z = scanMinZ + 1; z < scanMaxZ; z++) {
            visitOutside(state, new ChunkPos(scanMinX, z), outside, queue);
            visitOutside(state, new ChunkPos(scanMaxX, z), outside, queue);
        }

        while (!queue.isEmpty()) {
            ChunkPos current = queue.removeFirst();
            for (int[] direction : OUTSIDE_DIRECTIONS) {
                int x = current.x() + direction[0];
                int z = current.z() + direction[1];
                // The fill stays inside the padded box, so its work is bounded by the area that
                // was already checked.
                if (x < scanMinX || x > scanMaxX || z < scanMinZ || z > scanMaxZ) {
                    continue;
                }
                visitOutside(state, new ChunkPos(x, z), outside, queue);
            }
        }

        // Any unlocked chunk is skipped, so an enclosure may also be closed off by unlocked chunks
        // outside the trigger's component.
        List<ChunkPos> enclosed = new ArrayList<>();
        for (int x = component.minX; x <= component.maxX; x++) {
            for (int z = component.minZ; z <= component.maxZ; z++) {
                ChunkPos pos = new ChunkPos(x, z);
                if (state.isUnlocked(pos) || outside.contains(pos.pack())) {
                    continue;
                }
                enclosed.add(pos);
            }
        }

        return enclosed;
    }

    /**
     * Returns null once more than MAX_SCAN_CELLS unlocked chunks have been visited. The check runs
     * after each new chunk is added, so the trigger counts toward the limit.
     */
    private static Component collectUnlockedComponent(ChunkLockState state, ChunkPos trigger) {
        Set<Long> visited = new HashSet<>();
        ArrayDeque<ChunkPos> queue = new ArrayDeque<>();
        visited.add(trigger.pack());
        queue.add(trigger);

        int minX = trigger.x();
        int maxX = trigger.x();
        int minZ = trigger.z();
        int maxZ = trigger.z();

        while (!queue.isEmpty()) {
            ChunkPos current = queue.removeFirst();
            minX = Math.min(minX, current.x());
            maxX = Math.max(maxX, current.x());
            minZ = Math.min(minZ, current.z());
            maxZ = Math.max(maxZ, current.z());

            for (int[] direction : CARDINAL_DIRECTIONS) {
                ChunkPos neighbor = new ChunkPos(current.x() + direction[0], current.z() + direction[1]);
                if (!state.isUnlocked(neighbor) || !visited.add(neighbor.pack())) {
                    continue;
                }
                if (visited.size() > MAX_SCAN_CELLS) {
                    return null;
                }
                queue.add(neighbor);
            }
        }

        return new Component(minX, maxX, minZ, maxZ);
    }

    /**
     * Unlocked chunks block the fill. Set.add returning false stops duplicates from being queued
     * twice.
     */
    private static void visitOutside(ChunkLockState state, ChunkPos pos, Set<Long> outside, ArrayDeque<ChunkPos> queue) {
        if (state.isUnlocked(pos) || !outside.add(pos.pack())) {
            return;
        }
        queue.add(pos);
    }

    /**
     * The bounds are inclusive chunk coordinates of the unlocked component.
     */
    private record Component(int minX, int maxX, int minZ, int maxZ) {
    }
}
