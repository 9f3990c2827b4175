// Stand-in for the host: a key binding with its queued clicks.
package net.minecraft.client;

public class KeyMapping {
    private int clicks;

    public void click() { clicks++; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
