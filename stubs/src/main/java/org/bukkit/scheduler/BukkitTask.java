// Stand-in for the Paper API's org.bukkit.scheduler.BukkitTask (see stubs/ in the README).
package org.bukkit.scheduler;

public interface BukkitTask {
}
