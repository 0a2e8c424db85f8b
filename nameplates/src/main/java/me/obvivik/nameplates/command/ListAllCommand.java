/*
 * Sends the names of every cached nameplate as one MineDown-formatted line, whether or not the
 * sender has access. Console senders are accepted.
 */
package me.obvivik.nameplates.command;

import java.util.Set;
import java.util.stream.Collectors;

import me.obvivik.nameplates.Nameplates;
import de.themoep.minedown.MineDown;
import me.obvivik.nameplates.util.TextUtils;

import org.bukkit.command.CommandSender;

public class ListAllCommand extends BaseCommand {
    public ListAllCommand(Nameplates nameplates) { super(nameplates, "list_all"); }

    /**
     * Command to see all nameplates, even if you don't have access
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        final StringBuilder builder = new StringBuilder("&aAvailable Nameplates: &7");
        final Set<String> nameplates = plugin.getResourceManager().getNameplateCache().keySet();
        // Names are joined with a dark grey comma, in whatever order the cache's key set yields.
        final String joined = nameplates.stream().map(TextUtils::formatNameplateName).collect(Collectors.joining("&8, &7"));

        // With no nameplates the joined string is empty, so the line reads (none) in red followed
        // by the closing full stop.
        if (nameplates.isEmpty()) {
            builder.append("&c(none)");
        }

        builder.append(joined).append("&8.");
        sender.spigot().sendMessage(MineDown.parse(builder.toString()));
    }
}
