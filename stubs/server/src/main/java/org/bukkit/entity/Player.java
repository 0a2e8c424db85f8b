// Stand-in for Bukkit's Player: a player of the stand-in server, who keeps the chat messages and
// packets they were sent, for tests to read.
package org.bukkit.entity;

import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

import standin.StandInServer;

public class Player implements CommandSender, OfflinePlayer, Entity {
    public final List<String> messages = new ArrayList<>();
    public final List<PacketContainer> packets = new ArrayList<>();
    private final StandInServer server;
    private final String name;
    private final UUID uniqueId;
    private final int entityId;
    private Location location;
    private String displayName;

    public Player(StandInServer server, String name, UUID uniqueId, int entityId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.entityId = entityId;
        this.location = location;
        this.displayName = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(this, node);
    }

    @Override
    public boolean isOp() {
        return server.isOp(uniqueId);
    }

    @Override
    public Spigot spigot() {
        // Messages are only printed and added to messages by the server; nothing reaches a client.
        return components -> server.sendMessage(this, components);
    }

    /**
     * Lists only the nodes the server's Permission grants, each valued true; Bukkit's set also
     * holds plugin.yml defaults and false values.
     */
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return server.getPermission().getGrants(uniqueId).stream()
                .map(node -> new PermissionAttachmentInfo(node, true))
                .collect(Collectors.toSet());
    }
}
