// Stand-in for ProtocolLib's PacketAdapter: a plug-in's listener for outgoing packets of some types.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    protected final Plugin plugin;
    private final Set<PacketType> sendingTypes;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        // Every type counts as sending here; ProtocolLib splits them by each type's sender.
        this.sendingTypes = new HashSet<>(Arrays.asList(types));
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public Set<PacketType> getSendingTypes() {
        return sendingTypes;
    }

    public void onPacketSending(PacketEvent event) {
    }
}
