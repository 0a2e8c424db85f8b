/*
 * Builds a ProtocolLib mount packet that seats one passenger entity on a vehicle entity; getPacket
 * returns the filled container.
 */
package me.obvivik.nameplates.protocol.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class MountPacket {
    private final PacketContainer packet;

    public MountPacket(int vehicleId, int passenger) {
        this.packet = new PacketContainer(PacketType.Play.Server.MOUNT);
        packet.getIntegers().write(0, vehicleId);
        // The passenger ids field is an array, so the single passenger is wrapped in a one-element
        // array.
        packet.getIntegerArrays().write(0, new int[] { passenger });
    }

    public PacketContainer getPacket() {
        return packet;
    }
}
