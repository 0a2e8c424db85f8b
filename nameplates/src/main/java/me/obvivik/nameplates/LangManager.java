/*
 * Loads lang.yml, copying the bundled one when none exists, and serves player-facing messages by
 * key. On enable, every LangValues constant missing from the file is added under its constant name
 * with its default text, and the file is saved back. getLang looks up a message and fills in
 * variables, and getComponent turns that text into chat components through MineDown.
 */
package me.obvivik.nameplates;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import de.themoep.minedown.MineDown;
import me.obvivik.nameplates.util.TextUtils;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;

public class LangManager implements AbstractManager {

    private final Nameplates plugin;
    private final File configFile;
    private final FileConfiguration config;

    /**
     * Each constant's name is its key in lang.yml, so renaming a constant leaves the old key
     * unused and adds a fresh default under the new name.
     */
    public enum LangValues {
        GIVE_NAMEPLATE("&aGave the nameplate &7{0} &ato &7{1}&a!"),
        EQUIPPED("&aYou have equipped the &7{0} &anameplate!"),
        FORCE_EQUIP("&aEquipped the &7{0} &anameplate to &7{1}&a!"),
        FORCE_UNEQUIP("&aSuccessfully removed &7{0}&a's nameplate!"),
        REMOVED("&aYour nameplate has been removed!"),
        PREVIEW("&aNow previewing your nameplate (go to third person to view)!"),
        REMOVE_ACCESS("&aSuccessfully remove &7{0}&a's access to &7{1}&a!"),
        ERROR_PLAYER_ALREADY_HAS("&c{0} already has the nameplate {1}!"),
        ERROR_PLAYER_NOT_FOUND("&cThe player {0} was not found!"),
        ERROR_NAMEPLATE_DOES_NOT_EXIST("&cThe nameplate &7{0} &cwas not found!"),
        ERROR_NO_ACCESS("&cYou do not have access to that nameplate!"),
        ERROR_NO_PERMISSION("&cYou do not have permission to use that command."),
        ERROR_INCORRECT_USAGE("&cIncorrect Usage: &7{0}");

        private final String defaultValue;

        LangValues(@NotNull String defaultValue) {
            this.defaultValue = defaultValue;
        }

        @NotNull
        public String getDefaultValue() {
            return defaultValue;
        }
    }

    public LangManager(@NotNull Nameplates plugin) {
        this.plugin = plugin;
        // The file is read only here, during plugin load, so later onEnable calls, including those
        // from reload, work on this in-memory copy rather than re-reading the file.
        this.configFile = new File(plugin.getDataFolder().getPath() + File.separatorChar + "lang.yml");
        if (!configFile.exists()) {
            plugin.saveResource("lang.yml", true);
        }

        this.config = YamlConfiguration.loadConfiguration(configFile);
    }

    @Override
    public void onEnable() {
        for (LangValues langValue : LangValues.values()) {
            if (!this.config.contains(langValue.name())) {
                this.config.set(langValue.name(), langValue.getDefaultValue());
            }
        }

        try {
            // Saving writes the in-memory config, so the file then holds the loaded keys plus any
            // defaults just added.
            this.config.save(this.configFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Unable to save lang.yml!");
            e.printStackTrace();
        }

    }

    @NotNull
    public String getLang(LangValues langValue, @NotNull String... variables) {
        // A missing key yields an empty string rather than null, which keeps the @NotNull on this
        // method true.
        String value = Optional.ofNullable(this.config.getString(langValue.name())).orElse("");

        return TextUtils.replaceVariables(value, variables);
    }

    public BaseComponent[] getComponent(LangValues langValue, String... variables) {
        String value = getLang(langValue, variables);

        return MineDown.parse(value);
    }

}
