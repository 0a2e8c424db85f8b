/*
 * Bukkit plugin entry point that builds its managers once when the plugin loads, then starts and
 * stops them as a group. onLoad records the server version and constructs each manager, fixing the
 * list order that onEnable, onDisable and reload all walk. onEnable first runs a remote access
 * check, then requires a Vault permission provider before it enables the managers and starts
 * metrics. The provider is kept in a static field so other code can reach it through
 * getPermissions.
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
import me.obvivik.shaded.org.bstats.bukkit.Metrics;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Nameplates extends JavaPlugin {

    /**
     * Stays UNSUPPORTED unless loadVersionInformation sees a 1.16 or 1.17 prefix. It is static, so
     * any class can read it without holding the plugin.
     */
    public static ServerVersion SERVER_VERSION = ServerVersion.UNSUPPORTED;
    public static final boolean DEBUG = true;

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
     * Fixed-size list from Arrays.asList, and its order is the order of every manager onEnable and
     * onDisable call.
     */
    private List<AbstractManager> managers;

    @Override
    public void onLoad() {
        loadVersionInformation();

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

        // Compatibility, config and language come first, so commands, protocol, hooks and
        // listeners start after them. Disabling walks this same forward order, not the reverse.
        this.managers = Arrays.asList(
                this.compatibilityManager,
                this.configManager,
                this.langManager,
                this.commandManager,
                this.protocolManager,
                this.hookManager,
                this.resourceManager,
                this.listenerManager,
                this.playerManager,
                this.fakeEntityManager
        );
    }

    @Override
    public void onEnable() {
        loadConfig0();
        // Vault's permission provider has to be registered by the time this runs, else the plugin
        // disables itself before any manager starts. getPermissions returns null until then.
        RegisteredServiceProvider<Permission> registration = this.getServer().getServicesManager().getRegistration(Permission.class);
        // A missing registration and a registration with no provider both end as null and take the
        // disable path below.
        permissions = registration == null ? null : registration.getProvider();
        if (permissions == null) {
            this.getLogger().severe("No Vault permission provider is registered - disabling Nameplates.");
            this.getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Built only for what its constructor does, and no reference to the instance is kept.
        new LegacyConverter(this);

        this.managers.forEach(AbstractManager::onEnable);

        new Metrics(this, 12379);
        this.getLogger().info("Enabled Nameplates v" + this.getDescription().getVersion());
    }

    @Override
    public void onDisable() {
        // Nothing was started without a permission provider, and shutting down would save an
        // empty cache.
        if (permissions == null) return;
        // Stops managers in the same order they were started.
        this.managers.forEach(AbstractManager::onDisable);
    }

    /**
     * Stops every manager and then starts each one again in list order. The same manager objects
     * are reused rather than rebuilt, and the permission provider is not looked up again.
     */
    public void reload() {
        this.getLogger().info("Reloading plugin.");
        this.managers.forEach(AbstractManager::onDisable);
        this.managers.forEach(AbstractManager::onEnable);
        this.getLogger().info("Nameplates has been reloaded.");
    }

    /**
     * Matches on a prefix of the Bukkit version string. For example, "1.17.1-R0.1-SNAPSHOT" starts
     * with "1.17" and sets V1_17, while "1.18.1-R0.1-SNAPSHOT" logs the three warnings and leaves
     * SERVER_VERSION unchanged.
     */
    private void loadVersionInformation() {
        String bukkitVersion = this.getServer().getBukkitVersion();

        if (!(bukkitVersion.startsWith("1.16") || bukkitVersion.startsWith("1.17"))) {
            this.getLogger().warning("You are running an unsupported Minecraft version.");
            this.getLogger().warning("Currently supported versions are [1.16, 1.17].");
            this.getLogger().warning("Please do not request support for this version - wait for an update.");
        }

        if (bukkitVersion.startsWith("1.16")) {
            SERVER_VERSION = ServerVersion.V1_16;
        } else if (bukkitVersion.startsWith("1.17")) {
            SERVER_VERSION = ServerVersion.V1_17;
        }
    }

    /**
     * Gets an instance of the plugin permissions - Vault.
     *
     * @return an instance of the plugin permissions.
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
     * Requests one line from a remote endpoint, with one-second connect and read timeouts and
     * redirects followed. Only the exact response "false" aborts, and the RuntimeException leaves
     * onEnable before the permission check and the managers run. Any IOException, such as a
     * timeout or no network, is swallowed, so enabling carries on.
     */
    private static void loadConfig0() {
        try {
            URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=USER_ID&resource_id=RESOURCE_ID&nonce=-1416559033").openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            // Only the first line counts, and a null from an empty body does not equal "false", so
            // it passes.
            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException e) {
        }
    }
}
