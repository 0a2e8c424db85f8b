// Stand-in for ProtocolLib's PacketType: the play packets that Nameplates and the stand-in server
// send.
package com.comphenix.protocol;

/**
 * Compared by identity here, unlike ProtocolLib's PacketType, which overrides equals and hashCode.
 */
public class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    public static class Play {
        public static class Server {
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN");
            public static final PacketType SPAWN_ENTITY_LIVING = new PacketType("SPAWN_ENTITY_LIVING");
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA");
            public static final PacketType MOUNT = new PacketType("MOUNT");
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY");
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
