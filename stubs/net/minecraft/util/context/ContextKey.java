// Stand-in for the host: a named, typed loot parameter.
package net.minecraft.util.context;

public record ContextKey<T>(String name) {}
