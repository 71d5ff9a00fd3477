// Stand-in for the Paper API's org.bukkit.configuration.file.YamlConfiguration (see stubs/ in
// the README), read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration when the file is missing, empty or can't be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | RuntimeException ignored) {
        }
        return config;
    }

    /** Throws snakeyaml's YAMLException for text that is not valid YAML. */
    public void load(File file) throws IOException {
        Object root = new Yaml().load(Files.readString(file.toPath()));
        if (root instanceof Map<?, ?> map) fill(map);
        else if (root != null) throw new IOException("The top level of " + file + " is not a map");
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(toMap()));
    }
}
