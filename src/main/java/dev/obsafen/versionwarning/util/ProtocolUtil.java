/*
 * Finds a player's client protocol number. ViaVersion is tried first when it is enabled, then
 * Player.getProtocolVersion, and -1 is returned when both fail. getProtocolSource reports which
 * source is tried first, not which one actually gave the value.
 */
package dev.obsafen.versionwarning.util;

import com.viaversion.viaversion.api.Via;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class ProtocolUtil {

    private ProtocolUtil() {
    }

    public static int getPlayerProtocol(Player player) {
        // Try ViaVersion first (if available)
        if (Bukkit.getPluginManager().isPluginEnabled("ViaVersion")) {
            try {
                // If the ViaVersion call throws, control falls through to the server API below.
                return Via.getAPI().getPlayerVersion(player.getUniqueId());
            } catch (Exception ignored) {
            }
        }

        // Fall back to Paper's API
        try {
            return player.getProtocolVersion();
        } catch (Throwable ignored) {
            return -1;
        }
    }

    public static String getProtocolSource() {
        // This checks only whether the plugin is enabled, so it reports ViaVersion even when that
        // call threw and the fallback was used.
        if (Bukkit.getPluginManager().isPluginEnabled("ViaVersion")) {
            return "ViaVersion";
        }
        return "Paper";
    }
}
