/*
 * Bootstraps the plugin: it saves the default config, builds a PluginConfig from it, loads
 * per-player toggles from players.yml, then wires the join listener and the versionwarning command
 * to this instance. The players.yml contents live in one YamlConfiguration shared by
 * isWarningsDisabled and setWarningsDisabled, and each change is written straight back to disk.
 */
package dev.obsafen.versionwarning;

import dev.obsafen.versionwarning.commands.VersionWarningCommand;
import dev.obsafen.versionwarning.config.PluginConfig;
import dev.obsafen.versionwarning.listeners.PlayerJoinListener;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class VersionWarning extends JavaPlugin {

    /**
     * Set at the start of onEnable and cleared at the end of onDisable, so getInstance returns
     * null outside the enabled lifetime.
     */
    private static VersionWarning instance;
    private PluginConfig pluginConfig;
    private File playerSettingsFile;
    private YamlConfiguration playerSettings;

    @Override
    public void onEnable() {
        instance = this;

        // Save default config if not present
        saveDefaultConfig();

        // Load config
        pluginConfig = new PluginConfig(this);
        pluginConfig.load();

        // Load player settings
        loadPlayerSettings();

        // Register events
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);

        // Register commands
        VersionWarningCommand commandExecutor = new VersionWarningCommand(this);
        // getCommand returns null when plugin.yml does not declare the command, so this guard
        // skips the wiring instead of throwing a NullPointerException.
        if (getCommand("versionwarning") != null) {
            getCommand("versionwarning").setExecutor(commandExecutor);
            getCommand("versionwarning").setTabCompleter(commandExecutor);
        }

        getLogger().info("VersionWarning v" + getDescription().getVersion() + " enabled. By Example Dev.");
        getLogger().info("Loaded " + pluginConfig.getDeprecatedVersionRules().size() + " deprecation rule(s).");
    }

    @Override
    public void onDisable() {
        savePlayerSettings();
        getLogger().info("VersionWarning disabled.");
        instance = null;
    }

    public static VersionWarning getInstance() {
        return instance;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    /**
     * Reloads the plugin configuration and player settings from disk.
     * @return true if reload was successful
     */
    public boolean reloadPluginConfig() {
        // reloadConfig must come first so that load reads the fresh file. An exception from any of
        // the three steps is logged and reported as false, and whatever was loaded before the
        // failing step stays in place.
        try {
            reloadConfig();
            pluginConfig.load();
            loadPlayerSettings();
            return true;
        } catch (Exception e) {
            getLogger().severe("Failed to reload config: " + e.getMessage());
            return false;
        }
    }

    /**
     * Loads per-player settings from players.yml
     */
    private void loadPlayerSettings() {
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }
        // The file is created empty on first run so that loadConfiguration has something to read.
        // An empty file gives every player the default of warnings enabled.
        playerSettingsFile = new File(getDataFolder(), "players.yml");
        if (!playerSettingsFile.exists()) {
            try {
                playerSettingsFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create players.yml: " + e.getMessage());
            }
        }
        playerSettings = YamlConfiguration.loadConfiguration(playerSettingsFile);
    }

    /**
     * Saves per-player settings to players.yml
     */
    public void savePlayerSettings() {
        // Returns quietly if loadPlayerSettings has not run yet.
        if (playerSettings == null || playerSettingsFile == null) return;
        try {
            playerSettings.save(playerSettingsFile);
        } catch (IOException e) {
            getLogger().severe("Could not save players.yml: " + e.getMessage());
        }
    }

    /**
     * Checks whether a player has self-toggled off their warnings.
     */
    public boolean isWarningsDisabled(UUID uuid) {
        // Looks up players.<uuid>.warnings-disabled. A missing key and not-yet-loaded settings
        // both read as false, meaning warnings enabled.
        return playerSettings != null && playerSettings.getBoolean("players." + uuid + ".warnings-disabled", false);
    }

    /**
     * Sets whether a player has disabled their own warnings.
     */
    public void setWarningsDisabled(UUID uuid, boolean disabled) {
        if (playerSettings == null) return;
        // Each call rewrites the whole players.yml, so a toggle persists without waiting for
        // onDisable.
        playerSettings.set("players." + uuid + ".warnings-disabled", disabled);
        savePlayerSettings();
    }
}
