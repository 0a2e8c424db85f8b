// Stand-in for ProtocolLib's ProtocolManager: packets pass the packet listeners, then go to the
// stand-in server's player; entity trackers are the players who see the entity there.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<>();
    private final StandInServer server;

    public ProtocolManager(StandInServer server) {
        this.server = server;
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException {
        PacketEvent event = new PacketEvent(packet, receiver);
        // Unlike ProtocolLib, where a listener can cancel the event or swap its packet, this stub
        // always delivers the original packet after the listeners.
        listeners.stream()
                .filter(listener -> listener.getSendingTypes().contains(packet.getType()))
                .forEach(listener -> listener.onPacketSending(event));
        server.receivePacket(receiver, packet);
    }

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> listener.getPlugin() == plugin);
    }

    public List<Player> getEntityTrackers(Entity entity) {
        return server.getViewers(entity);
    }
}
