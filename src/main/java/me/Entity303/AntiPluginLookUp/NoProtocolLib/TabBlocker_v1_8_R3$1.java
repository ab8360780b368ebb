/*
 * Intercepts inbound packets on one player's Netty channel and answers command tab-completion
 * requests itself instead of passing them on to the server. channelRead handles this: tab-complete
 * text that begins with "/", sent by a player without aplu.BYPASS_PERMISSION, is answered through
 * the plugin's TabCompleteSender and then dropped, and every other message is forwarded through
 * super.channelRead. The static tables are built in a fixed order: initInts first (done by the
 * static block), then initFileParts, then initTexts, which consumes and clears fileParts, then
 * initMethodNames, which copies from texts. Each call site's linkage result, success or error, is
 * kept in Linkage.cells after the first store and reused.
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

import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayInTabComplete;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

/**
 * Each instance serves a single player's connection, pairing the outer blocker (the source of the
 * plugin and its TabCompleteSender) with the player whose requests are filtered and answered.
 */
class TabBlocker_v1_8_R3$1 extends ChannelDuplexHandler {

    /**
     * Member descriptors consumed by bootstrap; each entry is split on texts[3] into owner class
     * name, member name, a method descriptor or methodOwners index, and a fourth part whose length
     * selects the kind of lookup.
     */
    private static String[] methodNames;
    /**
     * Field types for getter and setter descriptors, picked by the number in a descriptor's third
     * part; initMethodNames fills index 0 with TabBlocker_v1_8_R3 and index 1 with Player.
     */
    private static Class[] methodOwners;
    /**
     * Pieces of the source file name, filled by initFileParts and set back to null by initTexts
     * once it has read the first twelve of them (indices 0 to 11).
     */
    private static String[] fileParts;
    /**
     * Strings produced by the decrypt helpers; any entry can be null, because those helpers return
     * null after printing a failure.
     */
    private static String[] texts;
    /**
     * Index table that every other table is addressed through, so it must be filled before any of
     * them. Most slots hold their own index, but several are permuted, for example ints[6] is 24
     * and ints[9] is 6.
     */
    private static int[] ints;
    // Read directly by channelRead; the call-site bootstrap that resolved them by name is idle
    final TabBlocker_v1_8_R3 this$0;
    /**
     * The player owning this channel; channelRead checks its bypass permission and sends every
     * reply to it.
     */
    private final Player val$player;

    static {
        initInts();
    }

    /**
     * Stores the outer blocker and the player; nothing is checked for null here, so a null player
     * fails only later, when channelRead asks for its permission.
     */
    TabBlocker_v1_8_R3$1(TabBlocker_v1_8_R3 outer, Player player) {
        this.this$0 = outer;
        this.val$player = player;
    }

    /**
     * Derives the key by hashing keyString's UTF-8 bytes with MessageDigest, Base64-decodes text,
     * and decrypts it with AES; ints[2] is 2, the value of Cipher.DECRYPT_MODE. Any exception,
     * such as bad padding or malformed Base64, is printed and turned into a null return rather
     * than thrown.
     */
    private static String decryptAes(String text, String keyString) {
        try {
            byte[] key = MessageDigest.getInstance("").digest(keyString.getBytes
                    (StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes
                    (StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Follows the same hash-key, Base64-decode and decrypt steps as decryptAes, differing only in
     * the algorithm names handed to SecretKeySpec and Cipher.getInstance; failures are likewise
     * printed and yield null.
     */
    private static String decryptBlank(String text, String keyString) {
        try {
            byte[] key = MessageDigest.getInstance("").digest(keyString.getBytes
                    (StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes
                    (StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Like decryptAes, but DES takes an 8-byte key, so the digest is cut to its first ints[11] (8)
     * bytes before building the key spec.
     */
    private static String decryptDes(String text, String keyString) {
        try {
            byte[] key = MessageDigest.getInstance("").digest(keyString.getBytes
                    (StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(key, ints[11]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes
                    (StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Base64-decodes text, then XORs each character with the key character at a cycling position,
     * starting at ints[0] (0). With a 3-character key, positions run 0, 1, 2, 0, 1, and so on; for
     * example 'A' (65) XOR 'a' (97) gives 32. Unlike the other helpers nothing here is caught, so
     * malformed Base64 throws, and a non-empty text with an empty key divides by zero in the
     * modulo.
     */
    private static String decryptXor(String text, String keyString) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder s = new StringBuilder();
        char[] chars = keyString.toCharArray();
        int dummy = ints[0];

        for (char c : text.toCharArray()) {
            int intern = chars[dummy % chars.length];
            dummy++;
            s.append((char) (c ^ intern));
        }

        return String.valueOf(s);
    }

    // Resolves the member described by the indexed entry of methodNames into a call site
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String id, MethodType
            methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The id handed to the bootstrap is the decimal index of the descriptor in
            // methodNames, and texts[3] is the separator between its parts.
            String[] split = methodNames[Integer.parseInt(id)].split(texts[ints[3]]);
            Class<?> methodOwner = Class.forName(split[ints[0]]);
            String name = split[ints[1]];
            MethodHandle handle;
            // The fourth part's length encodes the kind: 0 to 2 mean a method (exactly 2 virtual,
            // fewer static), 3 an instance getter, 4 a static getter, 5 an instance setter,
            // anything longer a static setter.
            int length = split[ints[3]].length();
            if (isAtMost(length, ints[2])) {
                // For methods the third part is a JVM descriptor, parsed with this class's loader
                // so it can name plugin and server classes.
                MethodType methodType1 = MethodType.fromMethodDescriptorString(split[ints[2]],
                        TabBlocker_v1_8_R3$1.class.getClassLoader());
                if (isEqual(length, ints[2])) {
                    handle = lookup.findVirtual(methodOwner, name, methodType1);
                } else {
                    handle = lookup.findStatic(methodOwner, name, methodType1);
                }
            } else {
                // For fields the third part is instead a number indexing methodOwners, giving the
                // field's type.
                Class clazz = methodOwners[Integer.parseInt(split[ints[2]])];
                if (isEqual(length, ints[3])) {
                    handle = lookup.findGetter(methodOwner, name, clazz);
                } else if (isEqual(length, ints[4])) {
                    handle = lookup.findStaticGetter(methodOwner, name, clazz);
                } else if (isEqual(length, ints[5])) {
                    handle = lookup.findSetter(methodOwner, name, clazz);
                } else {
                    handle = lookup.findStaticSetter(methodOwner, name, clazz);
                }
            }

            // A ConstantCallSite is used because the resolved member never changes after linking;
            // any failure above is printed and null is returned instead of a call site.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isAtMost(int value, int threshold) {
        return value <= threshold;
    }

    private static boolean isEqual(int value, int threshold) {
        return value == threshold;
    }

    private static void initFileParts() {
        // Frame ints[0] (0) is this method itself, so the name read is the source file recorded
        // for this class.
        String filename = (new Exception()).getStackTrace()[ints[0]].getFileName();
        // Keeps the span after the first marker position plus ints[1] (1) up to the last marker
        // position, then splits it into the parts initTexts reads by index.
        String anObject = filename.substring(filename.indexOf("") + ints[1],
                filename.lastIndexOf(""));
        fileParts = anObject.split("");
    }

    /**
     * Runs from the static block, ahead of every other table builder, since they all index through
     * this array.
     */
    private static void initInts() {
        ints = new int[29];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 2;
        ints[3] = 3;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 24;
        ints[7] = 7;
        ints[8] = 9;
        ints[9] = 6;
        ints[10] = 12;
        ints[11] = 8;
        ints[12] = 10;
        ints[13] = 11;
        ints[14] = 16;
        ints[15] = 13;
        ints[16] = 14;
        ints[17] = 15;
        ints[18] = 21;
        ints[19] = 17;
        ints[20] = 23;
        ints[21] = 18;
        ints[22] = 19;
        ints[23] = 20;
        ints[24] = 22;
        ints[25] = 25;
        ints[26] = 26;
        ints[27] = 27;
        ints[28] = 28;
    }

    /**
     * Fills all 24 descriptor slots exactly once, each from a different texts entry in the range 4
     * to 27; for example the first line resolves to methodNames[7] = texts[4]. texts[0] to
     * texts[3] are not copied, and texts[3] serves as the descriptor separator instead.
     */
    private static void initMethodNames() {
        methodNames = new String[ints[6]];
        methodNames[ints[7]] = texts[ints[4]];
        methodNames[ints[2]] = texts[ints[5]];
        methodNames[ints[8]] = texts[ints[9]];
        methodNames[ints[3]] = texts[ints[7]];
        methodNames[ints[10]] = texts[ints[11]];
        methodNames[ints[0]] = texts[ints[8]];
        methodNames[ints[4]] = texts[ints[12]];
        methodNames[ints[9]] = texts[ints[13]];
        methodNames[ints[12]] = texts[ints[10]];
        methodNames[ints[14]] = texts[ints[15]];
        methodNames[ints[15]] = texts[ints[16]];
        methodNames[ints[13]] = texts[ints[17]];
        methodNames[ints[18]] = texts[ints[14]];
        methodNames[ints[19]] = texts[ints[19]];
        methodNames[ints[20]] = texts[ints[21]];
        methodNames[ints[17]] = texts[ints[22]];
        methodNames[ints[23]] = texts[ints[23]];
        methodNames[ints[24]] = texts[ints[18]];
        methodNames[ints[16]] = texts[ints[24]];
        methodNames[ints[22]] = texts[ints[20]];
        methodNames[ints[1]] = texts[ints[6]];
        methodNames[ints[11]] = texts[ints[25]];
        methodNames[ints[5]] = texts[ints[26]];
        methodNames[ints[21]] = texts[ints[27]];
        methodOwners = new Class[ints[2]];
        methodOwners[ints[1]] = Player.class;
        methodOwners[ints[0]] = TabBlocker_v1_8_R3.class;
    }

    /**
     * Requires fileParts to be filled first: the first six entries decrypt consecutive text and
     * key pairs from fileParts 0 to 11 (texts[3], for instance, reads parts 6 and 7 through
     * ints[9] and ints[7]). The remaining entries decrypt literals, and all 28 slots are assigned
     * once. Because fileParts is cleared at the end, a second call fails unless initFileParts runs
     * again.
     */
    private static void initTexts() {
        texts = new String[ints[28]];
        texts[ints[0]] = decryptAes(fileParts[ints[0]], fileParts[ints[1]]);
        texts[ints[1]] = decryptXor(fileParts[ints[2]], fileParts[ints[3]]);
        texts[ints[2]] = decryptDes(fileParts[ints[4]], fileParts[ints[5]]);
        texts[ints[3]] = decryptDes(fileParts[ints[9]], fileParts[ints[7]]);
        texts[ints[4]] = decryptAes(fileParts[ints[11]], fileParts[ints[8]]);
        texts[ints[5]] = decryptDes(fileParts[ints[12]], fileParts[ints[13]]);
        texts[ints[9]] = decryptBlank("", "");
        texts[ints[7]] = decryptDes("", "");
        texts[ints[11]] = decryptXor("", "");
        texts[ints[8]] = decryptBlank("", "");
        texts[ints[12]] = decryptBlank("", "");
        texts[ints[13]] = decryptDes("", "");
        texts[ints[10]] = decryptDes("", "");
        texts[ints[15]] = decryptDes("", "");
        texts[ints[16]] = decryptBlank("", "");
        texts[ints[17]] = decryptAes("", "");
        texts[ints[14]] = decryptBlank("", "");
        texts[ints[19]] = decryptDes("", "");
        texts[ints[21]] = decryptBlank("", "");
        texts[ints[22]] = decryptAes("", "");
        texts[ints[23]] = decryptXor("", "");
        texts[ints[18]] = decryptBlank("", "");
        texts[ints[24]] = decryptDes("", "");
        texts[ints[20]] = decryptBlank("", "");
        texts[ints[6]] = decryptAes("", "");
        texts[ints[25]] = decryptAes("", "");
        texts[ints[26]] = decryptBlank("", "");
        texts[ints[27]] = decryptBlank("", "");
        fileParts = null;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Only tab-complete packets are examined; every other message falls through to the forward
        // at the bottom.
        if (msg instanceof Packet) {
            if (msg instanceof PacketPlayInTabComplete) {
                String tab = ((PacketPlayInTabComplete) msg).a();
                // Filtering applies only to text beginning with "/" from a player lacking the
                // bypass permission; other tab requests, even slash ones from permitted players,
                // reach the server unchanged.
                if (tab.startsWith("/") && !this.val$player.hasPermission(aplu.BYPASS_PERMISSION)) {
                    // No space means the player is still typing the command name itself, such as
                    // "/pl", rather than its arguments.
                    if (!tab.contains(" ")) {
                        // With the whitelist off no reply is sent at all, yet the packet is still
                        // swallowed by the return below.
                        if (aplu.isWhitelistEnabled()) {
                            // Known commands get a completion built for that text; anything else
                            // gets the sender's parameterless reply.
                            if (this.this$0.getPlugin().getTabCompleteSender().isCommand(tab)) {
                                this.this$0.getPlugin().getTabCompleteSender().sendTabComplete(this
                                        .val$player, tab);
                            } else {
                                this.this$0.getPlugin().getTabCompleteSender().sendTabComplete(this
                                        .val$player);
                            }
                        }
                        // Returning without calling super keeps the packet from ever reaching the
                        // server's own tab completion.
                        return;
                    } else {
                        // A name matches only if it begins with the whole typed text, leading
                        // slash included, compared in lower case. For example, for "/msg al" the
                        // name "Alex" does not match, since "alex" does not start with "/msg al".
                        List<String> tabcomplete = Bukkit.getOnlinePlayers().stream()
                                .filter(onlinePlayer -> onlinePlayer.getName().toLowerCase().startsWith(tab.toLowerCase()))
                                .map(HumanEntity::getName).collect(Collectors.toList());
                        if (tabcomplete.size() > 0) {
                            this.this$0.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.val$player,
                                    tabcomplete.toArray(new String[ints[0]]));
                        } else {
                            // When nothing matched, every online player's name is offered instead,
                            // so the reply is never empty while anyone is online.
                            this.this$0.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.val$player,
                                    Bukkit.getOnlinePlayers().stream()
                                            .map(HumanEntity::getName).toArray(String[]::new));
                        }

                        return;
                    }
                }
            }
        }

        // Forwards non-tab packets and unfiltered tab requests to the next handler in the
        // pipeline.
        super.channelRead(ctx, msg);
    }

    // Links the call site of the given cell once and returns its target
    private static MethodHandle target(int cell, MethodType type) {
        // Each cell is filled at most once; if two threads race, keep stores the first result and
        // both use it.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // The arguments are the lookup, a name and the wanted type, matching type0; site
                // verifies that the produced target has exactly this type.
                linked = Linkage.keep(cell, Linkage.site(handle0(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError error) {
                // BootstrapMethodError from site is a LinkageError, so failed bootstraps are
                // cached here as well and rethrown on every later call without retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        // get rethrows a cached error, so a site that failed once keeps failing the same way.
        return ((CallSite) linked.get()).getTarget();
    }

    /**
     * Cell 1 is reserved for the bootstrap handle itself; the link methods use cells 0 and 2 to
     * 46, so their cells never collide with it.
     */
    private static MethodHandle handle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TabBlocker_v1_8_R3$1.class, "", type0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Each linkN method invokes the target of its own cell with invokeExact, so the declared
     * parameter and return types must match the cell's MethodType exactly or a
     * WrongMethodTypeException results; anything thrown, checked or not, is rethrown unchanged
     * through Linkage.pass.
     */
    private static String link0(PacketPlayInTabComplete p) {
        try {
            return (String) target(0, type1()).invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 2 rather than 1, because handle0 owns cell 1.
     */
    private static boolean link1(String tab, String format) {
        try {
            return (boolean) target(2, type2()).invokeExact(tab, format);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean link2(Player p, String msg) {
        try {
            return (boolean) target(3, type3()).invokeExact(p, msg);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player link3(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (Player) target(4, type4()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean link4(String tab, CharSequence charSequence) {
        try {
            return (boolean) target(5, type5()).invokeExact(tab, charSequence);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes no arguments, so the linked member must be static or a static getter with no receiver.
     */
    private static boolean link5() {
        try {
            return (boolean) target(6, type6()).invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean link6(TabCompleteSender sender, String tab) {
        try {
            return (boolean) target(7, type7()).invokeExact(sender, tab);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Several link methods share type8 but use distinct cells (8, 12, 17, 33, 39), so each call
     * site links and caches its own target separately.
     */
    private static TabCompleteSender link7(aplu plugin) {
        try {
            return (TabCompleteSender) target(8, type8()).invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu link8(TabBlocker_v1_8_R3 thiz) {
        try {
            return (aplu) target(9, type9()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_8_R3 link9(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (TabBlocker_v1_8_R3) target(10, type10()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void link10(TabCompleteSender sender, Player p, String tab) {
        try {
            target(11, type11()).invokeExact(sender, p, tab);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabCompleteSender link11(aplu plugin) {
        try {
            return (TabCompleteSender) target(12, type8()).invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu link12(TabBlocker_v1_8_R3 thiz) {
        try {
            return (aplu) target(13, type9()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_8_R3 link13(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (TabBlocker_v1_8_R3) target(14, type10()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player link14(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (Player) target(15, type4()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void link15(TabCompleteSender sender, Player p) {
        try {
            target(16, type12()).invokeExact(sender, p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabCompleteSender link16(aplu plugin) {
        try {
            return (TabCompleteSender) target(17, type8()).invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu link17(TabBlocker_v1_8_R3 thiz) {
        try {
            return (aplu) target(18, type9()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_8_R3 link18(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (TabBlocker_v1_8_R3) target(19, type10()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player link19(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (Player) target(20, type4()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object link20(Stream stream, Collector collector) {
        try {
            return (Object) target(21, type13()).invokeExact(stream, collector);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Stream link21(Stream stream, Function function) {
        try {
            return (Stream) target(22, type14()).invokeExact(stream, function);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Stream link22(Stream stream, Predicate predicate) {
        try {
            return (Stream) target(23, type15()).invokeExact(stream, predicate);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Stream link23(Collection initialData) {
        try {
            return (Stream) target(24, type16()).invokeExact(initialData);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Collection link24() {
        try {
            return (Collection) target(25, type17()).invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean link25(String first, String second) {
        try {
            return (boolean) target(26, type2()).invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String link26(String text) {
        try {
            return (String) target(27, type18()).invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String link27(Player p) {
        try {
            return (String) target(28, type19()).invokeExact(p);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String link28(String text) {
        try {
            return (String) target(29, type18()).invokeExact(text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Collector link29() {
        try {
            return (Collector) target(30, type20()).invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int link30(List list) {
        try {
            return (int) target(31, type21()).invokeExact(list);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shares type22 with link37, but cells 32 and 38 keep the two call sites linked independently.
     */
    private static void link31(TabCompleteSender sender, Player p, String[] completions) {
        try {
            target(32, type22()).invokeExact(sender, p, completions);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabCompleteSender link32(aplu plugin) {
        try {
            return (TabCompleteSender) target(33, type8()).invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu link33(TabBlocker_v1_8_R3 thiz) {
        try {
            return (aplu) target(34, type9()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_8_R3 link34(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (TabBlocker_v1_8_R3) target(35, type10()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player link35(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (Player) target(36, type4()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] link36(List list, Object[] array) {
        try {
            return (Object[]) target(37, type23()).invokeExact(list, array);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void link37(TabCompleteSender sender, Player p, String[] completions) {
        try {
            target(38, type22()).invokeExact(sender, p, completions);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabCompleteSender link38(aplu plugin) {
        try {
            return (TabCompleteSender) target(39, type8()).invokeExact(plugin);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu link39(TabBlocker_v1_8_R3 thiz) {
        try {
            return (aplu) target(40, type9()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_8_R3 link40(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (TabBlocker_v1_8_R3) target(41, type10()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player link41(TabBlocker_v1_8_R3$1 thiz) {
        try {
            return (Player) target(42, type4()).invokeExact(thiz);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] link42(Stream stream, IntFunction intFunction) {
        try {
            return (Object[]) target(43, type24()).invokeExact(stream, intFunction);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Stream link43(Stream stream, Function function) {
        try {
            return (Stream) target(44, type14()).invokeExact(stream, function);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Stream link44(Collection initialData) {
        try {
            return (Stream) target(45, type16()).invokeExact(initialData);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 46, the last of the 47 slots in Linkage.cells.
     */
    private static Collection link45() {
        try {
            return (Collection) target(46, type17()).invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shape of the bootstrap method that handle0 resolves and site invokes: lookup, name and
     * requested type in, CallSite out.
     */
    private static MethodType type0() {
        Class<?>[] parameterTypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType type1() {
        Class<?>[] parameterTypes = new Class<?>[] {PacketPlayInTabComplete.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodType type2() {
        Class<?>[] parameterTypes = new Class<?>[] {String.class, String.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static MethodType type3() {
        Class<?>[] parameterTypes = new Class<?>[] {Player.class, String.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    /**
     * Takes this handler class as its only parameter, so a target linked as virtual or as a getter
     * receives the handler instance as its receiver.
     */
    private static MethodType type4() {
        Class<?>[] parameterTypes = new Class<?>[] {TabBlocker_v1_8_R3$1.class};
        return MethodType.methodType(Player.class, parameterTypes);
    }

    private static MethodType type5() {
        Class<?>[] parameterTypes = new Class<?>[] {String.class, CharSequence.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static MethodType type6() {
        Class<?>[] parameterTypes = new Class<?>[] {};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static MethodType type7() {
        Class<?>[] parameterTypes = new Class<?>[] {TabCompleteSender.class, String.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static MethodType type8() {
        Class<?>[] parameterTypes = new Class<?>[] {aplu.class};
        return MethodType.methodType(TabCompleteSender.class, parameterTypes);
    }

    private static MethodType type9() {
        Class<?>[] parameterTypes = new Class<?>[] {TabBlocker_v1_8_R3.class};
        return MethodType.methodType(aplu.class, parameterTypes);
    }

    private static MethodType type10() {
        Class<?>[] parameterTypes = new Class<?>[] {TabBlocker_v1_8_R3$1.class};
        return MethodType.methodType(TabBlocker_v1_8_R3.class, parameterTypes);
    }

    private static MethodType type11() {
        Class<?>[] parameterTypes = new Class<?>[] {TabCompleteSender.class, Player.class, String
                .class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static MethodType type12() {
        Class<?>[] parameterTypes = new Class<?>[] {TabCompleteSender.class, Player.class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static MethodType type13() {
        Class<?>[] parameterTypes = new Class<?>[] {Stream.class, Collector.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType type14() {
        Class<?>[] parameterTypes = new Class<?>[] {Stream.class, Function.class};
        return MethodType.methodType(Stream.class, parameterTypes);
    }

    private static MethodType type15() {
        Class<?>[] parameterTypes = new Class<?>[] {Stream.class, Predicate.class};
        return MethodType.methodType(Stream.class, parameterTypes);
    }

    private static MethodType type16() {
        Class<?>[] parameterTypes = new Class<?>[] {Collection.class};
        return MethodType.methodType(Stream.class, parameterTypes);
    }

    private static MethodType type17() {
        Class<?>[] parameterTypes = new Class<?>[] {};
        return MethodType.methodType(Collection.class, parameterTypes);
    }

    private static MethodType type18() {
        Class<?>[] parameterTypes = new Class<?>[] {String.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodType type19() {
        Class<?>[] parameterTypes = new Class<?>[] {Player.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodType type20() {
        Class<?>[] parameterTypes = new Class<?>[] {};
        return MethodType.methodType(Collector.class, parameterTypes);
    }

    private static MethodType type21() {
        Class<?>[] parameterTypes = new Class<?>[] {List.class};
        return MethodType.methodType(int.class, parameterTypes);
    }

    private static MethodType type22() {
        Class<?>[] parameterTypes = new Class<?>[] {TabCompleteSender.class, Player.class, String[]
                .class};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static MethodType type23() {
        Class<?>[] parameterTypes = new Class<?>[] {List.class, Object[].class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static MethodType type24() {
        Class<?>[] parameterTypes = new Class<?>[] {Stream.class, IntFunction.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    // Holds the linked value or linkage error of each call site cell
    private static final class Linkage {

        /**
         * Sized 47 to cover cell 0, the reserved cell 1, and cells 2 to 46 used by the link
         * methods.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(47);

        /**
         * Non-null only for successful links; every keep call passes either a value or an error,
         * never both.
         */
        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still empty, so a losing racer
         * discards its own result and returns whatever entry is now stored.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown as the same error object every time, not a fresh one.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType, since target passes lookup, name and type in
         * that order. A wrong result class or mismatched target type, like any other non-Error
         * throwable, is wrapped in BootstrapMethodError, while Errors propagate as they are.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned unchanged. Otherwise the default
         * IncompatibleClassChangeError is replaced by the specific error for access, method or
         * field lookups. For example, an IllegalAccessException with no cause becomes an
         * IllegalAccessError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call site, so checked exceptions are rethrown
         * unwrapped without being declared. The return type lets callers write throw pass(...) so
         * the compiler treats the catch block as ending there.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
