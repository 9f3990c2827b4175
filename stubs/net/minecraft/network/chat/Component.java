// Stand-in for the host: a text tree, either literal text or a translation key with arguments,
// with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class Component {
    protected final String text;
    protected final String key;
    protected final Object[] args;
    protected Style style = Style.EMPTY;
    protected final List<Component> siblings = new ArrayList<>();

    Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    public static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    public static MutableComponent empty() { return literal(""); }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** The literal text, or null for a translation. */
    public String text() { return text; }

    /** The translation key, or null for literal text. */
    public String key() { return key; }

    public Object[] args() { return args; }

    public Style style() { return style; }

    public List<Component> siblings() { return siblings; }
}
