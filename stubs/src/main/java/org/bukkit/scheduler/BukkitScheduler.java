// Stand-in for the Paper API's org.bukkit.scheduler.BukkitScheduler (see stubs/ in the README).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task on the server's main thread after the given number of ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
