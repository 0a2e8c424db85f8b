/*
 * Detects the optional PlaceholderAPI and Floodgate plugins at enable time and uses them only when
 * they are present. setPlaceholders fills in the built-in player placeholders, runs PlaceholderAPI
 * if it was found, and turns the MineDown result into legacy color-coded text. getFloodgateApi
 * gives out the Floodgate API only when that plugin was found.
 */
package me.obvivik.nameplates;

import java.util.Optional;

import me.clip.placeholderapi.PlaceholderAPI;
import de.themoep.minedown.MineDown;

import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;

public class HookManager implements AbstractManager {

    private final Nameplates plugin;
    private boolean placeholderAPI = false;
    private boolean floodgate = false;

    public HookManager(Nameplates plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onEnable() {
        initializePlaceholderAPI();
        initializeFloodgate();
    }

    private void initializePlaceholderAPI() {
        // getPlugin finds an installed plugin whether or not it is enabled, unlike the
        // isPluginEnabled check in CompatibilityManager.
        this.placeholderAPI = Optional.ofNullable(plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI")).isPresent();
    }

    public String setPlaceholders(Player player, String text) {
        // Built-in names are replaced first, so a template of "%player_name%" for a player named
        // Steve becomes "Steve" even without PlaceholderAPI.
        String finalString = StringUtils.replace(text, "%player_name%", player.getName());
        finalString = StringUtils.replace(finalString, "%player_displayname%", player.getDisplayName());

        if (placeholderAPI) {
            finalString = PlaceholderAPI.setPlaceholders(player, finalString);
        }

        return TextComponent.toLegacyText(MineDown.parse(finalString));
    }

    private void initializeFloodgate() {
        this.floodgate = Optional.ofNullable(plugin.getServer().getPluginManager().getPlugin("floodgate")).isPresent();
    }

    public Optional<FloodgateApi> getFloodgateApi() {
        // FloodgateApi.getInstance() is called only when the plugin was found at enable time.
        if (!floodgate) {
            return Optional.empty();
        }

        return Optional.of(FloodgateApi.getInstance());
    }

    public boolean isPlaceholderAPI() {
        return placeholderAPI;
    }

    public boolean isFloodgate() {
        return floodgate;
    }
}
