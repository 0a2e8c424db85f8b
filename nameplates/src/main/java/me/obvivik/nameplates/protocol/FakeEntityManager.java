package me.obvivik.nameplates.protocol;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import me.obvivik.nameplates.AbstractManager;
import me.obvivik.nameplates.ConfigManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.player.NameplatesPlayer;
import me.obvivik.nameplates.protocol.packet.EntityDestroyPacket;
import me.obvivik.nameplates.protocol.packet.EntityMetadataPacket;
import me.obvivik.nameplates.protocol.packet.MountPacket;
import me.obvivik.nameplates.protocol.packet.SpawnEntityLivingPacket;
import me.obvivik.nameplates.resource.NameplateGenerator;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A player's nameplate is a fake armor stand riding them, whose custom name is the nameplate. It
 * exists only in the clients it is sent to.
 */
public class FakeEntityManager implements AbstractManager {

    private final Nameplates plugin;
    // The fake entity id of each online player. Listeners call in from async tasks too.
    private final Map<UUID, Integer> entityIds = new ConcurrentHashMap<>();
    // Counts down from the top of the int range, away from the ids the server gives its entities.
    private final AtomicInteger nextEntityId = new AtomicInteger(Integer.MAX_VALUE);

    public FakeEntityManager(@NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    /**
     * Players already online when the plugin enables get no join event, so they are added and
     * shown here.
     */
    @Override
    public void onEnable() {
        plugin.getServer().getOnlinePlayers().forEach(player -> {
            addPlayer(player);
            spawnFakeEntityAroundPlayer(player);
        });
    }

    @Override
    public void onDisable() {
        plugin.getServer().getOnlinePlayers().forEach(player -> {
            removeFakeEntityAroundPlayer(player);
            removeFakeEntity(player, player);
        });
        entityIds.clear();
    }

    /**
     * Gives the player a fake entity id, kept while they are online.
     */
    public void addPlayer(@NotNull Player player) {
        entityIds.computeIfAbsent(player.getUniqueId(), id -> nextEntityId.getAndDecrement());
    }

    public void removeFromCache(@NotNull Player player) {
        entityIds.remove(player.getUniqueId());
    }

    /**
     * Sends the viewer the owner's nameplate: the fake entity, its name, and its mount on the owner.
     * With show-when-accepted on, a viewer who should not be sent nameplates gets nothing.
     */
    public void spawnFakeEntity(@NotNull Player owner, @NotNull Player viewer) {
        final Integer entityId = entityIds.get(owner.getUniqueId());
        final Optional<NameplatesPlayer> nameplatesOwner = plugin.getPlayerManager().getPlayer(owner.getUniqueId());
        if (entityId == null || !nameplatesOwner.isPresent()) {
            return;
        }
        if (plugin.getConfigManager().getBool(ConfigManager.ConfigValues.SHOW_WHEN_ACCEPTED)
                && !plugin.getPlayerManager().getPlayer(viewer.getUniqueId())
                        .map(nameplatesViewer -> nameplatesViewer.shouldBeSentNameplate(plugin)).orElse(false)) {
            return;
        }

        final String nameJson = new NameplateGenerator(plugin, nameplatesOwner.get()).getNameJson();
        sendPacket(viewer, new SpawnEntityLivingPacket(entityId, owner.getLocation()).getPacket());
        sendPacket(viewer, new EntityMetadataPacket(entityId, nameJson).getPacket());
        sendPacket(viewer, new MountPacket(owner.getEntityId(), entityId).getPacket());
    }

    public void removeFakeEntity(@NotNull Player owner, @NotNull Player viewer) {
        final Integer entityId = entityIds.get(owner.getUniqueId());
        if (entityId != null) {
            sendPacket(viewer, new EntityDestroyPacket(entityId).getPacket());
        }
    }

    /**
     * Sends the player their own nameplate, when see-own-nameplate is on.
     */
    public void spawnFakeEntityForSelf(@NotNull Player player) {
        if (plugin.getConfigManager().getBool(ConfigManager.ConfigValues.SEE_OWN_NAMEPLATE)) {
            spawnFakeEntity(player, player);
        }
    }

    /**
     * Sends the player's nameplate again, as it is now, to everyone who sees them and to themself.
     */
    public void updateFakeEntityAroundPlayer(@NotNull Player player) {
        removeFakeEntityAroundPlayer(player);
        if (plugin.getConfigManager().getBool(ConfigManager.ConfigValues.SEE_OWN_NAMEPLATE)) {
            removeFakeEntity(player, player);
        }
        spawnFakeEntityAroundPlayer(player);
    }

    public void removeFakeEntityAroundPlayer(@NotNull Player player) {
        getViewers(player).forEach(viewer -> removeFakeEntity(player, viewer));
    }

    private void spawnFakeEntityAroundPlayer(@NotNull Player player) {
        getViewers(player).forEach(viewer -> spawnFakeEntity(player, viewer));
        spawnFakeEntityForSelf(player);
    }

    /**
     * The players whose clients track this player, as ProtocolLib's entity trackers tell.
     */
    private List<Player> getViewers(@NotNull Player player) {
        return ProtocolLibrary.getProtocolManager().getEntityTrackers(player);
    }

    private void sendPacket(@NotNull Player receiver, @NotNull PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, packet);
        } catch (InvocationTargetException e) {
            plugin.getLogger().warning("Unable to send a nameplate packet to " + receiver.getName() + "!");
            e.printStackTrace();
        }
    }
}
