/*
 * On quit, removes the player's fake entity for nearby players, drops them from the fake entity
 * cache and deletes their NameplatesPlayer record.
 */
package me.obvivik.nameplates.listener;

import me.obvivik.nameplates.Nameplates;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;

public class QuitListener implements Listener {

    private final Nameplates plugin;

    public QuitListener(@NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void on(PlayerQuitEvent event) {
        // The steps run in order: nearby removal first, then the cache entry, then the record;
        // unlike the kick handler, this path also clears the fake entity cache.
        final Player player = event.getPlayer();

        // Remove the entity for nearby players.
        plugin.getFakeEntityManager().removeFakeEntityAroundPlayer(player);
        // Remove the player from the cache.
        plugin.getFakeEntityManager().removeFromCache(player);
        // Remove the player from the manager.
        plugin.getPlayerManager().removePlayer(player.getUniqueId());
    }

}
