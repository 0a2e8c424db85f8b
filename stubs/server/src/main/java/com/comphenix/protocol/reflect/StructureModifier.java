// Stand-in for ProtocolLib's StructureModifier: the fields of one kind of a packet, by index.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class StructureModifier<T> {
    private final List<T> values = new ArrayList<>();

    /**
     * Unlike ProtocolLib, which throws for an index past the packet's fields, this stub pads with
     * nulls.
     */
    public StructureModifier<T> write(int index, T value) {
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }

    public T read(int index) {
        return index < values.size() ? values.get(index) : null;
    }

    @Override
    public String toString() {
        return values.stream()
                .map(value -> value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value))
                .collect(Collectors.joining(", ", "[", "]"));
    }
}
