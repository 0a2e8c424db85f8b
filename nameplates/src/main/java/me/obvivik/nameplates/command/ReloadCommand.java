/*
 * Tells the sender a reload is starting, then calls the plugin's reload, so the message goes out
 * before reload runs.
 */
package me.obvivik.nameplates.command;

import me.obvivik.nameplates.Nameplates;
import de.themoep.minedown.MineDown;

import org.bukkit.command.CommandSender;

public class ReloadCommand extends BaseCommand {
    public ReloadCommand(Nameplates nameplates) { super(nameplates, "reload"); }

    /**
     * Reloads the plugin
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        sender.spigot().sendMessage(MineDown.parse("[Nameplates is now reloading.](#feca57)"));
        plugin.reload();
    }
}
