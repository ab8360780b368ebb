/*
 * Filters one player's inbound Netty traffic on a 1.12 server: tab-complete packets whose text
 * starts with a slash, from a player without the bypass permission, are answered through the
 * plugin's TabCompleteSender and dropped, and every other message goes on to the next handler.
 * Beside that handler sit many private static helpers that each link one method or field handle
 * lazily through a bootstrap method and cache the outcome, success or failure, in a shared
 * fixed-size array of Linkage cells. The bootstrap reads member descriptors from static tables
 * that build on each other. The static initializer fills the integer table. The file-name pieces
 * must come next, then the decoded strings, then the descriptor and class tables, since each step
 * reads the one before it.
 */
package me.Entity303.AntiPluginLookUp.NoProtocolLib;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.AntiPluginLookUp.Main.aplu;
import me.Entity303.AntiPluginLookUp.Utils.TabCompleteSender;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayInTabComplete;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

class TabBlocker_v1_12_R1$1 extends ChannelDuplexHandler {
    /**
     * The player whose connection this handler sits on; each suggestion decision and every reply
     * uses it, so one handler instance serves exactly one player.
     */
    private final Player val$player;
    /**
     * The enclosing blocker, reached only to get the plugin and from it the TabCompleteSender.
     */
    final TabBlocker_v1_12_R1 this$0;

    /**
     * Both references are stored once and never reassigned, so a handler cannot be moved to
     * another player or blocker.
     */
    TabBlocker_v1_12_R1$1(TabBlocker_v1_12_R1 blocker, Player player) {
        this.this$0 = blocker;
        this.val$player = player;
    }

    // Intercepts tab-complete packets: command completions go through the sender,
    // other completions are answered with matching player names.
    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
        // Anything that is not a game packet, or is a packet of another type, skips every branch
        // and reaches super.channelRead unchanged.
        if (msg instanceof Packet) {
            if (msg instanceof PacketPlayInTabComplete) {
                // Only strings from a() that begin with a slash are handled below, and only for
                // players lacking aplu.BYPASS_PERMISSION; any other tab-complete packet is
                // forwarded like normal traffic.
                String completion = ((PacketPlayInTabComplete) msg).a();
                if (completion.startsWith("/") && !this.val$player.hasPermission(aplu.BYPASS_PERMISSION)) {
                    // Text with no space is a bare command name. When the whitelist is disabled
                    // nothing is sent, yet the method still returns, so the packet is swallowed
                    // without any reply.
                    if (!completion.contains(" ")) {
                        if (aplu.isWhitelistEnabled()) {
                            // A text the sender recognises as a command is passed along so the
                            // reply can concern it; otherwise the one-argument sendTabComplete
                            // answers without the typed text.
                            if (this.this$0.getPlugin().getTabCompleteSender().isCommand(completion)) {
                                this.this$0.getPlugin().getTabCompleteSender().sendTabComplete(this.val$player, completion);
                            } else {
                                this.this$0.getPlugin().getTabCompleteSender().sendTabComplete(this.val$player);
                            }
                        }
                        // Returning here, before super.channelRead, keeps the packet from ever
                        // reaching the server's own tab-complete handling.
                        return;
                    }

                    // Both sides are lower-cased with the default locale, so the prefix test
                    // ignores case. For example, a name "Steve" matches the text "st" because both
                    // become "steve" and "st".
                    List<String> matches = Bukkit.getOnlinePlayers().stream()
                            .filter(player -> player.getName().toLowerCase()
                                    .startsWith(completion.toLowerCase()))
                            .map(HumanEntity::getName).collect(Collectors.toList());
                    // When no name matches, the fallback below sends every online player's name,
                    // so the reply is never left empty while someone is online.
                    if (matches.size() > 0) {
                        this.this$0.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.val$player,
                                matches.toArray(new String[ints[0]]));
                    } else {
                        this.this$0.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.val$player,
                                Bukkit.getOnlinePlayers().stream()
                                        .map(HumanEntity::getName).toArray(String[]::new));
                    }
                    // This path also ends without forwarding, so the server never answers these
                    // packets itself.
                    return;
                }
            }
        }
        // Only messages that fell through every branch above are passed on down the pipeline.
        super.channelRead(ctx, msg);
    }

    /**
     * Each helper uses the same lazy pattern. It reads its own cell, and if the cell is empty it
     * links through the bootstrap and publishes the result with Linkage.keep; a LinkageError is
     * stored in place of the result. Later calls reuse the stored call site, or rethrow the stored
     * error from get(). invokeExact demands that the casts and argument types here equal the site
     * type exactly. Anything the target throws is rethrown unchanged by Linkage.pass. This one
     * owns cell 25.
     */
    private static Collection players() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType17()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }

        try {
            return (Collection) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A zero-argument type returning Collection. players and players2 share it but keep separate
     * cells, so they link and cache independently.
     */
    private static MethodType siteType17() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(Collection.class, parameters);
    }

    /**
     * Cell 43. The Stream comes first and the IntFunction second, matching siteType24; the
     * Object[] cast keeps the exact return type the check requires.
     */
    private static Object[] toArray2(Stream stream, IntFunction generator) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType24()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(stream, generator);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Object[] result from a Stream and an IntFunction. Link rejects any target whose type differs
     * even by a subtype.
     */
    private static MethodType siteType24() {
        Class<?>[] parameters = new Class[]{Stream.class, IntFunction.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 37. It takes the List and a destination Object[] and returns Object[], exactly as
     * siteType23 declares.
     */
    private static Object[] toArray(List list, Object[] array) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteType23()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(list, array);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The List comes first and the array second; swapping them would fail the type check in
     * Linkage.link.
     */
    private static MethodType siteType23() {
        Class<?>[] parameters = new Class[]{List.class, Object[].class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 42. The five player helpers share siteType4 but each owns a distinct cell (4, 15, 20,
     * 36, 42), so a failure in one does not poison the others.
     */
    private static Player playerOf5(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }

        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41. The five blocker helpers share siteType10 with cells 10, 14, 19, 35 and 41.
     */
    private static TabBlocker_v1_12_R1 blockerOf5(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }

        try {
            return (TabBlocker_v1_12_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40. The five plugin helpers share siteType9 with cells 9, 13, 18, 34 and 40.
     */
    private static aplu pluginOf5(TabBlocker_v1_12_R1 blocker) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }

        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(blocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39. The five sender helpers share siteType8 with cells 8, 12, 17, 33 and 39.
     */
    private static TabCompleteSender senderOf5(aplu plugin) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }

        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38. The target returns void, so invokeExact is written as a bare statement with no
     * cast; adding a cast would change the symbolic type and break the exact match.
     */
    private static void sendSuggestions2(TabCompleteSender sender, Player player, String[] suggestions) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType22()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, player, suggestions);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 45. It shares siteType16 with streamOf, which owns cell 24.
     */
    private static Stream streamOf2(Collection collection) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }

        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(collection);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 44. It shares siteType14 with mapStream in cell 22; the Stream argument comes before
     * the Function.
     */
    private static Stream mapStream2(Stream stream, Function mapper) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }

        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(stream, mapper);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 46, the highest index, which is why the cell array has 47 slots.
     */
    private static Collection players2() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType17()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }

        try {
            return (Collection) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36, with the same handler-to-Player type as the other player helpers.
     */
    private static Player playerOf4(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }

        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35. It maps a handler to its enclosing blocker type.
     */
    private static TabBlocker_v1_12_R1 blockerOf4(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }

        try {
            return (TabBlocker_v1_12_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34. It maps a blocker to the plugin class aplu.
     */
    private static aplu pluginOf4(TabBlocker_v1_12_R1 blocker) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }

        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(blocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33. It maps the plugin to its TabCompleteSender.
     */
    private static TabCompleteSender senderOf4(aplu plugin) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }

        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32. Like sendSuggestions2 it returns void, but it links separately under its own cell.
     */
    private static void sendSuggestions(TabCompleteSender sender, Player player, String[] suggestions) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType22()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, player, suggestions);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The type takes a sender, a player and a String[], and returns nothing; it is used by both
     * suggestion helpers.
     */
    private static MethodType siteType22() {
        Class<?>[] parameters = new Class[]{TabCompleteSender.class, Player.class, String[].class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 31. The (int) cast is required because invokeExact compares the primitive return type
     * too; casting to Integer would not match.
     */
    private static int count(List list) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType21()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(list);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes a List and returns an int.
     */
    private static MethodType siteType21() {
        Class<?>[] parameters = new Class[]{List.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 30. It is a zero-argument site returning a Collector; only the parameter list and
     * return type set it apart from players.
     */
    private static Collector collector() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType20()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }

        try {
            return (Collector) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A Collector result with no arguments.
     */
    private static MethodType siteType20() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(Collector.class, parameters);
    }

    /**
     * Cell 29. It shares siteType18 with toLowerCase in cell 27.
     */
    private static String toLowerCase2(String text) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28. It takes a Player and returns a String as siteType19 declares.
     */
    private static String nameOf(Player player) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType19()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A single Player parameter and a String result.
     */
    private static MethodType siteType19() {
        Class<?>[] parameters = new Class[]{Player.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 27, the first of the two String-to-String helpers.
     */
    private static String toLowerCase(String text) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType18()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * String in, String out.
     */
    private static MethodType siteType18() {
        Class<?>[] parameters = new Class[]{String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 26. It shares siteType2 with textStartsWith in cell 2; the text comes first and the
     * candidate prefix second.
     */
    private static boolean textStartsWith2(String text, String other) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24. The argument is typed Collection so the call matches siteType16 even when a List or
     * Set is passed in.
     */
    private static Stream streamOf(Collection collection) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType16()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }

        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(collection);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes a Collection and returns a Stream.
     */
    private static MethodType siteType16() {
        Class<?>[] parameters = new Class[]{Collection.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    /**
     * Cell 21. The (Object) cast keeps the symbolic return type equal to siteType13's Object, so
     * callers must cast the collected result themselves.
     */
    private static Object collectStream(Stream stream, Collector collector) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType13()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }

        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(stream, collector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A Stream with a Collector, returning Object.
     */
    private static MethodType siteType13() {
        Class<?>[] parameters = new Class[]{Stream.class, Collector.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 22, the first of the two Stream-and-Function helpers.
     */
    private static Stream mapStream(Stream stream, Function mapper) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType14()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }

        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(stream, mapper);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A Stream with a Function, returning a Stream.
     */
    private static MethodType siteType14() {
        Class<?>[] parameters = new Class[]{Stream.class, Function.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    /**
     * Cell 12, the second sender helper.
     */
    private static TabCompleteSender senderOf2(aplu plugin) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }

        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23. It takes a Stream and a Predicate in that order, matching siteType15.
     */
    private static Stream filterStream(Stream stream, Predicate predicate) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType15()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }

        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(stream, predicate);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A Stream with a Predicate, returning a Stream.
     */
    private static MethodType siteType15() {
        Class<?>[] parameters = new Class[]{Stream.class, Predicate.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    /**
     * Cell 14, the second blocker helper.
     */
    private static TabBlocker_v1_12_R1 blockerOf2(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }

        try {
            return (TabBlocker_v1_12_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, the second plugin helper.
     */
    private static aplu pluginOf2(TabBlocker_v1_12_R1 blocker) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }

        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(blocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, the second player helper.
     */
    private static Player playerOf2(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }

        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. It is a void site taking a sender, a player and one String, so no cast appears
     * before invokeExact.
     */
    private static void sendTabResult(TabCompleteSender sender, Player player, String text) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType11()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, player, text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Differs from siteType22 only in taking a single String rather than a String[].
     */
    private static MethodType siteType11() {
        Class<?>[] parameters = new Class[]{TabCompleteSender.class, Player.class, String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 18, the third plugin helper.
     */
    private static aplu pluginOf3(TabBlocker_v1_12_R1 blocker) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }

        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(blocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, the third sender helper.
     */
    private static TabCompleteSender senderOf3(aplu plugin) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }

        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16. It is a void site with just a sender and a player, matching siteType12.
     */
    private static void sendMessage(TabCompleteSender sender, Player player) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType12()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, player);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A sender and a player, returning nothing.
     */
    private static MethodType siteType12() {
        Class<?>[] parameters = new Class[]{TabCompleteSender.class, Player.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 19, the third blocker helper.
     */
    private static TabBlocker_v1_12_R1 blockerOf3(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }

        try {
            return (TabBlocker_v1_12_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, the third player helper.
     */
    private static Player playerOf3(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }

        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the first blocker helper.
     */
    private static TabBlocker_v1_12_R1 blockerOf(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }

        try {
            return (TabBlocker_v1_12_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes this handler class and returns the enclosing blocker class.
     */
    private static MethodType siteType10() {
        Class<?>[] parameters = new Class[]{TabBlocker_v1_12_R1$1.class};
        return MethodType.methodType(TabBlocker_v1_12_R1.class, parameters);
    }

    /**
     * Cell 9, the first plugin helper.
     */
    private static aplu pluginOf(TabBlocker_v1_12_R1 blocker) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(blocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes the blocker and returns aplu.
     */
    private static MethodType siteType9() {
        Class<?>[] parameters = new Class[]{TabBlocker_v1_12_R1.class};
        return MethodType.methodType(aplu.class, parameters);
    }

    /**
     * Cell 8, the first sender helper.
     */
    private static TabCompleteSender senderOf(aplu plugin) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType8()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes aplu and returns TabCompleteSender.
     */
    private static MethodType siteType8() {
        Class<?>[] parameters = new Class[]{aplu.class};
        return MethodType.methodType(TabCompleteSender.class, parameters);
    }

    /**
     * Cell 7. It takes a sender and a String, and the boolean cast must stay primitive to match
     * siteType7.
     */
    private static boolean isAllowed(TabCompleteSender sender, String text) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType7()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(sender, text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A sender and a String, returning a primitive boolean.
     */
    private static MethodType siteType7() {
        Class<?>[] parameters = new Class[]{TabCompleteSender.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 6. It is a zero-argument boolean site, so only its return type separates it from the
     * Collection and Collector helpers.
     */
    private static boolean isEnabled() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType6()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * No parameters and a boolean result.
     */
    private static MethodType siteType6() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 5. The second parameter is declared CharSequence, so a String argument still matches
     * siteType5 exactly.
     */
    private static boolean textContains(String text, CharSequence part) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType5()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, part);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A String with a CharSequence, returning a boolean.
     */
    private static MethodType siteType5() {
        Class<?>[] parameters = new Class[]{String.class, CharSequence.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 4, the first player helper.
     */
    private static Player playerOf(TabBlocker_v1_12_R1$1 handler) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType4()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes this handler class and returns a Player.
     */
    private static MethodType siteType4() {
        Class<?>[] parameters = new Class[]{TabBlocker_v1_12_R1$1.class};
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Two Strings and a boolean result; both prefix helpers use it.
     */
    private static MethodType siteType2() {
        Class<?>[] parameters = new Class[]{String.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 2, the first prefix helper.
     */
    private static boolean textStartsWith(String text, String other) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType2()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. It takes a Player and a permission String and returns a boolean. A virtual handle
     * resolved on a supertype of Player would carry that supertype as its first parameter and fail
     * the type check.
     */
    private static boolean hasPermission(Player player, String permission) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType3()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player, permission);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A Player with a String, returning a boolean.
     */
    private static MethodType siteType3() {
        Class<?>[] parameters = new Class[]{Player.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 0. It takes the tab-complete packet and returns a String.
     */
    private static String packetText(PacketPlayInTabComplete packet) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(packet);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes the tab-complete packet and returns a String.
     */
    private static MethodType siteType1() {
        Class<?>[] parameters = new Class[]{PacketPlayInTabComplete.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 1 holds a MethodHandle rather than a CallSite. Every helper calls this before linking,
     * so a failed lookup here is cached once. The cached failure is then rethrown into each
     * helper's first link, and each helper stores it in its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TabBlocker_v1_12_R1$1.class,
                        "", siteType0()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError, so the callers'
                // catch blocks, which handle only LinkageError, can cache it.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap must be a static method of exactly this shape, (Lookup, String, MethodType)
     * returning CallSite, or findStatic fails.
     */
    private static MethodType siteType0() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Plain int comparisons. intLess bounds the loop in decryptOld, and the other two choose the
     * handle kind inside the bootstrap.
     */
    private static boolean intLess(int first, int second) {
        return first < second;
    }

    private static boolean intEquals(int first, int second) {
        return first == second;
    }

    private static boolean intLessOrEqual(int first, int second) {
        return first <= second;
    }

    static {
        // Only the integer table is filled here. Every other table reads ints, and the bootstrap
        // needs strings, names and classes, so those must be filled in order before any helper can
        // link.
        initInts();
    }

    // Resolves an encoded call-site descriptor (owner, member, type and kind) to a method or field handle.
    private static CallSite llIlIlIllI(MethodHandles.Lookup lookup, String name, MethodType type)
            throws IllegalAccessException, NoSuchMethodException {
        try {
            // The name each site passes is parsed as an index into names, and the entry is split
            // on the delimiter strings[ints[3]]. A non-numeric name raises NumberFormatException,
            // which is caught below.
            String[] parts = names[Integer.parseInt(name)].split(strings[ints[3]]);
            Class<?> owner = Class.forName(parts[ints[0]]);
            String memberName = parts[ints[1]];
            MethodHandle handle = null;
            // The kind is the length of that part, not its content. Lengths up to ints[2] mean a
            // method, and longer ones mean a field access.
            int kind = parts[ints[3]].length();
            if (intLessOrEqual(kind, ints[2])) {
                // The descriptor is resolved with this class's loader, so plugin and server types
                // named in it must be visible to that loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[ints[2]],
                        TabBlocker_v1_12_R1$1.class.getClassLoader());
                // A length equal to ints[2] gives a virtual handle, whose receiver becomes its
                // first parameter; a shorter length gives a static handle.
                if (intEquals(kind, ints[2])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                } else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
            } else {
                // Field types come from classes by numeric index. Only the two filled slots,
                // ints[0] and ints[1], yield a type; any other index fails and leads to the null
                // return.
                Class fieldType = classes[Integer.parseInt(parts[ints[2]])];
                // Three exact lengths select an instance getter, a static getter or an instance
                // setter; any other length above ints[2] falls to a static setter.
                if (intEquals(kind, ints[3])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                } else if (intEquals(kind, ints[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                } else if (intEquals(kind, ints[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }

            // A ConstantCallSite fixes the target, so once a cell is linked its member never
            // changes.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Returning null makes Linkage.link raise ClassCastException, which is wrapped in
            // BootstrapMethodError and then cached by the calling helper as a permanent failure.
            e.printStackTrace();
            return null;
        }
    }

    // Holds each linked call site, or the error raised while linking it, per cell.
    private static final class Linkage {
        /**
         * There are 47 cells, one per site, and every index from 0 to 46 belongs to exactly one
         * method. A new site needs both a fresh index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(47);
        /**
         * At most one of value and error matters. get() checks error first and returns value only
         * when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored. A thread that loses the race discards its
         * own and returns the winner's, so all callers share one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a site that once failed to link never
         * retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * The bootstrap is invoked with lookup, name and type. The result must be a CallSite whose
         * target type equals arguments[2], the expected site type, or an exception is raised.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, the first a Lookup. Its result is
         * passed through an identity handle of the class given in arguments[2], so invoke converts
         * it to that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is the
         * default, replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match
         * the exception's class.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause chain keeps the original exception, or its own cause when it has one,
                // so stack traces still lead back to the lookup.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The unchecked cast to T is erased, so any Throwable, checked ones included, is rethrown
         * as is. The RuntimeException return type exists only so that callers can write throw
         * Linkage.pass(...); the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Reads fileParts, so initFileParts must have run first, and initNames must run afterwards
     * because it copies from strings. Each slot is filled by one of the four decoders from a pair
     * of inputs.
     */
    private static void initStrings() {
        // Slot count ints[28]; the number of assignments below has to stay within it, or the index
        // overflows the array.
        String[] values = new String[ints[28]];
        int index = 0;
        values[index++] = decryptDesBlank(fileParts[ints[0]], fileParts[ints[1]]);
        values[index++] = decryptAes(fileParts[ints[2]], fileParts[ints[3]]);
        values[index++] = decryptDesBlank(fileParts[ints[4]], fileParts[ints[5]]);
        values[index++] = decryptAes(fileParts[ints[8]], fileParts[ints[10]]);
        values[index++] = decryptAes(fileParts[ints[12]], fileParts[ints[13]]);
        values[index++] = decryptAes(fileParts[ints[14]], fileParts[ints[15]]);
        values[index++] = decryptDesKeyed(fileParts[ints[17]], fileParts[ints[19]]);
        // A decoder that fails returns null, so these slots can hold null, which later surfaces
        // only when the bootstrap splits or parses the entry.
        values[index++] = decryptDesBlank("", "");
        values[index++] = decryptDesKeyed("", "");
        values[index++] = decryptDesBlank("", "");
        values[index++] = decryptOld("", "");
        values[index++] = decryptAes("", "");
        values[index++] = decryptOld("", "");
        values[index++] = decryptDesBlank("", "");
        values[index++] = decryptOld("", "");
        values[index++] = decryptDesBlank("", "");
        values[index++] = decryptDesKeyed("", "");
        values[index++] = decryptOld("", "");
        values[index++] = decryptOld("", "");
        values[index++] = decryptDesKeyed("", "");
        values[index++] = decryptOld("", "");
        values[index++] = decryptDesBlank("", "");
        values[index++] = decryptOld("", "");
        values[index++] = decryptDesBlank("", "");
        values[index++] = decryptDesBlank("", "");
        values[index++] = decryptAes("", "");
        values[index++] = decryptAes("", "");
        values[index++] = decryptDesBlank("", "");
        strings = values;
        // Clearing fileParts drops the pieces once they are decoded. A second run would fail with
        // NullPointerException on the cleared array.
        fileParts = null;
    }

    /**
     * The key is the digest of the key string's UTF-8 bytes. The ciphertext is Base64-decoded and
     * run through an AES cipher in mode ints[2], and the plaintext is read as UTF-8.
     */
    private static String decryptAes(String encoded, String key) {
        SecretKeySpec keySpec;
        try {
            keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows decryptAes step for step; only the algorithm names it passes to SecretKeySpec and
     * Cipher differ, and failures likewise yield null.
     */
    private static String decryptDesBlank(String encoded, String key) {
        SecretKeySpec keySpec;
        try {
            keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The digest is resized to ints[12] bytes by Arrays.copyOf, which truncates a longer digest
     * and pads a shorter one with zeros before it becomes a DES key.
     */
    private static String decryptDesKeyed(String encoded, String key) {
        SecretKeySpec keySpec;
        try {
            keySpec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), ints[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64 followed by a repeating-key XOR.
    private static String decryptOld(String encoded, String key) {
        // The Base64 bytes are read as UTF-8 text first, so the XOR below works on chars rather
        // than raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = ints[0]; intLess(i, length); ++i) {
            char c = chars[i];
            // keyIndex and i start at the same value and step together, so char i is XORed with
            // key char i modulo the key length. With a three-char key, position 4 uses key char 1.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }

        return String.valueOf(result);
    }

    /**
     * Integer constants used as sizes, indexes and the cipher mode throughout; filled once by the
     * static initializer.
     */
    private static int[] ints;
    /**
     * Encoded pieces taken from a source file name; set by initFileParts and cleared by
     * initStrings once used.
     */
    private static String[] fileParts;
    /**
     * Decoded strings, including the delimiter used to split descriptors in the bootstrap.
     */
    private static String[] strings;
    /**
     * Call-site descriptors the bootstrap selects with the numeric name of each site.
     */
    private static String[] names;
    /**
     * Field types that the bootstrap picks by number for getter and setter handles.
     */
    private static Class[] classes;

    // Small integer constants used as indexes by the string and call-site tables.
    private static void initInts() {
        // Each of the 29 entries is built only from literal arithmetic and string lengths, so the
        // table is the same on every run. Changing one entry shifts every array size or index that
        // reads it.
        int[] values = new int[29];
        int index = 0;
        values[index++] = (0x95 ^ 0x9c ^ (0xb2 ^ 0x93) << " ".length()) & ((0x24 ^ 0x29)
                << (" ".length() << (" ".length() << " ".length())) ^ 127 + 79 - 106 + 55 ^ -" ".length());
        values[index++] = " ".length();
        values[index++] = " ".length() << " ".length();
        values[index++] = "   ".length();
        values[index++] = " ".length() << (" ".length() << " ".length());
        values[index++] = (0x70 ^ 0x7b) << (" ".length() << (" ".length() << " ".length())) ^ 8 + 3 - -74 + 96;
        values[index++] = "   ".length() << "   ".length();
        values[index++] = 0xca ^ 0xb3 ^ (0x56 ^ 0x5b) << "   ".length();
        values[index++] = "   ".length() << " ".length();
        values[index++] = 0x42 ^ 0x57;
        values[index++] = 0x6a ^ 0x6d;
        values[index++] = 97 + 147 - 88 + 51 ^ "   ".length() << ("   ".length() << " ".length());
        values[index++] = " ".length() << "   ".length();
        values[index++] = 0xa ^ 3;
        values[index++] = (" ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0x6e ^ 0x7b))
                << " ".length();
        values[index++] = 0xb1 ^ 0xba;
        values[index++] = (91 + 12 - 17 + 75 ^ (0xc2 ^ 0x97) << " ".length()) << " ".length();
        values[index++] = "   ".length() << (" ".length() << " ".length());
        values[index++] = (0x41 ^ 0x44) << (" ".length() << " ".length());
        values[index++] = (0x5c ^ 0xf) << " ".length() ^ 138 + 87 - 119 + 65;
        values[index++] = (" ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0x53 ^ 0x44))
                << " ".length();
        values[index++] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        values[index++] = (0xb6 ^ 0x95 ^ (0x1d ^ 8) << " ".length()) << " ".length();
        values[index++] = 186 + 178 - 255 + 80 ^ (0xf8 ^ 0xaf) << " ".length();
        values[index++] = (0x72 ^ 0x47) << " ".length() ^ (0x78 ^ 5);
        values[index++] = (0x67 ^ 0x20) << " ".length() ^ 6 + 14 - -58 + 73;
        values[index++] = (0x71 ^ 0x28 ^ (0xc ^ 0x19) << (" ".length() << " ".length())) << " ".length();
        values[index++] = 0x68 ^ 0x73;
        values[index++] = ((0x93 ^ 0xbc) << (" ".length() << " ".length()) ^ 161 + 22 - 137 + 141)
                << (" ".length() << " ".length());
        ints = values;
    }

    /**
     * Must follow initStrings, since it copies from strings. The order of these assignments
     * decides which descriptor each numeric site name reaches, so reordering them relinks sites to
     * other members.
     */
    private static void initNames() {
        String[] descriptors = new String[ints[6]];
        descriptors[ints[7]] = strings[ints[4]];
        descriptors[ints[8]] = strings[ints[5]];
        descriptors[ints[2]] = strings[ints[8]];
        descriptors[ints[9]] = strings[ints[10]];
        descriptors[ints[11]] = strings[ints[12]];
        descriptors[ints[10]] = strings[ints[13]];
        descriptors[ints[14]] = strings[ints[14]];
        descriptors[ints[0]] = strings[ints[15]];
        descriptors[ints[16]] = strings[ints[17]];
        descriptors[ints[18]] = strings[ints[19]];
        descriptors[ints[20]] = strings[ints[20]];
        descriptors[ints[5]] = strings[ints[11]];
        descriptors[ints[13]] = strings[ints[21]];
        descriptors[ints[15]] = strings[ints[7]];
        descriptors[ints[3]] = strings[ints[22]];
        descriptors[ints[21]] = strings[ints[23]];
        descriptors[ints[23]] = strings[ints[18]];
        descriptors[ints[17]] = strings[ints[9]];
        descriptors[ints[1]] = strings[ints[16]];
        descriptors[ints[12]] = strings[ints[24]];
        descriptors[ints[24]] = strings[ints[6]];
        descriptors[ints[22]] = strings[ints[25]];
        descriptors[ints[4]] = strings[ints[26]];
        descriptors[ints[19]] = strings[ints[27]];
        names = descriptors;
        // Sized ints[2], with only the blocker and Player types placed in it; these are the only
        // field types the bootstrap can resolve.
        Class[] types = new Class[ints[2]];
        types[ints[0]] = TabBlocker_v1_12_R1.class;
        types[ints[1]] = Player.class;
        classes = types;
    }

    // The encrypted string pieces are read from this class's source file name.
    private static void initFileParts() {
        // Takes the frame at ints[0] of a new exception's stack trace. getFileName returns null
        // when no source information is present, and the substring call below would then throw.
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        int offset = ints[1];
        // Keeps the text between two marker positions, skipping ints[1] chars past the first, and
        // then splits it into the pieces that initStrings decodes.
        fileName = fileName.substring(fileName.indexOf("") + offset, fileName.lastIndexOf(""));
        String[] parts = fileName.split("");
        fileParts = parts;
    }
}
