// Stand-in for the Paper API's org.bukkit.command.CommandSender (see stubs/ in the README).
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
