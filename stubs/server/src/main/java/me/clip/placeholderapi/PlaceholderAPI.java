// Stand-in for PlaceholderAPI: replaces the placeholders it knows of the player, %player_uuid% and
// %player_world%.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_uuid%", player.getUniqueId().toString())
                .replace("%player_world%", player.getLocation().getWorldName());
    }
}
