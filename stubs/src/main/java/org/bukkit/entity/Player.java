// Stand-in for the Bukkit API (org.bukkit.entity.Player): the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.World;

public interface Player extends HumanEntity {
    boolean hasPermission(String name);

    World getWorld();

    void sendMessage(String message);
}
