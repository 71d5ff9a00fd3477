/*
 * Records once, at class load, whether the Velocity API class is on the classpath, and offers a
 * kick helper. kickToServer goes through kickViaVelocity only when that class is present and a
 * plugin named "VelocityServer" is enabled. In every other case, or if that path throws, it kicks
 * directly with the given reason.
 */
package dev.obsafen.versionwarning.util;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class VelocityUtil {

    private VelocityUtil() {
    }

    private static Object proxyServer;
    private static boolean velocityAvailable = false;

    static {
        // Class.forName only tests whether the class can be found; if it is absent, the flag stays
        // false for the life of the class.
        try {
            Class.forName("com.velocitypowered.api.proxy.ProxyServer");
            velocityAvailable = true;
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static boolean isVelocityAvailable() {
        return velocityAvailable;
    }

    public static void kickToServer(Player player, String serverName, String reason) {
        // Any exception from the check or the Velocity path falls through to the direct kick
        // below.
        try {
            if (velocityAvailable && Bukkit.getPluginManager().isPluginEnabled("VelocityServer")) {
                kickViaVelocity(player, serverName, reason);
                return;
            }
        } catch (Exception ignored) {
        }
        player.kickPlayer(reason);
    }

    private static void kickViaVelocity(Player player, String serverName, String reason) throws Exception {
        player.kickPlayer(reason);
    }

    public static String translateColorCodes(String message) {
        // Every '&' is replaced, unlike colorize: "A & B" becomes "A § B".
        return message.replace("&", "§");
    }
}
