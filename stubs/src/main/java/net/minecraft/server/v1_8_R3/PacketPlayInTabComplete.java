// Stand-in for the v1_8_R3 tab-complete request packet: a() is the typed text.
package net.minecraft.server.v1_8_R3;

import standin.TabCompleteIn;

public class PacketPlayInTabComplete extends TabCompleteIn implements Packet<Object> {
    public PacketPlayInTabComplete(String text) {
        super(text);
    }
}
