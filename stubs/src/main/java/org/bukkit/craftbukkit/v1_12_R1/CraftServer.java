// Stand-in for CraftBukkit's server class of v1_12_R1: its package names the version. Its players have
// a netty channel, and tab requests come in as this version's packet.
package org.bukkit.craftbukkit.v1_12_R1;

import net.minecraft.server.v1_12_R1.PacketPlayInTabComplete;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

import standin.StandInPlayer;
import standin.StandInServer;

public class CraftServer extends StandInServer {
    @Override
    protected StandInPlayer createPlayer(String name, String world) {
        return new CraftPlayer(this, name, world);
    }

    @Override
    protected Object tabRequest(String text) {
        return new PacketPlayInTabComplete(text);
    }
}
