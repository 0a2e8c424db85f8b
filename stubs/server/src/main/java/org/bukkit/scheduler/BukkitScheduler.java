// Stand-in for Bukkit's BukkitScheduler. Every task, sync or async, runs on the stand-in server's
// tick loop, at the earliest on the next tick.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    default BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    default BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    default BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay);
    }
}
