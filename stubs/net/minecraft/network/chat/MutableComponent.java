// Stand-in for the host: a Component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
    MutableComponent(String text, String key, Object[] args) { super(text, key, args); }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) { return withStyle(change.apply(style)); }

    /** BOLD sets bold; any other format sets the colour. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = f == ChatFormatting.BOLD ? style.withBold(true) : style.withColor(f);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }
}
