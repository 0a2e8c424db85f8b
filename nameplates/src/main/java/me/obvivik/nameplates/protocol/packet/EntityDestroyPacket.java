/*
 * Builds a ProtocolLib entity-destroy packet for a single entity id, writing the id in the field
 * layout that the detected server version expects; getPacket returns the finished container.
 */
package me.obvivik.nameplates.protocol.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.util.Collections;

import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.util.ServerVersion;

public class EntityDestroyPacket {
    private final PacketContainer packet;

    public EntityDestroyPacket(int entityId) {
        packet = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        // On V1_16 the ids go into an int array; on any other version they go into an int list
        // holding the one id.
        if (Nameplates.SERVER_VERSION == ServerVersion.V1_16) {
            packet.getIntegerArrays().write(0, new int[] { entityId });
        } else {
            packet.getIntLists().write(0, Collections.singletonList(entityId));
        }
    }

    public PacketContainer getPacket() {
        return packet;
    }
}
