// The stand-in server: a console program that does the host's part for plug-ins and no more.
// java --add-opens java.base/java.net=ALL-UNNAMED -jar stubs.jar <version> [--protocollib] <plug-in jars...>
// (--plugins <folder> before the version puts the plug-ins' data folders there instead of plugins/).
// It loads and enables the jars, then reads lines from standard input:
//   join <player> [world] | perm <player> <permission> (also before the player joins) | world <player> <world>
//   cmd <player> /<command line> | tab <player> <text> (trailing spaces kept) | stop
// and prints what each player receives as "[player] ..." lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerCommandSendEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public abstract class StandInServer implements Server {
    /** The server's own commands: label and the namespace it can also be typed with. */
    private static final String[][] COMMANDS = {
        {"about", "bukkit"}, {"pl", "bukkit"}, {"plugins", "bukkit"}, {"ver", "bukkit"}, {"version", "bukkit"},
        {"help", "minecraft"}, {"list", "minecraft"}, {"me", "minecraft"}, {"msg", "minecraft"}, {"tell", "minecraft"}};
    public static final String[] VERSIONS = {"v1_8_R3", "v1_9_R1", "v1_10_R1", "v1_11_R1", "v1_12_R1", "v1_13_R2"};

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    /** Permissions by player name, also given before the player joins. */
    final Map<String, Set<String>> permissions = new HashMap<>();
    private PrintStream out = System.out;
    private int transactions;

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.execute(line)) {
        }
        server.print("[server] stopping");
    }

    /** Creates the version's server, loads and enables the plug-in jars. */
    public static StandInServer start(String[] args, PrintStream out) {
        File pluginFolder = new File("plugins");
        if (args.length > 2 && args[0].equals("--plugins")) {
            pluginFolder = new File(args[1]);
            args = Arrays.copyOfRange(args, 2, args.length);
        }
        if (args.length == 0 || !List.of(VERSIONS).contains(args[0])) {
            throw new IllegalArgumentException("usage: <" + String.join("|", VERSIONS) + "> [--protocollib] <plug-in jars...>");
        }
        StandInServer server;
        try {
            server = (StandInServer) Class.forName("org.bukkit.craftbukkit." + args[0] + ".CraftServer")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server.out = out;
        server.pluginManager.setPluginFolder(pluginFolder);
        Bukkit.setServer(server);
        ProtocolLibrary.setProtocolManager(null);
        List<Plugin> loaded = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--protocollib")) {
                ProtocolLibrary.setProtocolManager(new StandInProtocolManager(server));
                server.pluginManager.addPlugin(new ProtocolLibPlugin());
                continue;
            }
            try {
                loaded.add(server.pluginManager.loadPlugin(new File(args[i])));
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                server.print("[server] could not load " + args[i] + ": " + e);
            }
        }
        for (Plugin plugin : loaded) {
            server.print("[server] enabling " + plugin.getDescription().getFullName());
            try {
                server.pluginManager.enablePlugin(plugin);
            } catch (RuntimeException e) {
                server.print("[server] error enabling " + plugin.getName() + ": " + e);
                e.printStackTrace(out);
            }
        }
        server.print("[server] running " + args[0]);
        return server;
    }

    /** Runs one console line; false on stop. */
    public boolean execute(String line) {
        String[] words = line.stripLeading().split(" ", 3);
        String player = words.length > 1 ? words[1] : "";
        String rest = words.length < 3 ? "" : words[0].equals("tab") ? words[2] : words[2].strip();
        switch (words[0]) {
            case "stop":
                return false;
            case "join":
                join(player, rest.isEmpty() ? "world" : rest);
                break;
            case "perm":
                permissions.computeIfAbsent(player, name -> new HashSet<>()).add(rest);
                break;
            case "world":
            case "cmd":
            case "tab":
                StandInPlayer target = players.get(player);
                if (target == null) {
                    print("[server] no player " + player);
                } else if (words[0].equals("world")) {
                    target.setWorld(rest);
                } else if (words[0].equals("cmd")) {
                    command(target, rest);
                } else {
                    tab(target, rest);
                }
                break;
            default:
                if (!words[0].isEmpty()) {
                    print("[server] unknown line: " + line);
                }
        }
        return true;
    }

    void print(String line) {
        out.println(line);
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        // The map's live values view, so a caller could remove players; CraftBukkit returns an
        // unmodifiable view.
        return players.values();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** The player object of this version. */
    protected StandInPlayer createPlayer(String name, String world) {
        return new StandInPlayer(this, name, world);
    }

    /** This version's tab request packet (1.8-1.12). */
    protected Object tabRequest(String text) {
        return null;
    }

    /** A 1.8-1.12 connection's channel: the server's own handler is named packet_handler. */
    public EmbeddedChannel newChannel(StandInPlayer player) {
        EmbeddedChannel channel = new EmbeddedChannel();
        channel.pipeline().addLast("packet_handler", new ChannelInboundHandlerAdapter() {
            @Override
            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                // Only tab requests are answered; any other inbound message is dropped, not passed
                // on.
                if (msg instanceof TabCompleteIn request) {
                    player.sendTab(complete(request.a()));
                }
            }
        });
        return channel;
    }

    private void join(String name, String world) {
        if (players.containsKey(name)) {
            print("[server] " + name + " is online already");
            return;
        }
        StandInPlayer player = createPlayer(name, world);
        players.put(name, player);
        print("[server] " + name + " joined " + world);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        if (player.channel == null) {
            List<String> labels = new ArrayList<>();
            for (String[] command : COMMANDS) {
                labels.add(command[0]);
            }
            for (String[] command : COMMANDS) {
                labels.add(command[1] + ":" + command[0]);
            }
            pluginManager.callEvent(new PlayerCommandSendEvent(player, labels));
            player.commands = labels;
            print("[" + name + "] commands: " + String.join(", ", labels));
        }
    }

    private void command(StandInPlayer player, String line) {
        if (!line.startsWith("/")) {
            print("[server] a command starts with /");
            return;
        }
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String label = line.substring(1).split(" ")[0].toLowerCase();
        for (String[] command : COMMANDS) {
            if (label.equals(command[0]) || label.equals(command[1] + ":" + command[0])) {
                run(player, command[0], line);
                return;
            }
        }
        // Labels outside COMMANDS, plug-in commands included, all end here, as no command map
        // exists.
        player.sendMessage("Unknown command.");
    }

    private void run(StandInPlayer player, String label, String line) {
        switch (label) {
            case "pl":
            case "plugins":
                List<String> names = new ArrayList<>();
                for (Plugin plugin : pluginManager.getPlugins()) {
                    names.add(plugin.getName());
                }
                player.sendMessage("Plugins (" + names.size() + "): " + String.join(", ", names));
                break;
            case "about":
            case "ver":
            case "version":
                player.sendMessage("This server is running the stand-in server for " + getClass().getPackage().getName());
                break;
            // The other built-in commands only echo the line back.
            default:
                player.sendMessage("ran " + line);
        }
    }

    private void tab(StandInPlayer player, String text) {
        if (player.channel != null) {
            player.channel.writeInbound(tabRequest(text));
            return;
        }
        if (text.startsWith("/") && !text.contains(" ")) {
            // A 1.13+ client completes command names itself, from the command list it got on join.
            List<String> completions = new ArrayList<>();
            for (String label : player.commands) {
                if (label.startsWith(text.substring(1).toLowerCase())) {
                    completions.add("/" + label);
                }
            }
            player.sendTab(completions);
            return;
        }
        if (ProtocolLibrary.getProtocolManager() == null) {
            player.sendTab(complete(text));
            return;
        }
        player.transaction = ++transactions;
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(player, new PacketContainer(PacketType.Play.Client.TAB_COMPLETE,
                    new net.minecraft.server.v1_13_R2.PacketPlayInTabComplete(player.transaction, text)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 1.13+ packet from a player that went through ProtocolLib's listeners uncancelled. */
    void clientPacket(StandInPlayer player, PacketContainer packet) {
        if (packet.getType() == PacketType.Play.Client.TAB_COMPLETE) {
            player.sendTab(complete(packet.getStrings().read(0)));
        }
    }

    /** The server's own completion: commands for "/" and a label, else player names for the last word. */
    List<String> complete(String text) {
        List<String> completions = new ArrayList<>();
        if (text.startsWith("/") && !text.contains(" ")) {
            for (String[] command : COMMANDS) {
                if (command[0].startsWith(text.substring(1).toLowerCase())) {
                    completions.add("/" + command[0]);
                }
            }
            return completions;
        }
        String word = text.substring(text.lastIndexOf(' ') + 1).toLowerCase();
        for (StandInPlayer player : players.values()) {
            if (player.getName().toLowerCase().startsWith(word)) {
                completions.add(player.getName());
            }
        }
        return completions;
    }

    /** The ProtocolLib plug-in, listed when --protocollib is given. */
    private static final class ProtocolLibPlugin implements Plugin {
        private final PluginDescriptionFile description =
                new PluginDescriptionFile("ProtocolLib", "4.8.0", "com.comphenix.protocol.ProtocolLib");

        @Override
        public String getName() {
            return description.getName();
        }

        @Override
        public PluginDescriptionFile getDescription() {
            return description;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }
}
