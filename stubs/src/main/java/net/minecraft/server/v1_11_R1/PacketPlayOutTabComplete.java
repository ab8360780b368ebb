// Stand-in for the v1_11_R1 tab-complete answer packet: the completions the player gets.
package net.minecraft.server.v1_11_R1;

import standin.TabCompleteOut;

public class PacketPlayOutTabComplete extends TabCompleteOut implements Packet<Object> {
    public PacketPlayOutTabComplete(String[] completions) {
        super(completions);
    }
}
