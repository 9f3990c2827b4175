// Stand-in: small replacement for Brigadier's suggestions builder.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
	private final String remaining;
	private final List<String> list = new ArrayList<>();

	public SuggestionsBuilder(String remaining) {
		this.remaining = remaining.toLowerCase(Locale.ROOT);
	}

	// Keeps only texts that start with the partial token, ignoring case.
	public SuggestionsBuilder suggest(String text) {
		if (text.toLowerCase(Locale.ROOT).startsWith(remaining)) list.add(text);
		return this;
	}

	public CompletableFuture<Suggestions> buildFuture() {
		return CompletableFuture.completedFuture(new Suggestions(List.copyOf(list)));
	}
}
