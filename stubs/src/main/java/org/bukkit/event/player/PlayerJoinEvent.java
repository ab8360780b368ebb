// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerJoinEvent): called when a player joins.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
