// Stand-in for the host: a registry entry holder that may know its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class Holder<T> {
    private final ResourceKey<T> key;

    public Holder(ResourceKey<T> key) { this.key = key; }

    public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
}
