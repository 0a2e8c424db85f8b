package me.obvivik.nameplates.player;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.obvivik.nameplates.AbstractManager;
import me.obvivik.nameplates.Nameplates;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlayerManager implements AbstractManager {

    private final Nameplates plugin;

    // The storage of all the players.
    private final Map<UUID, NameplatesPlayer> players = new HashMap<>();

    public PlayerManager(Nameplates plugin) {
        this.plugin = plugin;
    }

    /**
     * Players already online when the plugin enables get no join event, so they are loaded here.
     */
    @Override
    public void onEnable() {
        // Loads all of the currently online players for when the plugin was enabled during runtime.
        plugin.getServer().getOnlinePlayers().forEach(this::loadPlayer);
    }

    @Override
    public void onDisable() {
        // Nameplate state lives in permissions, so clearing this map loses only
        // acceptedResourcePack.
        players.clear();
    }

    /**
     * Loads a player into memory when they join.
     *
     * @param player The player to load.
     */
    public void loadPlayer(@NotNull Player player) {
        // Replaces any existing entry for the same UUID, which resets acceptedResourcePack to
        // false.
        players.put(player.getUniqueId(), new NameplatesPlayer(player));
    }

    /**
     * Gets a player from the cache.
     *
     * @param uuid The uuid of the player to get
     * @return The player
     */
    @NotNull
    public Optional<NameplatesPlayer> getPlayer(@NotNull UUID uuid) {
        // Empty for a UUID that was never loaded or has already been removed.
        return Optional.ofNullable(players.get(uuid));
    }

    /**
     * Remove a player from the cache.
     *
     * @param uuid The uuid of the player to remove
     */
    public void removePlayer(@NotNull UUID uuid) {
        players.remove(uuid);
    }

    /**
     * Equips a player with a nameplate and updates all the other players' nametags to visually update.
     *
     * @param player The player to equip
     * @param name The name of the nameplate to equip to the player
     */
    public void equipNameplate(@NotNull Player player, @NotNull String name) {
        // A player not in the map is ignored, with no permission change and no visual update.
        final NameplatesPlayer nameplatesPlayer = players.get(player.getUniqueId());
        if (nameplatesPlayer == null) {
            return;
        }
        nameplatesPlayer.equipNameplate(name);
        // The refresh comes after the permission change so nearby clients see the new state.
        plugin.getFakeEntityManager().updateFakeEntityAroundPlayer(nameplatesPlayer.getPlayer()); // Updates the nameplate of the player
    }

    /**
     * Unequips the nameplate from a player and updates all the other player's nametags.
     *
     * @param player The player to unequip
     */
    public void unequipNameplate(@NotNull Player player) {
        final NameplatesPlayer nameplatesPlayer = players.get(player.getUniqueId());
        // Same rule as equipNameplate: an unloaded player is ignored.
        if (nameplatesPlayer == null) {
            return;
        }
        nameplatesPlayer.unequipNameplate();
        plugin.getFakeEntityManager().updateFakeEntityAroundPlayer(nameplatesPlayer.getPlayer()); // Updates the nameplate of the player
    }

    /**
     * Removes a certain nameplate from a player.
     *
     * @param player The player to remove the nameplate from
     * @param name The nameplate to remove
     */
    public void removeNameplate(@NotNull Player player, @NotNull String name) {
        final NameplatesPlayer nameplatesPlayer = players.get(player.getUniqueId());
        // Same rule: an unloaded player is ignored.
        if (nameplatesPlayer == null) {
            return;
        }
        nameplatesPlayer.removeNameplate(name);
        plugin.getFakeEntityManager().updateFakeEntityAroundPlayer(nameplatesPlayer.getPlayer()); // Updates the nameplate of the player
    }

    /**
     * Accept the resource pack.
     *
     * @param player The player to accept the resource pack
     */
    public void acceptedResourcePack(@NotNull Player player) {
        // An unloaded player is ignored, so the flag set here is lost if the player is loaded
        // later.
        final NameplatesPlayer nameplatesPlayer = players.get(player.getUniqueId());
        if (nameplatesPlayer == null) {
            return;
        }
        nameplatesPlayer.setAcceptedResourcePack(true);
    }
}
