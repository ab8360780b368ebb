// Part of the stand-in server: what the 1.8-1.12 stand-in tab-complete request packets
// (net.minecraft.server.vX.PacketPlayInTabComplete) have in common, the typed text.
package standin;

public class TabCompleteIn {
    private final String text;

    public TabCompleteIn(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
