// Stand-in for the v1_12_R1 tab-complete request packet: a() is the typed text.
package net.minecraft.server.v1_12_R1;

import standin.TabCompleteIn;

public class PacketPlayInTabComplete extends TabCompleteIn implements Packet<Object> {
    public PacketPlayInTabComplete(String text) {
        super(text);
    }
}
