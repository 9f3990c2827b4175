// Stand-in for the host: the game client, connected to one server player; its tick and frame
// calls fire the client events, the level render events and the HUD elements.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.BlockOutlineRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class Minecraft {
    /** What one frame drew: the HUD calls, the level's lines, and the outlined block (null when none or hidden). */
    public record Frame(GuiGraphicsExtractor hud, LevelRenderContext level, BlockPos outline) {}

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Level level;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ServerPlayer connected;

    public static Minecraft getInstance() { return INSTANCE; }

    public void execute(Runnable task) { tasks.add(task); }

    public ServerPlayer connectedPlayer() { return connected; }

    /** Connects as the server player: what the server sends that player now reaches this client. */
    public void connect(ServerPlayer serverPlayer) {
        connected = serverPlayer;
        serverPlayer.connection.client = this;
        gameMode = new MultiPlayerGameMode(serverPlayer);
        moveLocalPlayer(serverPlayer);
    }

    /** Puts the local player where the server moved it, in the client's copy of that level. */
    public void moveLocalPlayer(ServerPlayer serverPlayer) {
        if (level == null || level.dimension() != serverPlayer.level().dimension()) {
            level = new Level(serverPlayer.level().dimension(), true, serverPlayer.level().blocks());
            player = new LocalPlayer(level, serverPlayer);
        }
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.setRot(serverPlayer.getYRot(), serverPlayer.getXRot());
    }

    public void disconnect() {
        for (ClientPlayConnectionEvents.Disconnect l : ClientPlayConnectionEvents.DISCONNECT.listeners()) l.onPlayDisconnect(null, this);
        if (connected != null) connected.connection.client = null;
        connected = null;
        player = null;
        level = null;
        gameMode = null;
    }

    /** Runs the queued tasks, then fires START_CLIENT_TICK and END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ClientTickEvents.Tick l : ClientTickEvents.START_CLIENT_TICK.listeners()) l.onTick(this);
        for (ClientTickEvents.Tick l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onTick(this);
    }

    /** Renders one frame: the level (its END_MAIN listeners and the block outline), then the HUD. */
    public Frame render() {
        LevelRenderContext context = new LevelRenderContext();
        BlockPos outline = null;
        if (player != null && level != null) {
            for (LevelRenderEvents.EndMain l : LevelRenderEvents.END_MAIN.listeners()) l.endMain(context);
            if (player.pick(player.blockInteractionRange(), 0, false) instanceof BlockHitResult hit) {
                outline = hit.getBlockPos();
                for (LevelRenderEvents.BeforeBlockOutline l : LevelRenderEvents.BEFORE_BLOCK_OUTLINE.listeners()) {
                    if (!l.beforeBlockOutline(context, new BlockOutlineRenderState(hit.getBlockPos()))) outline = null;
                }
            }
        }
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.elements().values()) element.extract(hud, new DeltaTracker());
        return new Frame(hud, context, outline);
    }

    public void stop() {
        for (ClientLifecycleEvents.ClientStopping l : ClientLifecycleEvents.CLIENT_STOPPING.listeners()) l.onClientStopping(this);
    }
}
