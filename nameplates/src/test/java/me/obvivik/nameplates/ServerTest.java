package me.obvivik.nameplates;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/**
 * Starts the plug-in, from the test class path, in the stand-in server in a temporary folder.
 */
public abstract class ServerTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    protected StandInServer server;

    protected void start(String... installed) throws Exception {
        server = new StandInServer(folder.getRoot(), installed);
        server.start(getClass().getClassLoader());
    }

    /**
     * Starts a server that reports this Bukkit version.
     */
    protected void startOn(String bukkitVersion) throws Exception {
        System.setProperty("standin.bukkitVersion", bukkitVersion);
        try {
            start();
        } finally {
            System.clearProperty("standin.bukkitVersion");
        }
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    protected void run(String... lines) throws InterruptedException {
        for (String line : lines) {
            server.command(line);
        }
    }

    protected Nameplates plugin() {
        return (Nameplates) server.getPluginManager().getPlugin("Nameplates");
    }

    protected Player player(String name) {
        return server.getPlayer(name);
    }

    protected File file(String path) {
        return new File(folder.getRoot(), "plugins/Nameplates/" + path);
    }

    protected YamlConfiguration load(String path) {
        return YamlConfiguration.loadConfiguration(file(path));
    }

    protected void write(String path, String text) throws IOException {
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A version 8 config.yml holding these lines, written before the plug-in starts.
     */
    protected void config(String... lines) throws IOException {
        write("config.yml", "config-version: 8\n" + String.join("\n", lines) + "\n");
    }

    protected String lastMessage(String name) {
        List<String> messages = player(name).messages;
        return messages.get(messages.size() - 1);
    }

    protected static List<PacketContainer> packets(Player receiver, PacketType type, Predicate<PacketContainer> filter) {
        return receiver.packets.stream().filter(packet -> packet.getType() == type && filter.test(packet)).collect(Collectors.toList());
    }

    /**
     * The id of the fake entity last mounted on the owner for the viewer, or 0 when none was.
     */
    protected static int fakeId(Player viewer, Player owner) {
        List<PacketContainer> mounts = packets(viewer, PacketType.Play.Server.MOUNT, packet -> packet.getIntegers().read(0) == owner.getEntityId());
        return mounts.isEmpty() ? 0 : mounts.get(mounts.size() - 1).getIntegerArrays().read(0)[0];
    }

    /**
     * The name JSON of the nameplate that the viewer got last for the owner, or null.
     */
    protected static String nameJson(Player viewer, Player owner) {
        int fakeId = fakeId(viewer, owner);
        return packets(viewer, PacketType.Play.Server.ENTITY_METADATA, packet -> packet.getIntegers().read(0) == fakeId).stream()
                .reduce((first, second) -> second)
                .flatMap(packet -> packet.getWatchableCollectionModifier().read(0).stream().filter(value -> value.getIndex() == 2).findAny())
                .map(value -> ((WrappedChatComponent) ((Optional<?>) value.getValue()).get()).getJson())
                .orElse(null);
    }

    /**
     * Whether the viewer got a destroy of this entity id, in the packet format of 1.17.
     */
    protected static boolean destroyed(Player viewer, int entityId) {
        return !packets(viewer, PacketType.Play.Server.ENTITY_DESTROY, packet -> packet.getIntLists().read(0).contains(entityId)).isEmpty();
    }
}
