// Stand-in for the Paper API's org.bukkit.configuration.file.FileConfiguration (see stubs/ in
// the README).
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
}
