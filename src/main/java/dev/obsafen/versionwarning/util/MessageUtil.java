/*
 * Turns configured text into chat output by replacing placeholders and then translating '&' color
 * codes. send adds the configured prefix, sendLines sends each line as its own message, and
 * applyPlaceholders returns a string that the caller colors.
 */
package dev.obsafen.versionwarning.util;

import dev.obsafen.versionwarning.VersionWarning;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class MessageUtil {

    private MessageUtil() {}

    public static String colorize(String text) {
        // '&' is translated only when a valid color or format code follows it; any other '&' stays
        // as it is.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void send(CommandSender sender, String message) {
        String prefix = VersionWarning.getInstance().getPluginConfig().getPrefix();
        sender.sendMessage(colorize(prefix + message));
    }

    public static void sendLines(Player player, List<String> lines, String playerName,
                                 String version, int protocol, String deadline) {
        for (String line : lines) {
            // Replacements run in order on the growing string. Coloring happens after
            // substitution, so an '&' code inside a substituted value also becomes a color.
            String processed = line
                    .replace("{player}",   playerName)
                    .replace("{version}",  version)
                    .replace("{protocol}", String.valueOf(protocol))
                    .replace("{deadline}", deadline);
            player.sendMessage(colorize(processed));
        }
    }

    public static String applyPlaceholders(String message, String player, String version,
                                           int protocol, String deadline, String rule) {
        // Same substitution as sendLines plus {rule}, but with no coloring; the caller colorizes
        // the result.
        return message
                .replace("{player}",   player)
                .replace("{version}",  version)
                .replace("{protocol}", String.valueOf(protocol))
                .replace("{deadline}", deadline)
                .replace("{rule}",     rule);
    }
}
