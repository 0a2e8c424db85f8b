/*
 * Builds the plugin's six event listeners on enable and registers each with the server's plugin
 * manager under this plugin; on disable it unregisters every handler tied to the plugin.
 */
package me.obvivik.nameplates.listener;

import java.util.Arrays;

import me.obvivik.nameplates.AbstractManager;
import me.obvivik.nameplates.Nameplates;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

public class ListenerManager implements AbstractManager {

    private final Nameplates plugin;

    public ListenerManager(@NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    /**
     * New listener instances are made on every call, and constructing JoinListener re-creates or
     * removes the NP_HIDE scoreboard team, so enabling also resets that team.
     */
    @Override
    public void onEnable() {
        // Register all the events.
        Arrays.stream(new Listener[] {
                new CommandListener(plugin),
                new JoinListener(plugin),
                new KickListener(plugin),
                new QuitListener(plugin),
                new ResourcePackListener(plugin),
                new TeleportListener(plugin)
        }).forEach(this::registerListener);
    }

    /**
     * unregisterAll(plugin) removes every listener owned by this plugin, not only the six
     * registered here.
     */
    @Override
    public void onDisable() {
        // Unregister all the events.
        HandlerList.unregisterAll(plugin);
    }

    void registerListener(Listener listener) {
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
    }

}
