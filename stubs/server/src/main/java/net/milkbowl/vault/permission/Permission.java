// Stand-in for Vault's Permission service: permission nodes granted to players, kept by UUID so
// that offline players can be granted too. Worlds are not told apart.
package net.milkbowl.vault.permission;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public class Permission {
    private final Map<UUID, Set<String>> grants = new ConcurrentHashMap<>();

    public boolean playerAdd(String world, OfflinePlayer player, String permission) {
        return grants.computeIfAbsent(player.getUniqueId(), id -> Collections.synchronizedSet(new TreeSet<>())).add(permission);
    }

    public boolean playerRemove(String world, OfflinePlayer player, String permission) {
        return getGrants(player.getUniqueId()).remove(permission);
    }

    public Set<String> getGrants(UUID player) {
        return grants.getOrDefault(player, Collections.emptySet());
    }
}
