/*
 * On a teleport that is not cancelled, removes the player's fake entity for nearby players at
 * once, then half a second later re-sends the player their own fake entity on an asynchronous
 * task.
 */
package me.obvivik.nameplates.listener;

import me.obvivik.nameplates.Nameplates;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.jetbrains.annotations.NotNull;

public class TeleportListener implements Listener {
    private final Nameplates plugin;

    public TeleportListener(@NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void on(PlayerTeleportEvent event) {
        if (event.isCancelled()) {
            return;
        }

        final Player player = event.getPlayer();

        // Remove the entity for nearby players.
        plugin.getFakeEntityManager().removeFakeEntityAroundPlayer(player);

        // The delay is 10 ticks; only the player's own view is re-sent here, with no call to
        // updateFakeEntityAroundPlayer as the join handler makes.
        plugin.getServer().getScheduler()
                .runTaskLaterAsynchronously(plugin, () -> {
                    // Sends the nameplate of the teleported player to the teleported player.
                    plugin.getFakeEntityManager().spawnFakeEntityForSelf(player);
                }, 10);
    }
}
