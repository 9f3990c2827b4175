// Stand-in for the host: the permissions a command source holds.
package net.minecraft.server.permissions;

import java.util.Set;

public record PermissionSet(Set<Permission> granted) {
    public static final PermissionSet NONE = new PermissionSet(Set.of());
    public static final PermissionSet GAMEMASTER = new PermissionSet(Set.of(Permissions.COMMANDS_GAMEMASTER));

    public boolean hasPermission(Permission permission) { return granted.contains(permission); }
}
