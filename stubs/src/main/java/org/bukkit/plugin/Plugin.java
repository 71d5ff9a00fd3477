// Stand-in for the Paper API's org.bukkit.plugin.Plugin (see stubs/ in the README).
package org.bukkit.plugin;

public interface Plugin {
}
