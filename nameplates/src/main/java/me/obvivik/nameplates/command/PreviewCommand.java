/*
 * Lets a player briefly see their own nameplate. It calls spawnFakeEntity with the player as both
 * arguments, sends the preview message and schedules the entity's removal.
 */
package me.obvivik.nameplates.command;

import me.obvivik.nameplates.ConfigManager;
import me.obvivik.nameplates.LangManager;
import me.obvivik.nameplates.Nameplates;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PreviewCommand extends BaseCommand {
    public PreviewCommand(Nameplates nameplates) { super(nameplates, "preview"); }

    /**
     * Shows the player their own nameplate for the configured number of seconds
     */
    @Override
    public void handle(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) return;

        // When SEE_OWN_NAMEPLATE is true, the command returns without spawning anything or
        // replying.
        if (plugin.getConfigManager().getBool(ConfigManager.ConfigValues.SEE_OWN_NAMEPLATE)) return;

        Player player = (Player) sender;
        plugin.getFakeEntityManager().spawnFakeEntity(player, player);
        player.spigot().sendMessage(plugin.getLangManager().getComponent(LangManager.LangValues.PREVIEW));

        // The configured duration is multiplied by 20 to convert seconds to server ticks; for
        // example, 5 becomes 100 ticks before the fake entity is removed.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            plugin.getFakeEntityManager().removeFakeEntity(player, player);
        }, plugin.getConfigManager().getInt(ConfigManager.ConfigValues.PREVIEW_DURATION) * 20L);
    }
}
