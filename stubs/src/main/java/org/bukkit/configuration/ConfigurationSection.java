// Stand-in for the Paper API's org.bukkit.configuration.ConfigurationSection (see stubs/ in the
// README).
package org.bukkit.configuration;

public interface ConfigurationSection {

    String getString(String path, String def);
}
