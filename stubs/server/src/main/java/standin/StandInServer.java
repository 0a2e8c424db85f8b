// Stand-in for a Spigot server, enough to load plug-ins and play their jobs; no Minecraft server:
// no world, no network, no clients. It loads the plug-ins in plugins/, runs a tick loop of 20 ticks
// a second and takes console lines from standard input (see the README). Tests start it in-process.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class StandInServer implements Server, BukkitScheduler {
    /**
     * Every line printed, as printed, for tests to read.
     */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    /**
     * The chat JSON of every message sent to the console.
     */
    public final List<String> consoleMessages = new ArrayList<>();
    private final File pluginsFolder;
    private final List<String> installed;
    /**
     * Only a value starting with 1.16 changes packets: destroyPacket then writes an int array
     * instead of an int list.
     */
    private final String bukkitVersion = System.getProperty("standin.bukkitVersion", "1.17.1-R0.1-SNAPSHOT");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Permission permission = new Permission();
    private final ProtocolManager protocolManager = new ProtocolManager(this);
    // Plug-ins read these from their own threads too (async tasks, parallel streams, bStats).
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    private final List<Task> tasks = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public Spigot spigot() {
            return components -> sendMessage(this, components);
        }
    };
    private int nextEntityId = 1;
    private volatile long currentTick;
    private boolean ticking;
    private boolean stopped;

    private static class Task implements BukkitTask {
        final long due;
        final Runnable runnable;

        Task(long due, Runnable runnable) {
            this.due = due;
            this.runnable = runnable;
        }
    }

    /**
     * @param folder    the folder holding plugins/
     * @param installed the optional plug-ins to present as installed and enabled: PlaceholderAPI,
     *                  floodgate, PermissionsEx
     */
    public StandInServer(File folder, String... installed) {
        this.pluginsFolder = new File(folder, "plugins");
        this.installed = Arrays.asList(installed);
        servicesManager.register(Permission.class, permission);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), args);
        server.start();
        server.ticking = true;
        Thread ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                server.tick();
            }
        }, "tick loop");
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.stopped && (line = in.readLine()) != null) {
            try {
                server.command(line);
            } catch (RuntimeException e) {
                server.print("Could not run that line: " + e);
                e.printStackTrace();
            }
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Loads every jar in plugins/ and every plug-in whose plugin.yml the given class loaders hold,
     * calls their onLoad, then enables them.
     */
    public void start(ClassLoader... classLoaders) throws Exception {
        Bukkit.setServer(this);
        ProtocolLibrary.setProtocolManager(protocolManager);
        HandlerList.unregisterAll();
        for (String name : installed) {
            JavaPlugin plugin = new JavaPlugin() {
            };
            plugin.init(this, new PluginDescriptionFile(name), new File(pluginsFolder, name), createLogger(name));
            plugin.setEnabled(true);
            pluginManager.addPlugin(plugin);
        }
        List<ClassLoader> loaders = new ArrayList<>(Arrays.asList(classLoaders));
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            loaders.add(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
        }
        // Plug-ins load in this list's order, the given class loaders first, then jars as
        // listFiles returns them; depend and softdepend in plugin.yml are never read, while Bukkit
        // orders loading by them.
        for (ClassLoader loader : loaders) {
            PluginDescriptionFile description;
            try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
                description = new PluginDescriptionFile(in);
            }
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(pluginsFolder, description.getName()), createLogger(description.getName()));
            pluginManager.addPlugin(plugin);
            plugins.add(plugin);
        }
        for (JavaPlugin plugin : plugins) {
            plugin.getLogger().info("Loading " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            plugin.onLoad();
        }
        for (JavaPlugin plugin : plugins) {
            plugin.getLogger().info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(true);
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                plugin.getLogger().severe("Error occurred while enabling " + plugin.getDescription().getName() + ": " + e);
                e.printStackTrace();
                plugin.setEnabled(false);
            }
        }
        print("Done: the stand-in server is running Bukkit " + bukkitVersion);
    }

    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        print("Stopping the server");
        plugins.forEach(pluginManager::disablePlugin);
    }

    public synchronized void tick() {
        currentTick++;
        List<Task> due;
        synchronized (tasks) {
            due = tasks.stream().filter(task -> task.due <= currentTick).collect(Collectors.toList());
            tasks.removeAll(due);
        }
        for (Task task : due) {
            try {
                task.runnable.run();
            } catch (Throwable e) {
                print("[WARNING] A task threw " + e);
                e.printStackTrace();
            }
        }
        notifyAll();
    }

    /**
     * Runs one console line.
     */
    public synchronized void command(String line) throws InterruptedException {
        print("> " + line);
        String[] words = line.trim().split(" ");
        Player player = words.length > 1 ? getPlayer(words[1]) : null;
        switch (words[0]) {
            case "join":
                join(words[1], words.length > 2 && words[2].equals("bedrock"));
                return;
            case "quit":
            case "kick":
            case "tp":
            case "pack":
            case "as":
                if (player == null) {
                    print("No player " + (words.length > 1 ? words[1] : "given") + " is online");
                    return;
                }
                break;
            case "op":
                ops.add(idOf(words[1]));
                return;
            case "deop":
                ops.remove(idOf(words[1]));
                return;
            case "perms":
                print(words[1] + ": " + permission.getGrants(idOf(words[1])));
                return;
            case "team":
                Team team = scoreboardManager.getMainScoreboard().getTeam(words[2]);
                print(team == null ? "No team " + words[2] : "Team " + words[2] + ": entries " + team.getEntries()
                        + ", " + Team.Option.NAME_TAG_VISIBILITY + " " + team.getOption(Team.Option.NAME_TAG_VISIBILITY));
                return;
            case "wait":
                // With the tick loop on, wait() gives up this monitor so the synchronized tick can
                // run, and its notifyAll wakes this loop; without it, as in tests, each tick is
                // run here. Example: wait 20 at tick 100 returns at tick 120.
                long until = currentTick + Long.parseLong(words[1]);
                while (currentTick < until) {
                    if (ticking) {
                        wait();
                    } else {
                        tick();
                    }
                }
                return;
            case "stop":
                stop();
                return;
            default:
                dispatch(console, line.trim().startsWith("/") ? line.trim().substring(1) : line.trim());
                return;
        }
        switch (words[0]) {
            case "quit":
                quit(player);
                break;
            case "kick":
                if (!HandlerList.call(new PlayerKickEvent(player)).isCancelled()) {
                    quit(player);
                }
                break;
            case "tp":
                teleport(player, new Location(words[2], Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                break;
            case "pack":
                HandlerList.call(new PlayerResourcePackStatusEvent(player, PlayerResourcePackStatusEvent.Status.valueOf(words[2])));
                break;
            default:
                String message = line.trim().substring(line.trim().indexOf('/'));
                if (!HandlerList.call(new PlayerCommandPreprocessEvent(player, message)).isCancelled()) {
                    dispatch(player, message.substring(1));
                }
        }
    }

    private void join(String name, boolean bedrock) {
        UUID id = idOf(name);
        // Every join starts at world 0, 64, 0 with the next entity id, counted from 1; a real
        // server puts a returning player back where they left.
        Player player = new Player(this, name, bedrock ? new UUID(0, id.getLeastSignificantBits()) : id, nextEntityId++,
                new Location("world", 0, 64, 0));
        players.add(player);
        HandlerList.call(new PlayerJoinEvent(player));
        showToWorld(player);
    }

    private void quit(Player player) {
        HandlerList.call(new PlayerQuitEvent(player));
        players.remove(player);
        getViewers(player).forEach(viewer -> send(viewer, destroyPacket(player)));
    }

    private void teleport(Player player, Location to) {
        PlayerTeleportEvent event = HandlerList.call(new PlayerTeleportEvent(player, to));
        if (event.isCancelled()) {
            return;
        }
        boolean worldChange = !event.getTo().getWorldName().equals(player.getLocation().getWorldName());
        if (worldChange) {
            getViewers(player).forEach(viewer -> {
                send(viewer, destroyPacket(player));
                send(player, destroyPacket(viewer));
            });
        }
        player.setLocation(event.getTo());
        if (worldChange) {
            showToWorld(player);
        }
    }

    /**
     * Sends the player and everyone who shares its world a spawn of each other.
     */
    private void showToWorld(Player player) {
        getViewers(player).forEach(viewer -> {
            send(viewer, spawnPacket(player));
            send(player, spawnPacket(viewer));
        });
    }

    private PacketContainer spawnPacket(Player player) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.NAMED_ENTITY_SPAWN);
        packet.getIntegers().write(0, player.getEntityId());
        packet.getUUIDs().write(0, player.getUniqueId());
        packet.getDoubles().write(0, player.getLocation().getX())
                .write(1, player.getLocation().getY())
                .write(2, player.getLocation().getZ());
        return packet;
    }

    private PacketContainer destroyPacket(Player player) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        if (bukkitVersion.startsWith("1.16")) {
            packet.getIntegerArrays().write(0, new int[] { player.getEntityId() });
        } else {
            packet.getIntLists().write(0, Collections.singletonList(player.getEntityId()));
        }
        return packet;
    }

    private void send(Player receiver, PacketContainer packet) {
        try {
            protocolManager.sendServerPacket(receiver, packet);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // nick is built in and only sets the display name; Bukkit itself has no such command.
        if (label.equals("nick") && sender instanceof Player && args.length > 0) {
            ((Player) sender).setDisplayName(args[0]);
            return;
        }
        for (JavaPlugin plugin : plugins) {
            for (String name : plugin.getDescription().getCommands().keySet()) {
                PluginCommand command = plugin.getCommand(name);
                if (plugin.isEnabled() && command.getExecutor() != null
                        && (name.equals(label) || command.getAliases().contains(label))) {
                    // The boolean result is dropped and the command's plugin.yml permission is
                    // never tested; Bukkit tests that permission first and sends the usage text
                    // when onCommand returns false.
                    command.getExecutor().onCommand(sender, command, label, args);
                    return;
                }
            }
        }
        sender.spigot().sendMessage(new TextComponent("Unknown command. Type \"/help\" for help."));
    }

    public void sendMessage(CommandSender sender, BaseComponent... components) {
        String json = ComponentSerializer.toString(components);
        print("[" + sender.getName() + "] " + json);
        (sender instanceof Player ? ((Player) sender).messages : consoleMessages).add(json);
    }

    /**
     * A packet that passed ProtocolLib's listeners reaches the player.
     */
    public void receivePacket(Player player, PacketContainer packet) {
        print("[" + player.getName() + "] packet " + packet);
        player.packets.add(packet);
    }

    /**
     * Everyone in the same world sees each other.
     */
    public List<Player> getViewers(Entity entity) {
        // Distance plays no part here, while a real server only tracks players within its tracking
        // range.
        return players.stream()
                .filter(player -> player != entity
                        && player.getLocation().getWorldName().equals(entity.getLocation().getWorldName()))
                .collect(Collectors.toList());
    }

    /**
     * A granted node, else the plugin.yml default of a declared node, else op only.
     */
    public boolean hasPermission(Player player, String node) {
        if (permission.getGrants(player.getUniqueId()).contains(node)) {
            return true;
        }
        for (Plugin plugin : pluginManager.getPlugins()) {
            Map<String, Object> declared = plugin.getDescription().getPermissions().get(node);
            if (declared != null && declared.containsKey("default")) {
                // Only the exact text not op means not-op; Bukkit also accepts spellings such as
                // notop or !op, which fall to default here and mean op only.
                switch (String.valueOf(declared.get("default"))) {
                    case "true":
                        return true;
                    case "false":
                        return false;
                    case "not op":
                        return !player.isOp();
                    default:
                        return player.isOp();
                }
            }
        }
        return player.isOp();
    }

    public boolean isOp(UUID id) {
        return ops.contains(id);
    }

    public Permission getPermission() {
        return permission;
    }

    private UUID idOf(String name) {
        Player player = getPlayer(name);
        return player != null ? player.getUniqueId()
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Logger createLogger(String name) {
        Logger logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        Arrays.stream(logger.getHandlers()).forEach(logger::removeHandler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + new SimpleFormatter().formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    /**
     * Prints a line to standard output, characters past ASCII written as \\uXXXX.
     */
    public void print(String line) {
        StringBuilder text = new StringBuilder();
        line.chars().forEach(c -> text.append(c < 128 ? String.valueOf((char) c) : String.format("\\u%04x", c)));
        output.add(text.toString());
        System.out.println(text);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        synchronized (tasks) {
            // Due tick is currentTick plus max(1, delay): at tick 10, delays 0 and 1 both fall due
            // at tick 11 and a delay of 20 at tick 30.
            Task task = new Task(currentTick + Math.max(1, delay), runnable);
            tasks.add(task);
            return task;
        }
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getVersion() {
        // With the default bukkitVersion this gives standin (MC: 1.17.1), the text before the
        // first dash.
        return "standin (MC: " + bukkitVersion.split("-")[0] + ")";
    }

    @Override
    public String getBukkitVersion() {
        return bukkitVersion;
    }

    @Override
    public boolean getOnlineMode() {
        // Always false, whatever the setup; Bukkit reports the server's online-mode setting.
        return false;
    }

    @Override
    public List<Player> getOnlinePlayers() {
        // A new modifiable copy on each call; Bukkit returns an unmodifiable view of the online
        // players.
        return new ArrayList<>(players);
    }

    /**
     * The online player of that name, case aside, else the one whose name begins with it.
     */
    @Override
    public Player getPlayer(String name) {
        // Among several prefix matches the first to join wins, while Bukkit picks the name closest
        // in length: with Alexander joined before Alex, al gives Alexander here and Alex in
        // Bukkit.
        return players.stream()
                .filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
                .orElse(players.stream()
                        .filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase())).findFirst()
                        .orElse(null));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.stream()
                .filter(player -> player.getUniqueId().equals(id)).findFirst()
                .map(player -> (OfflinePlayer) player)
                .orElse(() -> id);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }
}
