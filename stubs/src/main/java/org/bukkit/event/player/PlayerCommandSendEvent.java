// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerCommandSendEvent, 1.13+): called with the
// command labels the server is about to send a player; what is removed from them is not sent.
package org.bukkit.event.player;

import java.util.Collection;

import org.bukkit.entity.Player;

public class PlayerCommandSendEvent extends PlayerEvent {
    private final Collection<String> commands;

    public PlayerCommandSendEvent(Player player, Collection<String> commands) {
        super(player);
        this.commands = commands;
    }

    public Collection<String> getCommands() {
        return commands;
    }
}
