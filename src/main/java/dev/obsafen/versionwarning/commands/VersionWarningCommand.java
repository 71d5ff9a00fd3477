/*
 * Handles the versionwarning command and its tab completion. onCommand routes toggle first, which
 * needs only the bypass permission. It then requires the admin permission before dispatching
 * reload, check and list by a case-insensitive first argument. Each subcommand reads its templates
 * from the shared PluginConfig, fills placeholders with String.replace and sends the result
 * through MessageUtil. The toggle flag is read and written through the plugin's per-player
 * settings, so check reports the same flag that toggle changes.
 */
package dev.obsafen.versionwarning.commands;

import dev.obsafen.versionwarning.VersionWarning;
import dev.obsafen.versionwarning.config.PluginConfig;
import dev.obsafen.versionwarning.model.DeprecationRule;
import dev.obsafen.versionwarning.util.MessageUtil;
import dev.obsafen.versionwarning.util.ProtocolUtil;
import dev.obsafen.versionwarning.util.VersionUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class VersionWarningCommand implements CommandExecutor, TabCompleter {

    private final VersionWarning plugin;

    public VersionWarningCommand(VersionWarning plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // /vw toggle — handled before the admin check; requires versionwarning.bypass
        if (args.length >= 1 && args[0].equalsIgnoreCase("toggle")) {
            return handleToggle(sender);
        }

        // All other subcommands require versionwarning.admin
        if (!sender.hasPermission("versionwarning.admin")) {
            MessageUtil.send(sender, plugin.getPluginConfig().getMsgNoPermission());
            return true;
        }

        if (args.length == 0) {
            MessageUtil.send(sender, plugin.getPluginConfig().getMsgUsage());
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so RELOAD and Reload both reach
        // handleReload, and unknown words fall to the usage message. onCommand returns true on
        // every path, so Bukkit never prints the plugin.yml usage line.
        switch (args[0].toLowerCase()) {
            case "reload" -> handleReload(sender);
            case "check"  -> handleCheck(sender, args);
            case "list"   -> handleList(sender);
            default       -> MessageUtil.send(sender, plugin.getPluginConfig().getMsgUsage());
        }

        return true;
    }

    // ── /vw toggle ────────────────────────────────────────────────

    private boolean handleToggle(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            MessageUtil.send(sender, "&cOnly players can use this command.");
            return true;
        }
        if (!player.hasPermission("versionwarning.bypass")) {
            MessageUtil.send(player, "&cYou do not have permission to toggle your warning settings.");
            return true;
        }

        boolean currentlyDisabled = plugin.isWarningsDisabled(player.getUniqueId());
        // Flips the stored flag. A player with no entry reads as false, so their first toggle
        // disables warnings.
        boolean newState = !currentlyDisabled;
        plugin.setWarningsDisabled(player.getUniqueId(), newState);

        if (newState) {
            MessageUtil.send(player, "&aYour version warnings are now disabled for yourself.");
        } else {
            MessageUtil.send(player, "&aYour version warnings are now enabled again.");
        }
        return true;
    }

    // ── /vw reload ────────────────────────────────────────────────

    private void handleReload(CommandSender sender) {
        // load refills this same PluginConfig object, so cfg can still supply the failure message
        // after a failed reload.
        PluginConfig cfg = plugin.getPluginConfig();
        if (plugin.reloadPluginConfig()) {
            MessageUtil.send(sender, plugin.getPluginConfig().getMsgReloadSuccess());
            sender.sendMessage(MessageUtil.colorize(
                    "&8Loaded &e" + plugin.getPluginConfig().getDeprecatedVersionRules().size() + " &8rule(s)."
            ));
        } else {
            MessageUtil.send(sender, cfg.getMsgReloadFailure());
        }
    }

    // ── /vw check <player> ────────────────────────────────────────

    private void handleCheck(CommandSender sender, String[] args) {
        PluginConfig cfg = plugin.getPluginConfig();
        if (args.length < 2) {
            MessageUtil.send(sender, "&7Usage: &e/vw check <player>");
            return;
        }

        // Only online players are found. Any other name gets the not-found message, with the typed
        // text substituted for {player}.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            MessageUtil.send(sender, cfg.getMsgCheckPlayerNotFound().replace("{player}", args[1]));
            return;
        }

        int protocol = ProtocolUtil.getPlayerProtocol(target);
        String version = VersionUtil.getVersionString(protocol);

        // The header uses the resolved player name, which may differ in case from what was typed.
        sender.sendMessage(MessageUtil.colorize(cfg.getMsgCheckHeader().replace("{player}", target.getName())));
        sender.sendMessage(MessageUtil.colorize(
                cfg.getMsgCheckVersion()
                        .replace("{version}", version)
                        .replace("{protocol}", String.valueOf(protocol))
        ));

        // Find matching deprecation rule
        DeprecationRule matched = null;
        // Rules are tried in config order and the first one whose matches accepts the protocol
        // wins. Its name is the one reported even if later rules also match.
        for (DeprecationRule rule : cfg.getDeprecatedVersionRules()) {
            if (rule.matches(protocol)) {
                matched = rule;
                break;
            }
        }

        if (matched != null) {
            sender.sendMessage(MessageUtil.colorize(
                    cfg.getMsgCheckDeprecated().replace("{rule}", matched.getName())
            ));
        } else {
            sender.sendMessage(MessageUtil.colorize(cfg.getMsgCheckOk()));
        }

        // Show if the player has self-warnings disabled
        boolean disabled = plugin.isWarningsDisabled(target.getUniqueId());
        sender.sendMessage(MessageUtil.colorize(
                "&7Self-warning toggle: " + (disabled ? "&cDISABLED" : "&aENABLED")
        ));
    }

    // ── /vw list ──────────────────────────────────────────────────

    private void handleList(CommandSender sender) {
        PluginConfig cfg = plugin.getPluginConfig();
        sender.sendMessage(MessageUtil.colorize(cfg.getMsgListHeader()));

        List<DeprecationRule> rules = cfg.getDeprecatedVersionRules();
        if (rules.isEmpty()) {
            sender.sendMessage(MessageUtil.colorize("&7No rules configured."));
            return;
        }

        for (DeprecationRule rule : rules) {
            String template = rule.isEnabled() ? cfg.getMsgListEntryEnabled() : cfg.getMsgListEntryDisabled();

            String desc;
            // A non-negative max-protocol means the rule has a threshold. The -1 default from
            // PluginConfig means the rule is described by the size of its protocol set instead.
            // Example: max-protocol 47 with deadline N/A gives "protocol ≤ 47 | deadline: N/A".
            if (rule.getMaxProtocol() >= 0) {
                desc = "protocol ≤ " + rule.getMaxProtocol() + " | deadline: " + rule.getDeadline();
            } else {
                desc = rule.getProtocols().size() + " protocol(s) | deadline: " + rule.getDeadline();
            }

            sender.sendMessage(MessageUtil.colorize(
                    template.replace("{name}", rule.getName()).replace("{description}", desc)
            ));
        }
    }

    // ── Tab completion ────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Offers all four subcommands, filtered by prefix, whatever the sender's permissions.
        // Typing "re" yields only reload, and an empty argument yields all four.
        if (args.length == 1) {
            return List.of("reload", "check", "list", "toggle").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Player names are suggested only to senders with the admin permission, matched by
        // case-insensitive prefix against online players.
        if (args.length == 2 && args[0].equalsIgnoreCase("check") && sender.hasPermission("versionwarning.admin")) {
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Returning an empty list rather than null suppresses Bukkit's default player-name
        // suggestions.
        return List.of();
    }
}
