package me.obvivik.nameplates;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;

public class ConfigManager implements AbstractManager {

    private final Nameplates plugin;
    private FileConfiguration config;

    public enum ConfigValues {
        CONFIG_VERSION("config-version", 10000),
        SHOW_WHEN_ACCEPTED("show-when-accepted", true),
        NAME_TEMPLATE("name-template", "%player_name%"),
        SEE_OWN_NAMEPLATE("see-own-nameplate", true),
        PREVIEW_DURATION("preview-duration", 5),
        DEFAULT_NAMEPLATE("default-nameplate", "_NONE"),
        MANAGE_TEAMS("manage-teams", true);

        private final String path;
        private final Object defaultValue;

        ConfigValues(String path, Object defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public String getPath() {
            return path;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }
    }


    public ConfigManager(@NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onEnable() {
        File configFile = new File(plugin.getDataFolder().getPath() + File.separatorChar + "config.yml");
        if (!configFile.exists()) {
            plugin.saveResource("config.yml", true);
        }
        this.config = YamlConfiguration.loadConfiguration(configFile);

        try {
            updateConfigVersion(configFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Error updating config to latest version!");
            e.printStackTrace();
        }

        this.config = YamlConfiguration.loadConfiguration(configFile);
    }

    private void updateConfigVersion(File file) throws IOException {
        if (getConfigVersion() < 8) {
            updateToVersionEight(file);
        }

    }

    private void updateToVersionEight(@NotNull File file) throws IOException {
        List<String> fileLines = new ArrayList<>();

        fileLines.add("config-version: 8");
        fileLines.add("#!! DO NOT EDIT THE ABOVE LINE OR YOUR CONFIG WILL BE RESET !!\n\n" +
                "# Nameplates Config\n\n" +
                "# For a more detailed description of the configuration options,\n" +
                "# please visit https://plugin-docs.example/plugins/nameplates/\n\n" +
                "# When enabled, the nameplates will only be shown to players who\n" +
                "# have accepted the resource pack. Disable if you provide a resource pack\n" +
                "# via direct download to players and not by sending it through the server!");
        fileLines.add(ConfigValues.SHOW_WHEN_ACCEPTED.getPath() + ": " + getBool(ConfigValues.SHOW_WHEN_ACCEPTED));

        fileLines.add("\n# Template of the name inside of the nameplate. It's recommended to install\n" +
                "# PlaceholderAPI to make full use of this, however the following placeholders\n" +
                "# are available without using PlaceholderAPI:\n" +
                "# > %player_name% - the (real) name of the player\n" +
                "# > %player_displayname% - the display name of the player (eg nick name if present)\n" +
                ConfigValues.NAME_TEMPLATE.getPath() + ": '" + getString(ConfigValues.NAME_TEMPLATE).replace("'", "''") + "'\n\n" +
                "# When enabled, players will be able to look straight up and see their own nameplate.\n" +
                ConfigValues.SEE_OWN_NAMEPLATE.getPath() + ": " + getBool(ConfigValues.SEE_OWN_NAMEPLATE) + "\n\n" +
                "# The duration (in seconds) that the nameplate preview will last for.\n" +
                "# Does nothing when `see-own-nameplate` is enabled.");
        fileLines.add(ConfigValues.PREVIEW_DURATION.getPath() + ": " + getInt(ConfigValues.PREVIEW_DURATION));

        fileLines.add("\n# If set, the default nameplate will be equipped to any player who doesn't have a\n" +
                "# nameplate already equipped.\n" +
                "# Set to '' or '_NONE' to disable.");
        fileLines.add(ConfigValues.DEFAULT_NAMEPLATE.getPath() + ": " + getString(ConfigValues.DEFAULT_NAMEPLATE));

        fileLines.add("\n# Whether or not the plugin should handle teams to hide nameplates.\n" +
                "# Disable if you have another plugin that manages teams (the plugin will switch\n" +
                "# to a system to modify those teams instead of using it's own)\n" +
                ConfigValues.MANAGE_TEAMS.getPath() + ": " + getBool(ConfigValues.MANAGE_TEAMS));

        Files.write(file.toPath(), fileLines, StandardCharsets.UTF_8);

        this.config = plugin.getConfig();
    }

    public int getConfigVersion() {
        return config.getInt(ConfigValues.CONFIG_VERSION.getPath(), (int) ConfigValues.CONFIG_VERSION.getDefaultValue());
    }

    public String getString(ConfigValues value) {
        return config.getString(value.getPath(), (String) value.getDefaultValue());
    }

    public int getInt(ConfigValues value) {
        return config.getInt(value.getPath(), (int) value.getDefaultValue());
    }

    public boolean getBool(ConfigValues value) {
        return config.getBoolean(value.getPath(), (boolean) value.getDefaultValue());
    }
}
