// Stand-in for the Paper API's org.bukkit.command.Command (see stubs/ in the README).
package org.bukkit.command;

public abstract class Command {
}
