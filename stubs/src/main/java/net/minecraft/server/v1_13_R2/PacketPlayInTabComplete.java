// Stand-in for the 1.13 tab-complete request packet: the transaction id and the typed text.
package net.minecraft.server.v1_13_R2;

public class PacketPlayInTabComplete {
    private int a;
    private String b;

    public PacketPlayInTabComplete() {
    }

    public PacketPlayInTabComplete(int transactionId, String text) {
        this.a = transactionId;
        this.b = text;
    }
}
