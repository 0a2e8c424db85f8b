/*
 * Marks a loaded player as having accepted the resource pack once their client reports the pack
 * loaded, which shouldBeSentNameplate requires before their nameplate is sent.
 */
package me.obvivik.nameplates.listener;

import lombok.NonNull;

import me.obvivik.nameplates.Nameplates;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;

public class ResourcePackListener implements Listener {

    private final Nameplates plugin;

    public ResourcePackListener(Nameplates plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void handle(@NonNull PlayerResourcePackStatusEvent event) {
        // Other statuses, such as declined, failed or accepted but not yet loaded, return early,
        // and nothing here ever resets the flag to false.
        if (event.getStatus() != PlayerResourcePackStatusEvent.Status.SUCCESSFULLY_LOADED) {
            return;
        }

        // Updates the player that accepted the resource pack.
        plugin.getPlayerManager().getPlayer(event.getPlayer().getUniqueId())
                .ifPresent(player -> player.setAcceptedResourcePack(true));
    }
}
