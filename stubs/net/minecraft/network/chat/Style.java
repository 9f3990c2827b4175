// Stand-in for the host: a text style; null fields are inherited.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean bold, Boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style withColor(ChatFormatting color) { return new Style(color, bold, italic, clickEvent, hoverEvent); }

    public Style withBold(boolean bold) { return new Style(color, bold, italic, clickEvent, hoverEvent); }

    public Style withItalic(boolean italic) { return new Style(color, bold, italic, clickEvent, hoverEvent); }

    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, bold, italic, clickEvent, hoverEvent); }

    public Style withHoverEvent(HoverEvent hoverEvent) { return new Style(color, bold, italic, clickEvent, hoverEvent); }
}
