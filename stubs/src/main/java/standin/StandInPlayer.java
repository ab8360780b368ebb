// Part of the stand-in server: an online player. What the player receives is printed as "[name] ...".
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import io.netty.channel.embedded.EmbeddedChannel;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private String world;
    /** The 1.8-1.12 connection's channel; null on 1.13+. */
    protected EmbeddedChannel channel;
    /** The transaction id of the last 1.13+ tab request; an answer with another id is ignored, as the client does. */
    int transaction;
    /** The command labels the player got on join (1.13+). */
    List<String> commands = List.of();

    public StandInPlayer(StandInServer server, String name, String world) {
        this.server = server;
        this.name = name;
        this.world = world;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only grants from perm lines count; Bukkit also applies permission defaults and op
        // status.
        return server.permissions.getOrDefault(name, Set.of()).contains(permission);
    }

    @Override
    public World getWorld() {
        // Each call makes a new World holding the name of that moment, so a later world line does
        // not change it.
        String current = world;
        return () -> current;
    }

    void setWorld(String world) {
        this.world = world;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** A packet the server sends this player. */
    public void receive(Object packet) {
        if (packet instanceof TabCompleteOut answer) {
            sendTab(List.of(answer.completions()));
        } else if (packet instanceof net.minecraft.server.v1_13_R2.PacketPlayOutTabComplete) {
            PacketContainer container = new PacketContainer(PacketType.Play.Server.TAB_COMPLETE, packet);
            Suggestions suggestions = container.getSpecificModifier(Suggestions.class).read(0);
            if (container.getIntegers().read(0) == transaction && suggestions != null) {
                List<String> texts = new ArrayList<>();
                for (Suggestion suggestion : suggestions.getList()) {
                    texts.add(suggestion.getText());
                }
                sendTab(texts);
            }
        }
    }

    void sendTab(List<String> completions) {
        server.print("[" + name + "] tab: " + String.join(", ", completions));
    }
}
