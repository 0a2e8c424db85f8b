// Stand-in for Bukkit's CommandSender (a player or the console), with Spigot's chat component
// messages.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {
    String getName();

    boolean hasPermission(String name);

    boolean isOp();

    Spigot spigot();

    interface Spigot {
        void sendMessage(BaseComponent... components);
    }
}
