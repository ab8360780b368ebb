// Stand-in for the 1.13 tab-complete answer packet: the transaction id it answers and the suggestions.
package net.minecraft.server.v1_13_R2;

import com.mojang.brigadier.suggestion.Suggestions;

public class PacketPlayOutTabComplete {
    private int a;
    private Suggestions b;
}
