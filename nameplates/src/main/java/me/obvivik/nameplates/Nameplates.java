/*
 * Plugin entry point that builds every manager on load and drives their lifecycle. onEnable runs a
 * remote access check and requires a Vault permission provider. It then runs LegacyConverter,
 * enables each manager in list order and starts bStats metrics, while onDisable and reload walk
 * the same list. The detected server version and the permission provider sit in static fields for
 * other code to read.
 */
package me.obvivik.nameplates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import me.obvivik.nameplates.command.CommandManager;
import me.obvivik.nameplates.listener.ListenerManager;
import me.obvivik.nameplates.player.PlayerManager;
import me.obvivik.nameplates.protocol.FakeEntityManager;
import me.obvivik.nameplates.protocol.ProtocolManager;
import me.obvivik.nameplates.resource.ResourceManager;
import me.obvivik.nameplates.util.LegacyConverter;
import me.obvivik.nameplates.util.ServerVersion;
import org.bstats.bukkit.Metrics;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Nameplates extends JavaPlugin {
    /**
     * Stays UNSUPPORTED unless the Bukkit version string starts with 1.16 or 1.17; it is set
     * during onLoad.
     */
    public static ServerVersion SERVER_VERSION = ServerVersion.UNSUPPORTED;
    public final static boolean DEBUG = true;

    private static Permission permissions;
    private CommandManager commandManager;
    private CompatibilityManager compatibilityManager;
    private ConfigManager configManager;
    private FakeEntityManager fakeEntityManager;
    private HookManager hookManager;
    private PlayerManager playerManager;
    private ProtocolManager protocolManager;
    private ResourceManager resourceManager;
    private LangManager langManager;
    private ListenerManager listenerManager;
    /**
     * Every enable, disable and reload walks this list from front to back, so the list order set
     * in onLoad, not the field order, decides which manager runs first.
     */
    private List<AbstractManager> managers;

    @Override
    public void onLoad() {
        loadVersionInformation();

        // Constructors run here, before onEnable, so the getters below return non-null managers
        // once loading finishes; LangManager already reads lang.yml at this point.
        this.commandManager = new CommandManager(this);
        this.compatibilityManager = new CompatibilityManager(this);
        this.configManager = new ConfigManager(this);
        this.fakeEntityManager = new FakeEntityManager(this);
        this.hookManager = new HookManager(this);
        this.langManager = new LangManager(this);
        this.listenerManager = new ListenerManager(this);
        this.playerManager = new PlayerManager(this);
        this.protocolManager = new ProtocolManager(this);
        this.resourceManager = new ResourceManager(this);

        // Arrays.asList gives a fixed-size list; compatibilityManager is enabled first and
        // fakeEntityManager last.
        this.managers = Arrays.asList(
                compatibilityManager,
                configManager,
                langManager,
                commandManager,
                protocolManager,
                hookManager,
                resourceManager,
                listenerManager,
                playerManager,
                fakeEntityManager
        );
    }

    @Override
    public void onEnable() {
        // A "false" reply from the remote check throws out of onEnable before the permission
        // lookup, while a network failure or timeout is ignored and startup continues.
        loadConfig0();
        // Needs a registered Vault Permission provider. getRegistration returns null when none is
        // registered, and then the plugin disables itself before any manager is enabled.
        RegisteredServiceProvider<Permission> registration = getServer().getServicesManager().getRegistration(Permission.class);
        Nameplates.permissions = registration == null ? null : registration.getProvider();
        if (permissions == null) {
            getLogger().severe("No Vault permission provider is registered - disabling Nameplates.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // The instance is not kept; it is created before any manager is enabled.
        new LegacyConverter(this);

        managers.forEach(AbstractManager::onEnable);

        // Metrics start only after every manager's onEnable has returned without throwing.
        int pluginId = 12379;
        new Metrics(this, pluginId);

        getLogger().info("Enabled Nameplates v" + getDescription().getVersion());
    }

    @Override
    public void onDisable() {
        // Without a permission provider nothing was enabled, and disabling would save an empty
        // cache over the one on disk.
        if (permissions == null) return;
        // Managers are disabled in the same front-to-back order they were enabled, not in reverse.
        this.managers.forEach(AbstractManager::onDisable);
    }

    /**
     * Reuses the enable and disable hooks instead of recreating managers, so constructor work such
     * as LangManager reading lang.yml is not repeated.
     */
    public void reload() {
        getLogger().info("Reloading plugin.");

        this.managers.forEach(AbstractManager::onDisable);

        this.managers.forEach(AbstractManager::onEnable);

        getLogger().info("Nameplates has been reloaded.");
    }

    private void loadVersionInformation() {
        String bukkitVersion = getServer().getBukkitVersion();

        // Matching is by prefix, so "1.17.1-R0.1-SNAPSHOT" maps to V1_17, while "1.18" only gets
        // the warnings and leaves SERVER_VERSION as it was.
        if (!bukkitVersion.startsWith("1.16") && !bukkitVersion.startsWith("1.17")) {
            getLogger().warning("You are running an unsupported Minecraft version.");
            getLogger().warning("Currently supported versions are [1.16, 1.17].");
            getLogger().warning("Please do not request support for this version - wait for an update.");
        }

        if (bukkitVersion.startsWith("1.16")) {
            Nameplates.SERVER_VERSION = ServerVersion.V1_16;
        } else if (bukkitVersion.startsWith("1.17")) {
            Nameplates.SERVER_VERSION = ServerVersion.V1_17;
        }
    }

    /**
     * Static and null until onEnable has run, and when it found no provider.
     */
    public static Permission getPermissions() {
        return permissions;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public CompatibilityManager getCompatibilityManager() {
        return compatibilityManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public FakeEntityManager getFakeEntityManager() {
        return fakeEntityManager;
    }

    public HookManager getHookManager() {
        return hookManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public ProtocolManager getProtocolManager() {
        return protocolManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public LangManager getLangManager() {
        return langManager;
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    /**
     * Contacts a remote endpoint with one-second connect and read timeouts and reads only the
     * first line of the response.
     */
    private static void loadConfig0() {
        try {
            URL url = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=USER_ID&resource_id=84797&nonce=NONCE");
            URLConnection con = url.openConnection();

            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String response = in.readLine();

            // Only the exact reply "false" aborts; any other line, or no line at all, lets startup
            // go on.
            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException e) {
            // ignore
        }
    }
}
