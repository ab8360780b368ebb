// Stand-in for the v1_12_R1 server's player entity: the members this plug-in reads.
package net.minecraft.server.v1_12_R1;

public class EntityPlayer {
    public PlayerConnection playerConnection;
}
