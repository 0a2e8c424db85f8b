/*
 * Starts the plug-in in a temporary server folder and checks what enabling and stopping leave on
 * disk: config.yml at version 8, a lang.yml holding every language default, and a generated font
 * file, while the cache file appears only once the server stops. The other tests follow the other
 * paths through start-up: with no Vault permission provider the plug-in disables itself and leaves
 * the saved cache byte for byte as it was; an unsupported server version only warns; a version 7
 * config is rewritten to version 8 with its values kept, while lang.yml edits survive and missing
 * keys are filled in; and legacy per-player JSON files become permission grants.
 */
package me.obvivik.nameplates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

import standin.StandInServer;

public class StartTest extends ServerTest {

    @Test
    public void enablingWritesItsFilesAndStoppingSavesTheCache() throws Exception {
        start();
        assertTrue(server.output.contains("[INFO] [Nameplates] Enabled Nameplates v1.0.0"));
        assertEquals(8, load("config.yml").getInt("config-version", 0));
        YamlConfiguration lang = load("lang.yml");
        for (LangManager.LangValues value : LangManager.LangValues.values()) {
            assertEquals(value.getDefaultValue(), lang.getString(value.name()));
        }
        assertTrue(file("generated/nameplates/font/default.json").isFile());
        // No cache file exists while the plug-in runs; the server.stop call below is what makes it
        // appear.
        assertFalse(file("data/_cache.json").exists());

        server.stop();
        assertTrue(file("data/_cache.json").isFile());
    }

    @Test
    public void withoutAPermissionProviderItDisablesItselfAndKeepsTheCache() throws Exception {
        start();
        server.stop();
        // Keeps the bytes the first run saved, so the second, failing start can be compared
        // against them exactly.
        byte[] cache = Files.readAllBytes(file("data/_cache.json").toPath());

        // A new server on the same folder, built by hand rather than through start(), so the
        // permission service can be unregistered before the plug-in is enabled.
        server = new StandInServer(folder.getRoot());
        server.getServicesManager().unregister(server.getPermission());
        server.start(getClass().getClassLoader());
        assertTrue(server.output.contains("[SEVERE] [Nameplates] No Vault permission provider is registered - disabling Nameplates."));
        assertFalse(plugin().isEnabled());
        assertArrayEquals(cache, Files.readAllBytes(file("data/_cache.json").toPath()));
    }

    @Test
    public void otherVersionsAreWarnedOfAndStillEnable() throws Exception {
        // startOn sets the reported version only for this one start; the warning and the normal
        // enable line must both appear.
        startOn("1.18.2-R0.1-SNAPSHOT");
        assertTrue(server.output.contains("[WARNING] [Nameplates] You are running an unsupported Minecraft version."));
        assertTrue(server.output.contains("[INFO] [Nameplates] Enabled Nameplates v1.0.0"));
    }

    @Test
    public void anOldConfigIsRewrittenAndLangEditsAreKept() throws Exception {
        // A version 7 file with values set by hand; after the rewrite, each of them must still
        // hold under config-version 8.
        write("config.yml", "config-version: 7\npreview-duration: 9\nname-template: '&c%player_name%'\nsee-own-nameplate: false\nmanage-teams: false\n");
        write("lang.yml", "ERROR_NO_ACCESS: '&cNot yours!'\n");
        start();

        YamlConfiguration config = load("config.yml");
        assertEquals(8, config.getInt("config-version", 0));
        assertEquals(9, config.getInt("preview-duration", 0));
        assertEquals("&c%player_name%", config.getString("name-template"));
        assertFalse(config.getBoolean("see-own-nameplate", true));
        assertFalse(config.getBoolean("manage-teams", true));
        // REMOVED was absent from the lang.yml written above, so finding its default here shows
        // that missing keys were added.
        assertEquals(LangManager.LangValues.REMOVED.getDefaultValue(), load("lang.yml").getString("REMOVED"));

        run("join Alice", "as Alice /np equip crown");
        // Alice holds no grants, so she is refused with the edited ERROR_NO_ACCESS text, its &c
        // coming out as red in the chat JSON.
        assertEquals("{\"color\":\"red\",\"text\":\"Not yours!\"}", lastMessage("Alice"));
    }

    @Test
    public void legacyPlayerDataBecomesPermissionNodes() throws Exception {
        // The name-based UUID of "OfflinePlayer:Alice"; the legacy file is named after it, and the
        // grants are read under it.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
        write("playerdata/" + alice + ".json", "{\"equippedNameplate\":\"crown\",\"availableNameplates\":[\"crown\",\"heart\"]}");
        start();
        // The grants are read only after the server's wait command, not straight after start.
        run("wait 1");

        // The equipped nameplate gives one equipped node and each available one an equip node:
        // crown gives two nodes and heart one, three in all.
        assertEquals(new HashSet<>(Arrays.asList("nameplates.equipped.crown", "nameplates.equip.crown", "nameplates.equip.heart")),
                server.getPermission().getGrants(alice));
        // The old folder is renamed to playerdata.archive rather than left where it was.
        assertTrue(file("playerdata.archive").isDirectory());
        assertFalse(file("playerdata").exists());
    }
}
