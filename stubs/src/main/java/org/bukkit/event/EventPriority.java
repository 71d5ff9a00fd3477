// Stand-in for the Paper API's org.bukkit.event.EventPriority (see stubs/ in the README); the
// stand-in server has one listener, so the order is not used.
package org.bukkit.event;

public enum EventPriority {
    MONITOR
}
