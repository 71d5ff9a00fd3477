// Stand-in for the Paper API's org.bukkit.entity.Player (see stubs/ in the README).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    UUID getUniqueId();

    boolean isOnline();

    void kickPlayer(String message);

    /** The protocol of the connection this server sees. */
    int getProtocolVersion();
}
