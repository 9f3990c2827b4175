// Stand-in: small replacement for Brigadier's command tree builder.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

// The builder doubles as the tree node the dispatcher walks.
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	public final String name;
	public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	public Predicate<S> requirement = s -> true;
	public Command<S> command;

	protected ArgumentBuilder(String name) {
		this.name = name;
	}

	/** The value this node takes from the token, or null if it does not accept it. */
	public abstract Object match(String token);

	public abstract List<String> suggest(CommandContext<S> context, String partial);

	// A child with the same name and kind as an existing one is merged into it.
	public T then(ArgumentBuilder<S, ?> child) {
		for (ArgumentBuilder<S, ?> c : children)
			if (c.name.equals(child.name) && c.getClass() == child.getClass()) {
				if (child.command != null) c.command = child.command;
				child.children.forEach(c::then);
				return self();
			}
		children.add(child);
		return self();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return self();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return self();
	}

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}
}
