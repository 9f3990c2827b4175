// Stand-in for the host: records the draw calls it is asked for, one line of text each.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Font;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        drawn.add("fill " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + Integer.toHexString(argb));
    }

    public void fakeItem(ItemStack stack, int x, int y) { drawn.add("item " + stack.getItem() + " " + x + " " + y); }

    public void text(Font font, String text, int x, int y, int argb) { drawn.add("text " + text + " " + x + " " + y); }
}
