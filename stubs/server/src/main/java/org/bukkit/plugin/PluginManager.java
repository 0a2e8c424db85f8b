// Stand-in for Bukkit's PluginManager: the plug-ins this server loaded or presents as installed,
// disabling them, and event registration.
package org.bukkit.plugin;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getDescription().getName(), plugin);
    }

    public Collection<Plugin> getPlugins() {
        return plugins.values();
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * Disables an enabled plug-in: it is marked disabled, then its onDisable runs.
     */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            ((JavaPlugin) plugin).setEnabled(false);
            ((JavaPlugin) plugin).onDisable();
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        HandlerList.register(listener, plugin);
    }
}
