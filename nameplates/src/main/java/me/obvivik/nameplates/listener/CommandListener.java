/*
 * Listens for commands and, when one starts with /nick, asks the fake entity manager to refresh
 * the player's fake entity for those around them one second later, on an asynchronous task.
 */
package me.obvivik.nameplates.listener;

import me.obvivik.nameplates.Nameplates;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandListener implements Listener {

    private final Nameplates plugin;

    public CommandListener(Nameplates plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void on(PlayerCommandPreprocessEvent event) {
        // If it is a nick command then update the fake entity around the player.
        if (event.getMessage().startsWith("/nick")) {
            // The prefix match is case-sensitive and also catches longer commands such as
            // /nickname.
            plugin.getServer().getScheduler()
                    .runTaskLaterAsynchronously(plugin, () -> {
                            plugin.getFakeEntityManager().updateFakeEntityAroundPlayer(event.getPlayer()); // 20 ticks = 1 second
                    }, 20);
        }
    }

}
