/*
 * Player-only subcommand that equips a nameplate on the sender. The name is lowercased, checked
 * against the sender's access list and then against the resource manager's font info. Only after
 * both checks pass is it handed to the player manager and a confirmation sent.
 */
package me.obvivik.nameplates.command;

import java.util.Optional;

import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.player.NameplatesPlayer;
import me.obvivik.nameplates.util.TextUtils;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EquipCommand extends BaseCommand {
    public EquipCommand(Nameplates nameplates) { super(nameplates, "equip"); }

    /**
     * This command can only be run by players.
     * Usage: /np equip <nameplate_name>
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        // Non-player senders, such as the console, get no reply.
        if (!(sender instanceof Player)) return;
        if (args.length < 2) {
            sender.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_INCORRECT_USAGE, "/np equip <nameplate>"));
            return;
        }

        // Lowercasing makes /np equip Gold and /np equip gold resolve to the same name for every
        // later lookup.
        final String nameplate = args[1].toLowerCase();
        final Player player = (Player) sender;

        final Optional<NameplatesPlayer> nameplatesPlayerOptional = plugin.getPlayerManager().getPlayer(player.getUniqueId());
        // Access is refused only when a player record is found and reports the name as not
        // equippable. The refusal is sent through the record's own player handle.
        if (nameplatesPlayerOptional.isPresent() && !nameplatesPlayerOptional.get().canEquipNameplate(nameplate)) {
            final NameplatesPlayer nameplatesPlayer = nameplatesPlayerOptional.get();
            final BaseComponent[] noAccessMessage = plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_NO_ACCESS);
            nameplatesPlayer.getPlayer().spigot().sendMessage(noAccessMessage);
            return;
        }

        // Does the nameplate exist?
        if (!plugin.getResourceManager().getFontInfo(nameplate).isPresent()) {
            final BaseComponent[] message = plugin.getLangManager().getComponent(
                    LangManager.LangValues.ERROR_NAMEPLATE_DOES_NOT_EXIST, TextUtils.formatNameplateName(nameplate)
            );
            player.spigot().sendMessage(message);
            return;
        }

        plugin.getPlayerManager().equipNameplate(player, nameplate);
        final BaseComponent[] message = plugin.getLangManager().getComponent(LangManager.LangValues.EQUIPPED, TextUtils.formatNameplateName(nameplate));
        player.spigot().sendMessage(message);
    }
}
