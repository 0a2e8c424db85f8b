/*
 * Cleans up after a kicked player: their fake entity is removed for nearby players and their
 * NameplatesPlayer record is dropped from the player manager.
 */
package me.obvivik.nameplates.listener;

import me.obvivik.nameplates.Nameplates;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.jetbrains.annotations.NotNull;

public class KickListener implements Listener {

    private final Nameplates plugin;

    public KickListener(@NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void on(PlayerKickEvent event) {
        // A cancelled kick leaves the player online, so their entity and record are kept; at
        // MONITOR priority the cancellation state is final by the time this runs.
        if (event.isCancelled()) {
            return;
        }

        final Player player = event.getPlayer();

        // Remove the entity for nearby players.
        plugin.getFakeEntityManager().removeFakeEntityAroundPlayer(player);
        // Removes the player from memory itself.
        plugin.getPlayerManager().removePlayer(player.getUniqueId());
    }

}
