// Stand-in: small replacement for Brigadier's command dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		String[] t = input.split(" ", -1);
		Map<String, Object> args = new HashMap<>();
		ArgumentBuilder<S, ?> node = walk(t, t.length, source, args);
		if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return node.command.run(new CommandContext<>(source, args));
	}

	/**
	 * Brigadier's version takes parse results and returns a future of Suggestions, whereas this
	 * one takes raw input and returns plain strings at once, suggesting only for the text after
	 * the last space.
	 */
	public List<String> getCompletionSuggestions(String input, S source) {
		String[] t = input.split(" ", -1);
		Map<String, Object> args = new HashMap<>();
		ArgumentBuilder<S, ?> node = walk(t, t.length - 1, source, args);
		List<String> out = new ArrayList<>();
		if (node != null) for (ArgumentBuilder<S, ?> c : node.children)
			if (c.requirement.test(source)) out.addAll(c.suggest(new CommandContext<>(source, args), t[t.length - 1]));
		return out;
	}

	// Follows the first n tokens from the root; null when one matches no usable child.
	private ArgumentBuilder<S, ?> walk(String[] t, int n, S source, Map<String, Object> args) {
		ArgumentBuilder<S, ?> node = root;
		for (int i = 0; node != null && i < n; i++) node = step(node, t[i], source, args);
		return node;
	}

	// Literals are tried before arguments; only argument values go into args.
	private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, String token, S source, Map<String, Object> args) {
		for (int pass = 0; pass < 2; pass++)
			for (ArgumentBuilder<S, ?> c : node.children) {
				Object v = (c instanceof LiteralArgumentBuilder) == (pass == 0) ? c.match(token) : null;
				if (v != null && c.requirement.test(source)) {
					if (pass == 1) args.put(c.name, v);
					return c;
				}
			}
		return null;
	}
}
