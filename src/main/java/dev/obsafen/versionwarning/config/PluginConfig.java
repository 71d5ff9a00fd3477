/*
 * Reads config.yml into typed fields and a list of DeprecationRule objects, with a fallback
 * default for every key, so a partial file still yields usable values. load reads the scalar
 * settings first, then walks the deprecated-versions list entry by entry through the three map
 * helpers, then reads the messages section. A rule entry that throws is logged and skipped without
 * stopping the rest. Callers keep one PluginConfig and call load again to refresh it in place, and
 * the getters return whatever the last load stored.
 */
package dev.obsafen.versionwarning.config;

import dev.obsafen.versionwarning.VersionWarning;
import dev.obsafen.versionwarning.model.DeprecationRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class PluginConfig {

    private final VersionWarning plugin;

    // Behaviour
    private String prefix;
    private boolean logToConsole;
    private boolean notifyAdmins;
    private boolean warnOnUnknownVersion;
    private int messageDelayTicks;
    private int kickDelayTicks;
    private int protocolCheckDelayTicks;
    private boolean debug;
    private boolean enableVelocity;
    private String lobbyServer;

    /**
     * A fresh list replaces this on every load, so a list obtained before a reload keeps the old
     * rules. It stays null until load first runs.
     */
    private List<DeprecationRule> deprecatedVersionRules;

    // Messages
    private String msgReloadSuccess;
    private String msgReloadFailure;
    private String msgCheckHeader;
    private String msgCheckVersion;
    private String msgCheckDeprecated;
    private String msgCheckOk;
    private String msgCheckPlayerNotFound;
    private String msgListHeader;
    private String msgListEntryEnabled;
    private String msgListEntryDisabled;
    private String msgAdminNotify;
    private String msgNoPermission;
    private String msgUsage;

    public PluginConfig(VersionWarning plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads (or reloads) all values from the plugin's config.yml.
     */
    public void load() {
        // getConfig returns the plugin's cached copy, so changes on disk appear here only after
        // reloadConfig has been called.
        FileConfiguration cfg = plugin.getConfig();

        this.prefix             = cfg.getString("prefix", "&8[&6VersionWarning&8] &r");
        this.logToConsole       = cfg.getBoolean("log-to-console", true);
        this.notifyAdmins           = cfg.getBoolean("notify-admins", true);
        this.warnOnUnknownVersion   = cfg.getBoolean("warn-on-unknown-version", false);
        this.messageDelayTicks      = cfg.getInt("message-delay-ticks", 40);
        this.kickDelayTicks         = cfg.getInt("kick-delay-ticks", 5);
        this.protocolCheckDelayTicks= cfg.getInt("protocol-check-delay-ticks", 10);
        this.debug                  = cfg.getBoolean("debug", false);
        this.enableVelocity         = cfg.getBoolean("enable-velocity", false);
        this.lobbyServer            = cfg.getString("lobby-server", "lobby");

        // Parse deprecated version rules
        this.deprecatedVersionRules = new ArrayList<>();
        // getMapList returns an empty list when the key is absent, which leaves zero rules rather
        // than failing.
        List<Map<?, ?>> ruleList = cfg.getMapList("deprecated-versions");
        for (Map<?, ?> rawMap : ruleList) {
            try {
                String name = getString(rawMap, "name", "unnamed");
                boolean enabled = getBoolean(rawMap, "enabled", true);
                // -1 marks that no threshold was given, and the list command then describes the
                // rule by its protocol set.
                int maxProtocol = getInt(rawMap, "max-protocol", -1);
                String deadline = getString(rawMap, "deadline", "N/A");

                Set<Integer> protocols = new HashSet<>();
                Object protocolsRaw = rawMap.get("protocols");
                // Only list entries that are numbers are kept, and strings such as "47" are
                // ignored. Other Number types are truncated, so 47.9 becomes 47, and the set drops
                // duplicates.
                if (protocolsRaw instanceof List<?> protoList) {
                    for (Object p : protoList) {
                        if (p instanceof Integer i) {
                            protocols.add(i);
                        } else if (p instanceof Number n) {
                            protocols.add(n.intValue());
                        }
                    }
                }

                List<String> message = new ArrayList<>();
                Object msgRaw = rawMap.get("message");
                // Accepts either a YAML list, with each element stringified, or a single string as
                // a one-line message. Any other type, or no key at all, leaves the message empty.
                if (msgRaw instanceof List<?> msgList) {
                    for (Object m : msgList) {
                        message.add(String.valueOf(m));
                    }
                } else if (msgRaw instanceof String s) {
                    message.add(s);
                }

                // Kick-on-join
                boolean kickOnJoin = getBoolean(rawMap, "kick-on-join", false);
                // This is the rule's own delay, not the global kickDelayTicks field read above. It
                // is -1 when the rule sets no delay of its own.
                int ruleKickDelayTicks = getInt(rawMap, "kick-delay-ticks", -1);
                String kickReason = getString(rawMap, "kick-reason", "&cYour client version is not supported.");
                List<String> kickMessage = new ArrayList<>();
                Object kickMsgRaw = rawMap.get("kick-message");
                if (kickMsgRaw instanceof List<?> kickMsgList) {
                    for (Object m : kickMsgList) {
                        kickMessage.add(String.valueOf(m));
                    }
                } else if (kickMsgRaw instanceof String s) {
                    kickMessage.add(s);
                }
                // Default kick message if none provided
                if (kickMessage.isEmpty()) {
                    // Unlike message, kick-message is never left empty, so a kicking rule always
                    // has a line to show.
                    kickMessage.add("&cYour client version is not supported!");
                }

                deprecatedVersionRules.add(new DeprecationRule(
                        name, enabled, maxProtocol, protocols, deadline, message,
                        kickOnJoin, ruleKickDelayTicks, kickReason, kickMessage
                ));
            } catch (Exception e) {
                // Catching per entry means one malformed map costs only that rule. getMessage can
                // be null for exceptions that carry no text.
                plugin.getLogger().warning("Failed to parse a deprecation rule: " + e.getMessage());
            }
        }

        // Load messages
        ConfigurationSection messages = cfg.getConfigurationSection("messages");
        if (messages == null) {
            plugin.getLogger().warning("'messages' section missing in config.yml — using defaults.");
            // An empty section lets every getString below fall through to its default without a
            // null check per key.
            messages = cfg.createSection("messages");
        }

        this.msgReloadSuccess       = messages.getString("reload-success", "&aConfiguration reloaded successfully.");
        this.msgReloadFailure       = messages.getString("reload-failure", "&cFailed to reload configuration.");
        this.msgCheckHeader         = messages.getString("check-header", "&8&m----&r &6Version Info: {player} &8&m----");
        this.msgCheckVersion        = messages.getString("check-version", "&7Client Version: &e{version} &8(Protocol &7{protocol}&8)");
        this.msgCheckDeprecated     = messages.getString("check-deprecated", "&7Status: &cDEPRECATED &8- Rule: &e{rule}");
        this.msgCheckOk             = messages.getString("check-ok", "&7Status: &aOK");
        this.msgCheckPlayerNotFound = messages.getString("check-player-not-found", "&cPlayer '{player}' is not online.");
        this.msgListHeader          = messages.getString("list-header", "&8&m----&r &6Deprecation Rules &8&m----");
        this.msgListEntryEnabled    = messages.getString("list-entry-enabled", "&a\u2714 &e{name}");
        this.msgListEntryDisabled   = messages.getString("list-entry-disabled", "&c\u2718 &7{name} &8(disabled)");
        this.msgAdminNotify         = messages.getString("admin-notify", "&8[&6VW&8] &e{player} &7joined with deprecated client &c{version}");
        this.msgNoPermission        = messages.getString("no-permission", "&cYou do not have permission.");
        this.msgUsage               = messages.getString("usage", "&7Usage: &e/vw [reload|check <player>|list]");
    }

    // ── Rule map helpers and getters ─────────────────────────────

    private String getString(Map<?, ?> map, String key, String def) {
        Object val = map.get(key);
        // Any non-null value is stringified, so a numeric name like 5 becomes "5". Only an absent
        // or null key falls back to the default.
        return val != null ? String.valueOf(val) : def;
    }

    private boolean getBoolean(Map<?, ?> map, String key, boolean def) {
        Object val = map.get(key);
        if (val instanceof Boolean b) return b;
        // Boolean.parseBoolean is case-insensitive and treats anything but "true" as false, so
        // "TRUE" gives true and "yes" gives false, ignoring the default. Non-string values such as
        // the number 1 fall through to the default.
        if (val instanceof String s) return Boolean.parseBoolean(s);
        return def;
    }

    private int getInt(Map<?, ?> map, String key, int def) {
        Object val = map.get(key);
        // Any Number is narrowed with intValue, so 10.7 gives 10. A quoted string like "10" is not
        // parsed and yields the default.
        if (val instanceof Number n) return n.intValue();
        return def;
    }

    /**
     * The getters return the values from the most recent load. Before the first load, strings and
     * the rule list are null and primitives are zero or false.
     */
    public String getPrefix()                  { return prefix; }
    public boolean isLogToConsole()            { return logToConsole; }
    public boolean isNotifyAdmins()            { return notifyAdmins; }
    public boolean isWarnOnUnknownVersion()     { return warnOnUnknownVersion; }
    public int getMessageDelayTicks()          { return messageDelayTicks; }
    public int getKickDelayTicks()             { return kickDelayTicks; }
    public int getProtocolCheckDelayTicks()    { return protocolCheckDelayTicks; }
    public boolean isDebug()                   { return debug; }
    public boolean isEnableVelocity()          { return enableVelocity; }
    public String getLobbyServer()             { return lobbyServer; }
    public List<DeprecationRule> getDeprecatedVersionRules() { return deprecatedVersionRules; }

    public String getMsgReloadSuccess()        { return msgReloadSuccess; }
    public String getMsgReloadFailure()        { return msgReloadFailure; }
    public String getMsgCheckHeader()          { return msgCheckHeader; }
    public String getMsgCheckVersion()         { return msgCheckVersion; }
    public String getMsgCheckDeprecated()      { return msgCheckDeprecated; }
    public String getMsgCheckOk()             { return msgCheckOk; }
    public String getMsgCheckPlayerNotFound()  { return msgCheckPlayerNotFound; }
    public String getMsgListHeader()           { return msgListHeader; }
    public String getMsgListEntryEnabled()     { return msgListEntryEnabled; }
    public String getMsgListEntryDisabled()    { return msgListEntryDisabled; }
    public String getMsgAdminNotify()          { return msgAdminNotify; }
    public String getMsgNoPermission()         { return msgNoPermission; }
    public String getMsgUsage()                { return msgUsage; }
}
