// Stand-in for the host: a player's open menu; counts how often its slots are resent.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public int broadcasts;

    public void broadcastChanges() { broadcasts++; }
}
