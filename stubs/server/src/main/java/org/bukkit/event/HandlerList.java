// Stand-in for Bukkit's HandlerList: here one list of every registered handler, called in priority
// order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class HandlerList {
    /**
     * One list for every event type, filtered by parameter type in call; Bukkit keeps one list per
     * event class.
     */
    private static final List<Handler> handlers = new ArrayList<>();

    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
        }
    }

    public static void register(Listener listener, Plugin plugin) {
        // getMethods finds only public methods; Bukkit also registers non-public handlers the
        // listener class declares.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
    }

    public static void unregisterAll(Plugin plugin) {
        handlers.removeIf(handler -> handler.plugin == plugin);
    }

    public static void unregisterAll() {
        handlers.clear();
    }

    public static <T extends Event> T call(T event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)
                    || (handler.annotation.ignoreCancelled() && event.isCancelled())) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                handler.plugin.getLogger().severe("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
                e.printStackTrace();
            }
        }
        return event;
    }
}
