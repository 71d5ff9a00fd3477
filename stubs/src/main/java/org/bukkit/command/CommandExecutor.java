// Stand-in for the Paper API's org.bukkit.command.CommandExecutor (see stubs/ in the README).
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
