// Stand-in for the host: the client's screen layer.
package net.minecraft.client.gui;

public class Gui {
    /** The open screen, or null. */
    public Object screen;

    public Object screen() { return screen; }
}
