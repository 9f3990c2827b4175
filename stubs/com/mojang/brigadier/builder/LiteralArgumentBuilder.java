// Stand-in: small replacement for Brigadier's literal node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import java.util.List;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	private LiteralArgumentBuilder(String name) {
		super(name);
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	@Override
	public Object match(String token) {
		return name.equals(token) ? token : null;
	}

	@Override
	public List<String> suggest(CommandContext<S> context, String partial) {
		// The prefix check here is case-sensitive, whereas Brigadier compares literal suggestions
		// ignoring case.
		return name.startsWith(partial) ? List.of(name) : List.of();
	}
}
