// Stand-in for the Paper API's org.bukkit.plugin.PluginManager (see stubs/ in the README).
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);

    boolean isPluginEnabled(String name);
}
