// Stand-in for the Paper API's org.bukkit.event.Listener (see stubs/ in the README).
package org.bukkit.event;

public interface Listener {
}
