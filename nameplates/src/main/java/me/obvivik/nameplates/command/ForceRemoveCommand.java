package me.obvivik.nameplates.command;

import java.util.Optional;

import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Staff command that takes the equipped nameplate off a named online player. Access is kept.
 */
public class ForceRemoveCommand extends BaseCommand {
    public ForceRemoveCommand(Nameplates nameplates) { super(nameplates, "force_remove"); }

    /**
     * This command can be run by console.
     * Usage: /np force_remove <player>
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        // args[0] is the label, so one more argument is needed: the player.
        if (args.length < 2) {
            sender.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_INCORRECT_USAGE, "/np force_remove <player_name>"));
            return;
        }

        // An unknown or offline name has already been reported to the sender.
        final Optional<Player> playerOptional = doesPlayerExists(sender, args[1]);
        if (!playerOptional.isPresent()) return;

        plugin.getPlayerManager().unequipNameplate(playerOptional.get());

        // Only the sender is told; the target player gets no message here.
        final BaseComponent[] message = plugin.getLangManager().getComponent(
                LangManager.LangValues.FORCE_UNEQUIP, playerOptional.get().getName()
        );
        sender.spigot().sendMessage(message);
    }
}
