/*
 * Grants a named online player access to a nameplate without equipping it. After the usage, player
 * and font-info checks, it looks up the player's NameplatesPlayer record by UUID, adds the
 * lowercased name to it and confirms to the sender. It can be run from the console because the
 * sender is never cast.
 */
package me.obvivik.nameplates.command;

import java.util.Optional;
import java.util.UUID;

import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.player.NameplatesPlayer;
import me.obvivik.nameplates.util.TextUtils;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GiveCommand extends BaseCommand {
    public GiveCommand(Nameplates nameplates) { super(nameplates, "give"); }

    /**
     * This command can be run by console.
     * Gives a player access to a nameplate.
     * Usage: /np give <player_name> <nameplate_name>
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        // Needs give plus two parameters; for example, /np give Alex gold arrives as [give, Alex,
        // gold].
        if (args.length < 3) {
            sender.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_INCORRECT_USAGE, "/np give <player_name> <nameplate_name>"));
            return;
        }

        final String playerName = args[1];
        final String nameplate = args[2].toLowerCase();
        final Optional<Player> playerOptional = doesPlayerExists(sender, playerName);
        if (!playerOptional.isPresent()) return;

        // Checking font info first keeps unknown names from being added to a player's access list.
        if (!plugin.getResourceManager().getFontInfo(nameplate).isPresent()) {
            final BaseComponent[] message = plugin.getLangManager().getComponent(
                    LangManager.LangValues.ERROR_NAMEPLATE_DOES_NOT_EXIST, TextUtils.formatNameplateName(nameplate)
            );
            sender.spigot().sendMessage(message);
            return;
        }

        final UUID playerId = playerOptional.get().getUniqueId();
        final Optional<NameplatesPlayer> nameplatesPlayerOptional = plugin.getPlayerManager().getPlayer(playerId);
        // If the online player has no record, the command stops with no message to the sender.
        if (!nameplatesPlayerOptional.isPresent()) return;

        nameplatesPlayerOptional.get().addNameplate(nameplate);
        final BaseComponent[] message = plugin.getLangManager().getComponent(
                LangManager.LangValues.GIVE_NAMEPLATE, TextUtils.formatNameplateName(nameplate), playerOptional.get().getName()
        );
        sender.spigot().sendMessage(message);
    }
}
