// Stand-in for Bukkit's BukkitTask: a scheduled task. Nothing here reads one back.
package org.bukkit.scheduler;

public interface BukkitTask {
}
