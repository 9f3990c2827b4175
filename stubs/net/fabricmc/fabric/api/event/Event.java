// Stand-in for Fabric API: an event's listeners, kept in order for the host to fire.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** The listeners in registration order (a copy, so firing may register more). */
    public List<T> listeners() { return List.copyOf(listeners); }
}
