// Stand-in for CraftBukkit's player of v1_8_R3: its handle leads to the connection and its netty channel.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.NetworkManager;
import net.minecraft.server.v1_8_R3.PlayerConnection;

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
