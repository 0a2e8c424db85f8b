/*
 * Player-only subcommand that shows the sender the nameplates they may equip, built from their
 * NameplatesPlayer record. It is also what a bare /np runs.
 */
package me.obvivik.nameplates.command;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.player.NameplatesPlayer;
import de.themoep.minedown.MineDown;
import me.obvivik.nameplates.util.TextUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListCommand extends BaseCommand {
    public ListCommand(Nameplates nameplates) { super(nameplates, "list"); }

    /**
     * Command to see available nameplates
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) return;
        final Optional<NameplatesPlayer> nameplatesPlayerOptional = plugin.getPlayerManager().getPlayer(((Player) sender).getUniqueId());
        // Without a record the command ends silently, as it does for console senders.
        if (!nameplatesPlayerOptional.isPresent()) return;

        final StringBuilder builder = new StringBuilder("&aAvailable Nameplates: &7");
        final Set<String> equippableNameplates = nameplatesPlayerOptional.get().getEquippableNameplates();
        // Each name is formatted by TextUtils and joined with a dark grey comma. For example,
        // formatted names A and B become A&8, &7B before &8. is appended.
        final String joined = equippableNameplates.stream().map(TextUtils::formatNameplateName).collect(Collectors.joining("&8, &7"));

        // An empty set leaves joined empty, so the output is the heading, (none) in grey and the
        // full stop.
        if (equippableNameplates.isEmpty()) {
            builder.append("&7(none)");
        }

        builder.append(joined).append("&8.");
        sender.spigot().sendMessage(MineDown.parse(builder.toString()));
    }
}
