package me.obvivik.nameplates.protocol.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.Optional;

import me.obvivik.nameplates.Nameplates;
import me.obvivik.nameplates.util.ServerVersion;

public class EntityMetadataPacket {
    private static final byte INVISIBLE = 0x20;
    private static final byte MARKER = 0x10;
    private final PacketContainer packet;

    /**
     * Makes the armor stand with this id invisible, a marker without a hitbox, and shows the custom
     * name. Its armor stand flags sit at index 14 on V1_16 and 15 on V1_17, which added a field to
     * every entity.
     */
    public EntityMetadataPacket(int entityId, String nameJson) {
        packet = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
        packet.getIntegers().write(0, entityId);

        WrappedDataWatcher watcher = new WrappedDataWatcher();
        watcher.setObject(0, WrappedDataWatcher.Registry.get(Byte.class), INVISIBLE);
        watcher.setObject(2, WrappedDataWatcher.Registry.getChatComponentSerializer(true),
                Optional.of(WrappedChatComponent.fromJson(nameJson).getHandle()));
        watcher.setObject(3, WrappedDataWatcher.Registry.get(Boolean.class), true);
        watcher.setObject(Nameplates.SERVER_VERSION == ServerVersion.V1_16 ? 14 : 15,
                WrappedDataWatcher.Registry.get(Byte.class), MARKER);
        packet.getWatchableCollectionModifier().write(0, watcher.getWatchableObjects());
    }

    public PacketContainer getPacket() {
        return packet;
    }
}
