// Stand-in for Bukkit's Event. Every event here can be cancelled, which only the cancellable ones
// of real Bukkit offer; nothing in Nameplates cancels one that Bukkit wouldn't let it.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
