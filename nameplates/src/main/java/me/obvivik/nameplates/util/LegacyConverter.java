/*
 * Turns legacy per-player JSON files under the plugin's "playerdata" folder into Vault permission
 * grants, then renames the folder to "playerdata.archive". Creating the converter runs the
 * conversion at once. Each file is parsed by Gson into LegacyPlayerData and passed to
 * convertPlayer, which grants one permission for the equipped nameplate and one for each available
 * nameplate.
 */
package me.obvivik.nameplates.util;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import me.obvivik.nameplates.Nameplates;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class LegacyConverter {
    private final Permission perms = Nameplates.getPermissions();
    private final Nameplates plugin;
    private final Gson gson = new Gson();

    public LegacyConverter(Nameplates plugin) {
        this.plugin = plugin;
        // Conversion happens inside the constructor, so constructing the object is what performs
        // the migration.
        convertPlayerData();
    }

    private void convertPlayerData() {
        File playerdata = new File(plugin.getDataFolder().getPath() + File.separator + "playerdata");
        // A missing folder means there is nothing left to convert, for example after an earlier
        // run has renamed it.
        if (!playerdata.exists()) {
            return;
        }

        plugin.getLogger().info("Found old player data - converting to permissions based system.");
        try (Stream<Path> stream = Files.walk(playerdata.toPath())) {
            // Files are handled in parallel, and the walk also yields the folder itself, whose
            // reader fails and lands in the ignored IOException.
            stream.parallel()
                 .map(Path::toFile)
                 .forEach(file -> {
                     try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                         String fileName = file.getName();
                         // strip the ".json" extension to get the player's UUID
                         UUID uuid = UUID.fromString(fileName.substring(0, fileName.length() - 5));
                         LegacyPlayerData data = gson.fromJson(br, LegacyPlayerData.class);
                         // With PEX compatibility on, grants run on the walking thread; otherwise
                         // each player's grants are scheduled as an asynchronous Bukkit task.
                         if (plugin.getCompatibilityManager().isPexCompatibility()) {
                             convertPlayer(uuid, data);
                         } else {
                             plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> convertPlayer(uuid, data));
                         }
                     } catch (IOException ignored) {}
                 });
        } catch (IOException e) {
            plugin.getLogger().warning("Unable to convert old player data!");
            e.printStackTrace();
            // Returning before the rename leaves the folder in place, so a later construction
            // tries the conversion again.
            return;
        }

        // After the rename, the exists check above fails on later startups, so conversion is not
        // repeated.
        playerdata.renameTo(new File(plugin.getDataFolder().getPath() + File.separator + "playerdata.archive"));
        plugin.getLogger().info("Successfully converted all old data.");
    }

    private void convertPlayer(@NotNull UUID uuid, @NotNull LegacyPlayerData data) {
        OfflinePlayer player = plugin.getServer().getOfflinePlayer(uuid);
        if (data.getEquippedNameplate() != null) {
            // A null world asks Vault for a global grant; an equipped value of "crown" gives
            // "nameplates.equipped.crown".
            perms.playerAdd(null, player, "nameplates.equipped." + data.getEquippedNameplate());
        }
        // A missing or empty list grants nothing beyond the equipped permission.
        if (data.getAvailableNameplates() != null && data.getAvailableNameplates().size() > 0) {
            data.getAvailableNameplates().forEach(nameplate -> {
                perms.playerAdd(null, player, "nameplates.equip." + nameplate);
            });
        }
    }
}
