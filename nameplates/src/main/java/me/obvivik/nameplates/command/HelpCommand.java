/*
 * Prints the command reference. It is also what the manager falls back to for any unrecognized
 * first argument.
 */
package me.obvivik.nameplates.command;

import java.util.stream.Stream;

import me.obvivik.nameplates.Nameplates;
import de.themoep.minedown.MineDown;

import org.bukkit.command.CommandSender;

public class HelpCommand extends BaseCommand {
    public HelpCommand(Nameplates nameplates) { super(nameplates, "help"); }

    /**
     * Called when the actual command can't be found, or /np help was run
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        // Each string is MineDown markup: & codes set legacy colours, [text](hover=...) attaches a
        // hover tooltip and [text](#hex bold) sets colour and style. The leading empty string
        // sends a blank spacer line. Every line is parsed and sent as its own chat message, in
        // order, so adding a command here means adding one more string in the same format.
        Stream.of(
                "",
                "[Nameplates](#feca57 bold) &8» &a[View Full Docs Online (click)](https://docs.example/plugins/nameplates/)",
                "&8Hover for more information...",
                "&7[/np list](hover=&7List all available nameplates.)",
                "&7[/np give <player> <nameplate>](hover=&7Give nameplate to player.)",
                "&7[/np equip <nameplate>](hover=&7Equip the provided nameplate.)",
                "&7[/np remove](hover=&7Removes the equipped nameplate.)",
                "&7[/np force_equip <player> <nameplate>](hover=&7Equip nameplate to the provided player.)",
                "&7[/np force_remove <player>](hover=&7Remove the nameplate from the player.)",
                "&7[/np version](hover=&7Displays version & debug information.)",
                "&7[/np reload](hover=&7Reloads the plugin.)",
                "&7[/np help](hover=&7Displays this screen)"
        )
                .map(MineDown::parse)
                .forEach(components -> sender.spigot().sendMessage(components));
    }
}
