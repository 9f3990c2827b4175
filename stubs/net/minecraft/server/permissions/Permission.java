// Stand-in for the host: a named permission.
package net.minecraft.server.permissions;

public record Permission(String name) {}
