// Stand-in: small replacement for Brigadier's argument node builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.List;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
	private final ArgumentType<T> type;
	private SuggestionProvider<S> provider;

	private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
		super(name);
		this.type = type;
	}

	public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
		return new RequiredArgumentBuilder<>(name, type);
	}

	public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
		this.provider = provider;
		return this;
	}

	@Override
	public Object match(String token) {
		try {
			return type.parse(token);
		} catch (CommandSyntaxException e) {
			return null;
		}
	}

	@Override
	public List<String> suggest(CommandContext<S> context, String partial) {
		try {
			// The provider's future is joined here, blocking until it completes, whereas Brigadier
			// gathers suggestion futures without waiting on them.
			return provider == null ? List.of() : provider.getSuggestions(context, new SuggestionsBuilder(partial)).join().getList();
		} catch (CommandSyntaxException e) {
			return List.of();
		}
	}
}
