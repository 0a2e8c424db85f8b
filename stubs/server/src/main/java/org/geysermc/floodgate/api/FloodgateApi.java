// Stand-in for Floodgate's FloodgateApi: a Bedrock player's UUID has its most significant 64 bits
// at 0.
package org.geysermc.floodgate.api;

import java.util.UUID;

import org.bukkit.Bukkit;

public class FloodgateApi {
    private static final FloodgateApi INSTANCE = new FloodgateApi();

    public static FloodgateApi getInstance() {
        return INSTANCE;
    }

    public boolean isFloodgateId(UUID uuid) {
        return uuid.getMostSignificantBits() == 0;
    }

    public boolean isFloodgatePlayer(UUID uuid) {
        return isFloodgateId(uuid) && Bukkit.getServer().getOnlinePlayers().stream()
                .anyMatch(player -> player.getUniqueId().equals(uuid));
    }
}
