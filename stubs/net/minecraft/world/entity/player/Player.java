// Stand-in for the host: a player with game mode, inventory, abilities, health and a pick ray,
// and the game's block and entity interactions, which fire Fabric's callbacks.
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Player extends Entity {
    public float health = 20;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;

    public Player(Level level, UUID uuid, Inventory inventory) {
        super(level, uuid, 0.6, 1.8);
        this.inventory = inventory;
    }

    public GameType gameMode() { return gameMode; }

    public void setGameMode(GameType mode) {
        // Only instabuild follows the mode. Flying, invulnerability and other abilities are left
        // as they were.
        gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
    }

    public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getOffhand();
    }

    public double blockInteractionRange() { return gameMode() == GameType.CREATIVE ? 5.0 : 4.5; }

    public Vec3 getEyePosition() { return new Vec3(getX(), getY() + 1.62, getZ()); }

    public Vec3 getViewVector(float partialTick) {
        // The partial tick is ignored, so the current rotation is used with no interpolation.
        double pitch = Math.toRadians(getXRot()), yaw = Math.toRadians(-getYRot());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Walks the view ray in small steps and reports the first non-air block, with the face entered. */
    public HitResult pick(double range, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(), view = getViewVector(partialTick);
        BlockPos previous = BlockPos.containing(eye);
        // This is a fixed 0.01 step march rather than an exact ray clip. Any non-air block counts
        // as a full cube, the fluids flag is ignored, and a miss carries no location.
        for (double d = 0; d <= range; d += 0.01) {
            Vec3 at = eye.add(view.scale(d));
            BlockPos pos = BlockPos.containing(at);
            if (pos.equals(previous)) continue;
            if (!level().getBlockState(pos).isAir()) {
                Direction face = Direction.fromStep(previous.x() - pos.x(), previous.y() - pos.y(), previous.z() - pos.z());
                return new BlockHitResult(face, pos);
            }
            previous = pos;
        }
        return new HitResult(HitResult.Type.MISS);
    }

    /** Fires the listeners in order: the first that does not pass decides. */
    private static <T> InteractionResult firstDecision(List<T> listeners, Function<T, InteractionResult> call) {
        for (T listener : listeners) {
            InteractionResult r = call.apply(listener);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    }

    /** Using the held item on a block. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        return firstDecision(UseBlockCallback.EVENT.listeners(), c -> c.interact(this, level(), hand, hit));
    }

    public InteractionResult attackBlock(BlockPos pos, Direction face) {
        return firstDecision(AttackBlockCallback.EVENT.listeners(), c -> c.interact(this, level(), InteractionHand.MAIN_HAND, pos, face));
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return firstDecision(UseEntityCallback.EVENT.listeners(), c -> c.interact(this, level(), hand, entity, null));
    }

    /** Breaks the block unless a callback cancels; returns whether it broke. */
    public boolean breakBlock(BlockPos pos) {
        for (PlayerBlockBreakEvents.Before c : PlayerBlockBreakEvents.BEFORE.listeners()) {
            if (!c.beforeBlockBreak(level(), this, pos, level().getBlockState(pos), null)) return false;
        }
        // Only the BEFORE event fires. No AFTER or CANCELED event follows, and the block leaves no
        // drops.
        level().setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }
}
