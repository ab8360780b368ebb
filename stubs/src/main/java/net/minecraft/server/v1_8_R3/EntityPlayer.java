// Stand-in for the v1_8_R3 server's player entity: the members this plug-in reads.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {
    public PlayerConnection playerConnection;
}
