package me.obvivik.nameplates.protocol.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.util.UUID;

import org.bukkit.Location;

public class SpawnEntityLivingPacket {
    /**
     * The armor stand's entity type id, the same in 1.16 and 1.17.
     */
    private static final int ARMOR_STAND_TYPE_ID = 1;
    private final PacketContainer packet;

    /**
     * Spawns an armor stand with this id at the location.
     */
    public SpawnEntityLivingPacket(int entityId, Location location) {
        packet = new PacketContainer(PacketType.Play.Server.SPAWN_ENTITY_LIVING);
        packet.getIntegers().write(0, entityId).write(1, ARMOR_STAND_TYPE_ID);
        packet.getUUIDs().write(0, UUID.randomUUID());
        packet.getDoubles().write(0, location.getX()).write(1, location.getY()).write(2, location.getZ());
    }

    public PacketContainer getPacket() {
        return packet;
    }
}
