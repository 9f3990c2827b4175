// Stand-in: small replacement for Brigadier's string argument (single word only).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
	private StringArgumentType() {
	}

	public static StringArgumentType word() {
		return new StringArgumentType();
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	@Override
	public String parse(String token) throws CommandSyntaxException {
		// Any non-empty token without a space passes here, whereas Brigadier's word allows only
		// letters, digits and the characters _ - . +.
		if (token.isEmpty() || token.contains(" ")) throw new CommandSyntaxException("Expected a word: " + token);
		return token;
	}
}
