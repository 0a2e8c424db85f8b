/*
 * Admin subcommand, usable from the console, that equips a nameplate on a named online player. It
 * validates the argument count, resolves the player through doesPlayerExists and confirms the
 * nameplate has font info. It then equips the nameplate without consulting the target's access
 * list and reports to the sender rather than the target.
 */
package me.obvivik.nameplates.command;

import java.util.Optional;

import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.util.TextUtils;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ForceEquipCommand extends BaseCommand {
    public ForceEquipCommand(Nameplates nameplates) { super(nameplates, "force_equip"); }

    /**
     * This command can be run by console.
     * Usage: /np force_equip <player> <nameplate_name>
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        // args[0] is force_equip itself, so at least three entries are needed for the player and
        // the nameplate.
        if (args.length < 3) {
            sender.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_INCORRECT_USAGE, "/np force_equip <player_name> <nameplate_name>"));
            return;
        }

        // The player name keeps its case for the server lookup, while the nameplate name is
        // lowercased.
        final String playerName = args[1];
        final String nameplate = args[2].toLowerCase();
        final Optional<Player> playerOptional = doesPlayerExists(sender, playerName);
        // doesPlayerExists has already told the sender the player was not found.
        if (!playerOptional.isPresent()) return;

        // Make sure the nameplate exists
        if (!plugin.getResourceManager().getFontInfo(nameplate).isPresent()) {
            final BaseComponent[] message = plugin.getLangManager().getComponent(
                    LangManager.LangValues.ERROR_NAMEPLATE_DOES_NOT_EXIST, TextUtils.formatNameplateName(nameplate)
            );
            sender.spigot().sendMessage(message);
            return;
        }

        // Equip nameplate to player without an access check
        plugin.getPlayerManager().equipNameplate(playerOptional.get(), nameplate);

        // Message success to command executor
        final BaseComponent[] message = plugin.getLangManager().getComponent(
                LangManager.LangValues.FORCE_EQUIP, TextUtils.formatNameplateName(nameplate), playerOptional.get().getName()
        );
        sender.spigot().sendMessage(message);
    }
}
