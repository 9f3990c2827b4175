// Stand-in for the host: the client's key bindings.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyPickItem = new KeyMapping();
    public final KeyMapping keyUse = new KeyMapping();
}
