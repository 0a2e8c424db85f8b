// Stand-in for ProtocolLib's PacketContainer: a packet's fields, kept by kind in write order, as
// there is no Minecraft packet class underneath.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PacketContainer {
    private final PacketType type;
    private final Map<String, StructureModifier<?>> fields = new LinkedHashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> getFields(String kind) {
        // Each kind starts empty and takes whatever is written, unlike ProtocolLib, where the
        // packet class fixes each kind's fields and their count.
        return (StructureModifier<T>) fields.computeIfAbsent(kind, key -> new StructureModifier<>());
    }

    public StructureModifier<Integer> getIntegers() {
        return getFields("integers");
    }

    public StructureModifier<int[]> getIntegerArrays() {
        return getFields("integerArrays");
    }

    public StructureModifier<List<Integer>> getIntLists() {
        return getFields("intLists");
    }

    public StructureModifier<UUID> getUUIDs() {
        return getFields("uuids");
    }

    public StructureModifier<Double> getDoubles() {
        return getFields("doubles");
    }

    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
        return getFields("watchables");
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(type.toString());
        fields.forEach((kind, values) -> text.append(' ').append(kind).append('=').append(values));
        return text.toString();
    }
}
