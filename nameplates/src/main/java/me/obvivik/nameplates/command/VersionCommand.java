/*
 * Sends a blank line followed by one MineDown line giving the version read from the plugin's
 * description, each parsed and sent as a separate chat message. No arguments are read, and console
 * senders are accepted.
 */
package me.obvivik.nameplates.command;

import java.util.stream.Stream;

import me.obvivik.nameplates.Nameplates;
import de.themoep.minedown.MineDown;

import org.bukkit.command.CommandSender;

/**
 * Displays version information.
 */
public class VersionCommand extends BaseCommand {
    public VersionCommand(Nameplates nameplates) {
        super(nameplates, "version");
    }

    @Override
    public void handle(CommandSender sender, String[] args) {
        Stream.of(
                "",
                "[Nameplates](#feca57 bold) [is running on v](#8395a7)[" + plugin.getDescription().getVersion() + "](#c8d6e5)"
        )
                .map(MineDown::parse)
                .forEach(components -> sender.spigot().sendMessage(components));
    }
}
