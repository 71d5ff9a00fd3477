/*
 * Checks each joining player's client protocol against the configured deprecation rules, then
 * either warns the player or kicks them. The join handler only schedules a delayed task.
 * handleJoinCheck then works in order: the bypass toggle, the protocol lookup, the unknown-version
 * log, first-match rule selection, console logging and admin notification. Last, it schedules a
 * second task that either sends the warning or kicks. Each scheduled task first checks that the
 * player is still online, because they may leave during a delay.
 */
package dev.obsafen.versionwarning.listeners;

import dev.obsafen.versionwarning.VersionWarning;
import dev.obsafen.versionwarning.config.PluginConfig;
import dev.obsafen.versionwarning.model.DeprecationRule;
import dev.obsafen.versionwarning.util.MessageUtil;
import dev.obsafen.versionwarning.util.ProtocolUtil;
import dev.obsafen.versionwarning.util.VelocityUtil;
import dev.obsafen.versionwarning.util.VersionUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final VersionWarning plugin;

    public PlayerJoinListener(VersionWarning plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after other handlers; this handler only schedules work and never changes the
     * event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Read once at join; this same object is passed to every later task for this player.
        PluginConfig cfg = plugin.getPluginConfig();

        // Runs on the main server thread after the configured protocol-check delay in ticks.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) return;
            handleJoinCheck(player, cfg);
        }, cfg.getProtocolCheckDelayTicks());
    }

    private void handleJoinCheck(Player player, PluginConfig cfg) {
        // Both conditions are required: the permission alone does not skip the check unless the
        // player has also switched warnings off.
        if (player.hasPermission("versionwarning.bypass")
                && plugin.isWarningsDisabled(player.getUniqueId())) {
            if (cfg.isDebug()) {
                plugin.getLogger().info("[DEBUG] Skipping " + player.getName()
                        + " because warnings are disabled by self-toggle");
            }
            return;
        }

        int protocol = ProtocolUtil.getPlayerProtocol(player);
        String versionString = VersionUtil.getVersionString(protocol);

        if (cfg.isDebug()) {
            plugin.getLogger().info("[DEBUG] Player=" + player.getName()
                    + ", protocol=" + protocol
                    + ", version=" + versionString
                    + ", source=" + ProtocolUtil.getProtocolSource());
        }

        // A negative value is the -1 failure result from ProtocolUtil; stopping here matters
        // because -1 would otherwise satisfy any rule with maxProtocol 0 or higher.
        if (protocol < 0) {
            plugin.getLogger().warning("Could not determine protocol version for " + player.getName());
            return;
        }

        // Unknown protocols are only logged; they still go on to rule matching.
        if (!VersionUtil.isKnown(protocol) && cfg.isWarnOnUnknownVersion()) {
            plugin.getLogger().warning("Player " + player.getName()
                    + " connected with unknown protocol version: " + protocol);
        }

        DeprecationRule matchedRule = null;
        // The first matching rule wins, so list order decides: with A (maxProtocol 760) before B
        // (protocols {758}), protocol 758 picks A.
        for (DeprecationRule rule : cfg.getDeprecatedVersionRules()) {
            if (rule.matches(protocol)) {
                matchedRule = rule;
                break;
            }
        }

        if (matchedRule == null) {
            if (cfg.isDebug()) {
                plugin.getLogger().info("[DEBUG] No deprecation rule matched for " + player.getName());
            }
            return;
        }

        // matchedRule is reassigned in the loop, so it is not effectively final; this copy lets
        // the lambdas below capture it.
        DeprecationRule rule = matchedRule;

        if (cfg.isLogToConsole()) {
            plugin.getLogger().warning("Deprecated client: " + player.getName()
                    + " [" + versionString + " | protocol " + protocol + "]"
                    + " matched rule '" + rule.getName() + "'");
        }

        if (cfg.isNotifyAdmins()) {
            String notify = MessageUtil.applyPlaceholders(
                    cfg.getMsgAdminNotify(),
                    player.getName(), versionString, protocol, rule.getDeadline(), rule.getName());
            for (Player admin : Bukkit.getOnlinePlayers()) {
                // The joining player is skipped even if they hold the notify permission.
                if (admin.hasPermission("versionwarning.notify") && !admin.equals(player)) {
                    admin.sendMessage(MessageUtil.colorize(notify));
                }
            }
        }

        if (rule.isKickOnJoin()) {
            // A negative rule delay falls back to the global one: rule -1 with global 40 gives 40,
            // while rule 0 kicks without added delay.
            int delayTicks = rule.getKickDelayTicks() >= 0 ? rule.getKickDelayTicks() : cfg.getKickDelayTicks();
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!player.isOnline()) return;

                // The kick message is sent before the kick so the lines appear in chat first; an
                // empty list sends nothing.
                if (!rule.getKickMessage().isEmpty()) {
                    MessageUtil.sendLines(player, rule.getKickMessage(),
                            player.getName(), versionString, protocol, rule.getDeadline());
                }

                String colorizedReason = MessageUtil.colorize(rule.getKickReason());

                // The Velocity path is used only when it is enabled in config and the Velocity
                // class is present; otherwise the player is kicked directly.
                if (cfg.isEnableVelocity() && VelocityUtil.isVelocityAvailable()) {
                    VelocityUtil.kickToServer(player, cfg.getLobbyServer(), colorizedReason);
                    if (cfg.isDebug()) {
                        plugin.getLogger().info("[DEBUG] Kicked " + player.getName() + " to lobby via Velocity");
                    }
                } else {
                    player.kickPlayer(colorizedReason);
                    if (cfg.isDebug()) {
                        plugin.getLogger().info("[DEBUG] Kicked " + player.getName() + " directly");
                    }
                }
            }, delayTicks);
        } else {
            // Without a kick, the rule's warning lines are sent after the configured message
            // delay.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!player.isOnline()) return;
                MessageUtil.sendLines(player, rule.getMessage(),
                        player.getName(), versionString, protocol, rule.getDeadline());
            }, cfg.getMessageDelayTicks());
        }
    }
}
