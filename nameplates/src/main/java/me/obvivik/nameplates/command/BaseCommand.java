/*
 * Base for every /np subcommand. Each subclass passes its label to the constructor, and
 * CommandManager calls onCommand. onCommand checks the permission derived from that label and
 * calls the subclass's handle only if the check passes. The shared helpers send the localized
 * error message themselves, so callers simply return on a negative result.
 */
package me.obvivik.nameplates.command;

import java.util.Optional;

import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class BaseCommand {
    public final Nameplates plugin;
    private final String label;

    protected BaseCommand(Nameplates plugin, String label) {
        this.plugin = plugin;
        this.label = label;
    }

    /**
     * Executed straight after global permission checks run
     */
    public abstract void handle(CommandSender sender, String[] args);

    /**
     * Executes global permission checks
     */
    public void onCommand(CommandSender sender, String[] args) {
        if (!this.hasPermission(sender, label))
            return;

        handle(sender, args);
    }

    /**
     * Checks permission for command
     */
    public boolean hasPermission(@NotNull CommandSender sender, @NotNull String commandLabel) {
        // The permission node is the label with underscores dropped, so force_equip needs
        // nameplates.forceequip. Operators pass regardless. On failure the no-permission message
        // is sent here and false is returned.
        if (!sender.hasPermission("nameplates." + commandLabel.replace("_", "")) && !sender.isOp()) {
            sender.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_NO_PERMISSION));
            return false;
        }
        return true;
    }

    /**
     * Checks if player exists
     */
    public Optional<Player> doesPlayerExists(@NotNull final CommandSender sender, @NotNull final String playerName) {
        // getPlayer may return null for an unknown or offline name. Wrapping it lets callers test
        // isPresent. When it is empty, the not-found message naming the input has already been
        // sent.
        Optional<Player> playerOptional = Optional.ofNullable(plugin.getServer().getPlayer(playerName));
        if (!playerOptional.isPresent()) {
            sender.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.ERROR_PLAYER_NOT_FOUND, playerName));
        }
        return playerOptional;
    }

    public String getLabel() {
        return label;
    }
}
