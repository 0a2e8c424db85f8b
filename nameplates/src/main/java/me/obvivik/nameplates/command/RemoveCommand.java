/*
 * Player-only subcommand that unequips the sender's current nameplate through the player manager
 * and then sends the removed message. Console senders get no reply, and no argument beyond the
 * label is read.
 */
package me.obvivik.nameplates.command;

import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveCommand extends BaseCommand {
    public RemoveCommand(Nameplates nameplates) { super(nameplates, "remove"); }

    /**
     * Removes a player's equipped nameplate
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) return;

        final Player player = (Player) sender;
        plugin.getPlayerManager().unequipNameplate(player);
        player.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.REMOVED));
    }
}
