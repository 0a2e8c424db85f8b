package me.obvivik.nameplates.listener;

import me.obvivik.nameplates.ConfigManager;
import me.obvivik.nameplates.Nameplates;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.jetbrains.annotations.NotNull;

/**
 * Hides the vanilla nametag of joining players by adding them to the "NP_HIDE" team while
 * MANAGE_TEAMS is on.
 */
public class JoinListener implements Listener {

    private final Nameplates plugin;
    // The team used to hide nameplates
    private final Team team;

    public JoinListener(@NotNull Nameplates plugin) {
        this.plugin = plugin;

        // If the plugin is supposed to manage teams.
        Team team = null;
        // When MANAGE_TEAMS is off, the field ends up null or holding an unregistered team. on()
        // only touches it under the same config check.
        if (plugin.getConfigManager().getBool(ConfigManager.ConfigValues.MANAGE_TEAMS)) {
            // Gets the main scoreboard from the server.
            final Scoreboard board = plugin.getServer().getScoreboardManager().getMainScoreboard();
            // Unregisters the old team if it exists.
            final Team old = board.getTeam("NP_HIDE");
            if (old != null) {
                old.unregister();
            }

            // Registers a new team.
            team = board.registerNewTeam("NP_HIDE");
            // Tells the team to hide their nametags.
            team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        }

        // Otherwise unregister the team if it exists.
        else if ((team = plugin.getServer().getScoreboardManager().getMainScoreboard().getTeam("NP_HIDE")) != null) {
            team.unregister();
        }

        this.team = team;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void on(PlayerJoinEvent event) {
        // Team entries are keyed by player name, not UUID.
        final Player player = event.getPlayer();

        // If the plugin is supposed to manage teams.
        // If Floodgate is present, Floodgate players are left out of the team.
        if (plugin.getConfigManager().getBool(ConfigManager.ConfigValues.MANAGE_TEAMS) && (
                !plugin.getHookManager().getFloodgateApi().isPresent()
                || !plugin.getHookManager().getFloodgateApi().get().isFloodgatePlayer(event.getPlayer().getUniqueId()))) {
            // Adds the player to the team that hides their nametag.
            team.addEntry(player.getName());
        }

        // Load the player into memory.
        plugin.getPlayerManager().loadPlayer(player);

        // Add the player to the cache.
        plugin.getFakeEntityManager().addPlayer(player);

        // Runs 10 ticks after join, once the player has been loaded and cached above, so both
        // calls find them.
        plugin.getServer().getScheduler()
            .runTaskLaterAsynchronously(plugin, () -> {
                // Sends the nameplate of the joined player to the joined player.
                plugin.getFakeEntityManager().spawnFakeEntityForSelf(player);
                // Updates the fake entity around the player.
                plugin.getFakeEntityManager().updateFakeEntityAroundPlayer(player);
            }, 10);
    }

}
