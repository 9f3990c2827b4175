// Stand-in for Fabric API: the HUD elements, in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    /**
     * The after id is ignored, so elements keep registration order, whereas Fabric draws the
     * element right after that one.
     */
    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) { ELEMENTS.put(id, element); }

    public static Map<Identifier, HudElement> elements() { return ELEMENTS; }
}
