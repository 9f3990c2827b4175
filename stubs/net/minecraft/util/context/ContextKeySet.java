// Stand-in for the host: a named set of loot parameters.
package net.minecraft.util.context;

public record ContextKeySet(String name) {}
