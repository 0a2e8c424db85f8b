/*
 * Takes away a named online player's access to a nameplate. After the usage check and the player
 * lookup, it sends the confirmation to the sender and only then asks the player manager to remove
 * the lowercased name. No font-info check is made, so any name is passed through.
 */
package me.obvivik.nameplates.command;

import java.util.Optional;

import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.util.TextUtils;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveAccessCommand extends BaseCommand {
    public RemoveAccessCommand(Nameplates nameplates) { super(nameplates, "remove_access"); }

    /**
     * Removes access to a nameplate
     * Usage: /np remove_access <playerName> <nameplate>
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        // args[0] is remove_access, so the player is args[1] and the nameplate is args[2].
        if (args.length < 3) {
            sender.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_INCORRECT_USAGE, "/np remove_access <player_name> <nameplate_name>"));
            return;
        }

        final Optional<Player> playerOptional = doesPlayerExists(sender, args[1]);
        if (!playerOptional.isPresent()) return;

        final String nameplate = args[2].toLowerCase();
        // The confirmation takes the player name first and the formatted nameplate second, the
        // reverse of the give and force-equip messages.
        final BaseComponent[] message = plugin.getLangManager().getComponent(LangManager.LangValues.REMOVE_ACCESS, playerOptional.get().getName(), TextUtils.formatNameplateName(nameplate));
        sender.spigot().sendMessage(message);

        // Removes nameplate from the player
        plugin.getPlayerManager().removeNameplate(playerOptional.get(), nameplate);
    }
}
