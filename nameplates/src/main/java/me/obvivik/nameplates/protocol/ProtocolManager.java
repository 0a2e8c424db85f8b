package me.obvivik.nameplates.protocol;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import me.obvivik.nameplates.AbstractManager;
import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.util.ServerVersion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Shows and hides nameplates as players come into and go out of each other's view, by following
 * the server's own spawn and destroy packets of players.
 */
public class ProtocolManager implements AbstractManager {

    private final Nameplates plugin;

    public ProtocolManager(@NotNull Nameplates plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onEnable() {
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(plugin,
                PacketType.Play.Server.NAMED_ENTITY_SPAWN, PacketType.Play.Server.ENTITY_DESTROY) {
            @Override
            public void onPacketSending(PacketEvent event) {
                handlePacket(event.getPacket(), event.getPlayer());
            }
        });
    }

    @Override
    public void onDisable() {
        ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
    }

    private void handlePacket(@NotNull PacketContainer packet, @NotNull Player viewer) {
        if (packet.getType() == PacketType.Play.Server.NAMED_ENTITY_SPAWN) {
            // The nameplate rides the player, so it is sent on the next tick, after the player's
            // own spawn.
            getPlayer(packet.getIntegers().read(0)).ifPresent(owner -> plugin.getServer().getScheduler()
                    .runTask(plugin, () -> plugin.getFakeEntityManager().spawnFakeEntity(owner, viewer)));
        } else {
            getDestroyedIds(packet).forEach(entityId -> getPlayer(entityId)
                    .ifPresent(owner -> plugin.getFakeEntityManager().removeFakeEntity(owner, viewer)));
        }
    }

    private Optional<? extends Player> getPlayer(int entityId) {
        return plugin.getServer().getOnlinePlayers().stream()
                .filter(player -> player.getEntityId() == entityId)
                .findAny();
    }

    /**
     * The same formats as {@link me.obvivik.nameplates.protocol.packet.EntityDestroyPacket}: an int
     * array on V1_16, an int list after.
     */
    private List<Integer> getDestroyedIds(@NotNull PacketContainer packet) {
        if (Nameplates.SERVER_VERSION == ServerVersion.V1_16) {
            return Arrays.stream(packet.getIntegerArrays().read(0)).boxed().collect(Collectors.toList());
        }
        return packet.getIntLists().read(0);
    }
}
