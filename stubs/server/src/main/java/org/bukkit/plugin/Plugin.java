// Stand-in for Bukkit's Plugin interface: the members that bStats and the stand-in server call.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();

    boolean isEnabled();
}
