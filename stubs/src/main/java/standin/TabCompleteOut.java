// Part of the stand-in server: what the 1.8-1.12 stand-in tab-complete answer packets
// (net.minecraft.server.vX.PacketPlayOutTabComplete) have in common, the completions.
package standin;

public class TabCompleteOut {
    private final String[] completions;

    public TabCompleteOut(String[] completions) {
        this.completions = completions;
    }

    public String[] completions() {
        return completions;
    }
}
