// Stand-in for ProtocolLib's WrappedDataWatcher: entity metadata values by index.
package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.List;

public class WrappedDataWatcher {
    private final List<WrappedWatchableObject> objects = new ArrayList<>();

    public void setObject(int index, Serializer serializer, Object value) {
        objects.removeIf(object -> object.getIndex() == index);
        objects.add(new WrappedWatchableObject(index, value));
    }

    public List<WrappedWatchableObject> getWatchableObjects() {
        return new ArrayList<>(objects);
    }

    /**
     * How a value is written on the wire; there is no wire here, so it holds nothing.
     */
    public static class Serializer {
    }

    public static class Registry {
        public static Serializer get(Class<?> type) {
            return new Serializer();
        }

        public static Serializer getChatComponentSerializer(boolean optional) {
            return new Serializer();
        }
    }
}
