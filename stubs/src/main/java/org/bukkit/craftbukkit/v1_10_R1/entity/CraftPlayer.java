// Stand-in for CraftBukkit's player of v1_10_R1: its handle leads to the connection and its netty channel.
package org.bukkit.craftbukkit.v1_10_R1.entity;

import net.minecraft.server.v1_10_R1.EntityPlayer;
import net.minecraft.server.v1_10_R1.NetworkManager;
import net.minecraft.server.v1_10_R1.PlayerConnection;

import standin.StandInPlayer;
import standin.StandInServer;

public class CraftPlayer extends StandInPlayer {
    private final EntityPlayer handle = new EntityPlayer();

    public CraftPlayer(StandInServer server, String name, String world) {
        super(server, name, world);
        channel = server.newChannel(this);
        handle.playerConnection = new PlayerConnection(this, new NetworkManager(channel));
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
