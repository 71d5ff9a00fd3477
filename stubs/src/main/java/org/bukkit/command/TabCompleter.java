// Stand-in for the Paper API's org.bukkit.command.TabCompleter (see stubs/ in the README).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
