/*
 * Intercepts inbound messages on one player's Netty channel and answers command tab-complete
 * requests itself. A request whose text starts with "/" from a player lacking the bypass
 * permission is swallowed and answered with a whitelisted command, an empty reply, nothing, or
 * online player names. Every other message goes on down the pipeline. Static support tables must
 * be filled in order: initInts at class load, then initSegments, initStrings and initSpecs, each
 * reading what the step before built. The private wrappers link call sites lazily through a
 * bootstrap handle shaped like bootstrapCallSite, each caching success or failure in its own
 * Linkage cell.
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

import net.minecraft.server.v1_11_R1.Packet;
import net.minecraft.server.v1_11_R1.PacketPlayInTabComplete;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

class TabBlocker_v1_11_R1$1 extends ChannelDuplexHandler {
    // Field names are resolved by name through the call site specs
    final TabBlocker_v1_11_R1 this$0;
    /**
     * Decoded strings: 28 slots filled by initStrings. Entry 3 is the separator bootstrapCallSite
     * splits specs on, and entries 4 to 27 are copied into specs by initSpecs.
     */
    private static String[] strings;
    /**
     * Pieces cut from this class's source file name by initSegments; initStrings reads them as
     * data and key pairs and then sets this to null.
     */
    private static String[] segments;
    /**
     * Index table filled once at class load; every array subscript in the setup and decode code
     * goes through it. Some entries hold their own index and the rest are shuffled, so ints[6] is
     * 24 and ints[14] is 8.
     */
    private static int[] ints;
    /**
     * Member specs for bootstrapCallSite: 24 slots filled by initSpecs. A call site's index
     * argument is a decimal position in this array.
     */
    private static String[] specs;
    /**
     * Field types for field-access specs, chosen by the number in a spec's third part: 0 is
     * TabBlocker_v1_11_R1 and 1 is Player.
     */
    private static Class[] classes;

    static {
        // Only the index table is built at class load. segments, strings, specs and classes stay
        // null until their init methods run, so before initSpecs has run bootstrapCallSite can
        // only print a stack trace and return null.
        initInts();
    }

    /**
     * Player whose connection this handler serves. Its permission decides whether a request is
     * intercepted, and every reply is sent to it.
     */
    private final Player val$player;

    /**
     * Base64-decodes the input and reads it as UTF-8 text, then XORs each char with the key's
     * chars in turn, wrapping around the key. j and i both start at ints[0], which is 0, and rise
     * together, so char i uses word[i % word.length()]. With a 3-char key, char 4 uses key char 1.
     */
    private static String xorDecode(String input, String word) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] filePathChar = word.toCharArray();
        int j = ints[0];
        char[] chars = input.toCharArray();
        int length = chars.length;

        int i = ints[0];
        while (isLess(i, length)) {
            char c = chars[i];
            sb.append((char) (c ^ filePathChar[j % filePathChar.length]));

            ++j;

            ++i;
        }

        return String.valueOf(sb);
    }

    // The key segments are taken from this class's source file name
    private static void initSegments() {
        // Frame 0 of a fresh stack trace is this method itself, so the name read is this class's
        // own source file name.
        String fileName = (new Exception()).getStackTrace()[ints[0]].getFileName();
        // Trims the name at both ends and splits the rest into segments. initStrings reads
        // segments 0 to 13 as seven consecutive data and key pairs.
        segments = fileName.substring(fileName.indexOf("") + ints[1], fileName.lastIndexOf("")).split("");
    }

    /**
     * Plain <= test; bootstrapCallSite uses it to send marker lengths 0 to 2 down the method
     * branch.
     */
    private static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    /**
     * Hashes the secret with a MessageDigest and uses the whole digest as the key bytes. It
     * Base64-decodes the input and runs the cipher in mode ints[2], which is 2, the value of
     * Cipher.DECRYPT_MODE, then returns the plaintext as UTF-8. Any failure, such as bad padding
     * or bad Base64, is printed and becomes null, so the strings slot being filled ends up null
     * instead of stopping setup.
     */
    private static String decryptBlank(String strToDecrypt, String secret) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the 28 slots of strings in a shuffled order set by ints, using one of three decoders
     * per slot. The first seven reads come from segment pairs, data then key. For example, the
     * slot at ints[3], which is strings[3], reads segments[ints[10]] and segments[ints[12]], which
     * are segments 6 and 7. This method must run after initSegments and before initSpecs. Because
     * it clears segments at the end, calling it again needs a fresh initSegments first.
     */
    private static void initStrings() {
        strings = new String[ints[28]];
        strings[ints[0]] = decryptBlank(segments[ints[0]], segments[ints[1]]);
        strings[ints[1]] = xorDecode(segments[ints[2]], segments[ints[3]]);
        strings[ints[2]] = decryptAes(segments[ints[4]], segments[ints[5]]);
        strings[ints[3]] = decryptAes(segments[ints[10]], segments[ints[12]]);
        strings[ints[4]] = decryptBlank(segments[ints[14]], segments[ints[9]]);
        strings[ints[5]] = decryptBlank(segments[ints[16]], segments[ints[17]]);
        strings[ints[10]] = decryptBlank(segments[ints[18]], segments[ints[13]]);
        strings[ints[12]] = decryptBlank("", "");
        strings[ints[14]] = xorDecode("", "");
        strings[ints[9]] = decryptBlank("", "");
        strings[ints[16]] = decryptAes("", "");
        strings[ints[17]] = decryptAes("", "");
        strings[ints[18]] = decryptBlank("", "");
        strings[ints[13]] = decryptBlank("", "");
        strings[ints[11]] = decryptBlank("", "");
        strings[ints[19]] = decryptAes("", "");
        strings[ints[20]] = xorDecode("", "");
        strings[ints[8]] = decryptBlank("", "");
        strings[ints[7]] = decryptAes("", "");
        strings[ints[22]] = xorDecode("", "");
        strings[ints[23]] = decryptDes("", "");
        strings[ints[15]] = decryptBlank("", "");
        strings[ints[21]] = decryptAes("", "");
        strings[ints[24]] = decryptDes("", "");
        strings[ints[6]] = decryptDes("", "");
        strings[ints[25]] = xorDecode("", "");
        strings[ints[26]] = decryptDes("", "");
        strings[ints[27]] = xorDecode("", "");
        segments = null;
    }

    /**
     * Same steps as decryptBlank, but the digest is used whole as an AES key.
     * Cipher.getInstance("AES") lets the provider choose its default mode and padding. A digest
     * that is not a valid AES key length (16, 24 or 32 bytes) makes init throw, which is caught
     * and gives null.
     */
    private static String decryptAes(String strToDecrypt, String secret) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(ints[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Binds the handler to the blocker that created it and to one player; channelRead reads both
     * fields and never changes them.
     */
    TabBlocker_v1_11_R1$1(TabBlocker_v1_11_R1 tabBlocker, Player player) {
        this.this$0 = tabBlocker;
        this.val$player = player;
    }

    /**
     * Plain < test, used by the loop in xorDecode.
     */
    private static boolean isLess(int a, int b) {
        return a < b;
    }

    /**
     * Plain == test, used by bootstrapCallSite to pick the member kind from the marker length.
     */
    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    /**
     * Decides, per inbound message, whether to answer a tab-complete request itself or pass it on.
     * Only a PacketPlayInTabComplete is considered, and only if its text starts with "/" and the
     * player lacks aplu.BYPASS_PERMISSION. Those paths return without calling super, so the packet
     * never reaches later handlers. ChannelDuplexHandler's channelRead forwards everything else to
     * the next inbound handler.
     */
    @Override
    public void channelRead(ChannelHandlerContext context, Object msg) throws Exception {
        if (msg instanceof Packet<?>) {
            if (msg instanceof PacketPlayInTabComplete) {
                String message = ((PacketPlayInTabComplete) msg).a();
                // A player with the bypass permission, or text not starting with "/", takes the
                // else branch and the packet goes on unchanged.
                if (message.startsWith("/") && !this.val$player.hasPermission(aplu.BYPASS_PERMISSION)) {
                    // Text with no space is a single word such as "/pl". It is answered from the
                    // whitelist or not at all.
                    if (!message.contains(" ")) {
                        // When the whitelist is off nothing is sent, yet the return below still
                        // drops the packet, so the client gets no completions for a single word.
                        if (aplu.isWhitelistEnabled()) {
                            // Text the sender's isCommand accepts is completed with that text.
                            // Anything else gets the reply from the one-argument sendTabComplete.
                            if (this.this$0.getPlugin().getTabCompleteSender().isCommand(message)) {
                                this.this$0.getPlugin().getTabCompleteSender().sendTabComplete(this.val$player, message);
                            } else {
                                this.this$0.getPlugin().getTabCompleteSender().sendTabComplete(this.val$player);
                            }
                        }
                        // Returning without super.channelRead drops the packet whether or not a
                        // reply was sent.
                        return;
                    }
                    // Text with a space is answered with player names whose lowercase form starts
                    // with the whole lowercased text, command included. With text "/tell a" and
                    // players Alex and Bob, "alex" does not start with "/tell a". The list is
                    // empty, so the else branch sends both names.
                    List<String> prediction = Bukkit.getOnlinePlayers().stream().filter(onlinePlayer -> onlinePlayer.getName().toLowerCase().startsWith(message.toLowerCase())).map(HumanEntity::getName).collect(Collectors.toList());
                    if (prediction.size() > 0) {
                        // A zero-length array (ints[0] is 0) makes toArray allocate a String array
                        // of exactly the list's size.
                        this.this$0.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.val$player, prediction.toArray(new String[ints[0]]));
                    } else {
                        // With no match, the reply falls back to every online player's name, so it
                        // is empty only when no player is online.
                        this.this$0.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.val$player, Bukkit.getOnlinePlayers().stream().map(HumanEntity::getName).toArray(String[]::new));
                    }
                    return;
                } else {
                    super.channelRead(context, msg);
                }
            } else {
                super.channelRead(context, msg);
            }
        } else {
            super.channelRead(context, msg);
        }

    }

    /**
     * Builds the 29-entry index table that everything else reads. Entries 0 to 5, 9, 13 and 25 to
     * 28 equal their own index, while the rest are shuffled; for example, ints[10] is 6 and
     * ints[12] is 7. It runs from the static initializer, so the table exists before any other
     * static method can use it.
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
        ints[7] = 18;
        ints[8] = 17;
        ints[9] = 9;
        ints[10] = 6;
        ints[11] = 14;
        ints[12] = 7;
        ints[13] = 13;
        ints[14] = 8;
        ints[15] = 21;
        ints[16] = 10;
        ints[17] = 11;
        ints[18] = 12;
        ints[19] = 15;
        ints[20] = 16;
        ints[21] = 22;
        ints[22] = 19;
        ints[23] = 20;
        ints[24] = 23;
        ints[25] = 25;
        ints[26] = 26;
        ints[27] = 27;
        ints[28] = 28;
    }

    /**
     * Call shape with no arguments returning a Collection; getOnlinePlayers and getOnlinePlayers2
     * link against it.
     */
    private static MethodType signature17() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Collection.class, parameters);
    }

    /**
     * Shape taking this handler and returning the outer TabBlocker_v1_11_R1, shared by getOuter
     * through getOuter5.
     */
    private static MethodType signature10() {
        Class<?>[] parameters = {TabBlocker_v1_11_R1$1.class};
        return MethodType.methodType(TabBlocker_v1_11_R1.class, parameters);
    }

    /**
     * Shape (String, String) to boolean, used by matchesText and matchesText2.
     */
    private static MethodType signature2() {
        Class<?>[] parameters = {String.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    // Resolves a call site from its spec; the length of the fourth spec part selects the member kind
    private static CallSite bootstrapCallSite(MethodHandles.Lookup lookup, String index, MethodType type) throws NoSuchMethodException, IllegalAccessException {
        // The spec is split into class name, member name, a descriptor or class index, and a
        // marker. A marker of length 2 gives a virtual method and length 0 or 1 a static method,
        // both typed from the descriptor. Length 3 gives a field getter, 4 a static getter, 5 a
        // setter, and any longer marker a static setter.
        try {
            MethodHandle method;
            {
                // The index argument is a decimal string, and strings[3] is the separator, so both
                // initStrings and initSpecs must already have run.
                String[] line = specs[Integer.parseInt(index)].split(strings[ints[3]]);
                // Class.forName uses this class's defining loader and initializes the named class
                // if it is not already.
                Class<?> handle = Class.forName(line[ints[0]]);
                String target = line[ints[1]];
                Exception ret = null;
                int length = line[ints[3]].length();
                if (lessOrEqual(length, ints[2])) {
                    MethodType specialMethod;
                    {
                        // The descriptor is resolved with this class's loader, so a type that
                        // loader cannot see makes the lookup fail.
                        specialMethod = MethodType.fromMethodDescriptorString(line[ints[2]], TabBlocker_v1_11_R1$1.class.getClassLoader());
                        if (isEqual(length, ints[2])) {
                            method = lookup.findVirtual(handle, target, specialMethod);
                        } else {
                            method = lookup.findStatic(handle, target, specialMethod);
                        }
                    }
                } else {
                    Class field;
                    {
                        // For fields, the third part is an index into classes; for example, "1"
                        // selects Player as the field type.
                        field = TabBlocker_v1_11_R1$1.classes[Integer.parseInt(line[ints[2]])];
                        if (isEqual(length, ints[3])) {
                            method = lookup.findGetter(handle, target, field);
                        } else if (isEqual(length, ints[4])) {
                            method = lookup.findStaticGetter(handle, target, field);
                        } else if (isEqual(length, ints[5])) {
                            method = lookup.findSetter(handle, target, field);
                        } else {
                            method = lookup.findStaticSetter(handle, target, field);
                        }
                    }
                }
            }
            // A ConstantCallSite never changes its target, so the first successful link fixes the
            // member for good.
            return new ConstantCallSite(method);
        } catch (Exception e) {
            // Failures are printed and become null. Linkage.link turns a null result into a
            // ClassCastException, which it wraps as a BootstrapMethodError.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String strToDecrypt, String secret) {
        try {
            // The digest is cut to, or zero-padded up to, ints[14] bytes, which is 8, the DES key
            // length, before it becomes the key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), ints[14]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies strings 4 to 27 into the 24 spec slots in a shuffled order, filling each slot once.
     * For example, specs[ints[7]], which is specs[18], gets strings[ints[4]], which is strings[4].
     * It then builds the two-entry classes table. This method needs initStrings first. A strings
     * slot left null by a failed decode becomes a null spec, and bootstrapCallSite then fails for
     * that index.
     */
    private static void initSpecs() {
        specs = new String[ints[6]];
        specs[ints[7]] = strings[ints[4]];
        specs[ints[8]] = strings[ints[5]];
        specs[ints[9]] = strings[ints[10]];
        specs[ints[11]] = strings[ints[12]];
        specs[ints[13]] = strings[ints[14]];
        specs[ints[5]] = strings[ints[9]];
        specs[ints[15]] = strings[ints[16]];
        specs[ints[10]] = strings[ints[17]];
        specs[ints[1]] = strings[ints[18]];
        specs[ints[18]] = strings[ints[13]];
        specs[ints[19]] = strings[ints[11]];
        specs[ints[2]] = strings[ints[19]];
        specs[ints[3]] = strings[ints[20]];
        specs[ints[21]] = strings[ints[8]];
        specs[ints[4]] = strings[ints[7]];
        specs[ints[22]] = strings[ints[22]];
        specs[ints[23]] = strings[ints[23]];
        specs[ints[14]] = strings[ints[15]];
        specs[ints[17]] = strings[ints[21]];
        specs[ints[20]] = strings[ints[24]];
        specs[ints[16]] = strings[ints[6]];
        specs[ints[12]] = strings[ints[25]];
        specs[ints[24]] = strings[ints[26]];
        specs[ints[0]] = strings[ints[27]];
        classes = new Class[ints[2]];
        classes[ints[1]] = Player.class;
        classes[ints[0]] = TabBlocker_v1_11_R1.class;
    }

    /**
     * Calls the target cached in cell 0, whose shape is PacketPlayInTabComplete to String. On
     * first use it links the site through bootstrapHandle and Linkage.link. Any LinkageError,
     * including one rethrown from bootstrapHandle's own cell, is stored, so later calls rethrow it
     * instead of linking again. Two threads may link at the same time, but keep stores only the
     * first result and both use it. Each wrapper below follows this pattern with its own cell.
     */
    private static String readTabText(PacketPlayInTabComplete tabPacket) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly
            // (PacketPlayInTabComplete)String. The parameter type and the String cast supply it,
            // and link has already checked it against signature1. A stored error is thrown by
            // get() here and handed on unchanged by Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tabPacket);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, a static method of this class whose type is signature0, the same shape as
     * bootstrapCallSite, and caches the handle in cell 1. Reflective failures are turned into a
     * LinkageError by Linkage.failure and cached like any other. Every wrapper that needs the
     * handle then fails with that same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TabBlocker_v1_11_R1$1.class, "", signature0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape: a lookup, a name and the expected type go in, and a call site comes out.
     * link passes exactly these three arguments.
     */
    private static MethodType signature0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Shape checked by link for cell 0 in readTabText.
     */
    private static MethodType signature1() {
        Class<?>[] parameters = {PacketPlayInTabComplete.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, shape (String, String) to boolean. matchesText2 has the same shape but its own cell
     * 26, so the two are linked and cached independently.
     */
    private static boolean matchesText(String text, String other) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature2()), null);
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
     * Cell 3, shape (Player, String) to boolean, invoked with the exact static types of its
     * parameters.
     */
    private static boolean equalsPlayer(Player target, String value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shape for equalsPlayer's cell.
     */
    private static MethodType signature3() {
        Class<?>[] parameters = {Player.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 4, shape (this handler) to Player. getPlayer2 to getPlayer5 share the shape but use
     * their own cells 15, 20, 36 and 42.
     */
    private static Player getPlayer(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4()), null);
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
     * Shape shared by the five getPlayer wrappers.
     */
    private static MethodType signature4() {
        Class<?>[] parameters = {TabBlocker_v1_11_R1$1.class};
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Cell 5, shape (String, CharSequence) to boolean. The second parameter is declared
     * CharSequence because invokeExact matches static types exactly, and signature5 expects
     * CharSequence there.
     */
    private static boolean containsText(String text, CharSequence part) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature5()), null);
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
     * Shape for containsText's cell.
     */
    private static MethodType signature5() {
        Class<?>[] parameters = {String.class, CharSequence.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 6, a call with no arguments returning a primitive boolean; the boolean cast fixes that
     * return type for invokeExact.
     */
    private static boolean isEnabled() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature6()), null);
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
     * Shape for isEnabled's cell.
     */
    private static MethodType signature6() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 7, shape (TabCompleteSender, String) to boolean.
     */
    private static boolean canComplete(TabCompleteSender sender, String text) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature7()), null);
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
     * Shape for canComplete's cell.
     */
    private static MethodType signature7() {
        Class<?>[] parameters = {TabCompleteSender.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 8, shape (aplu) to TabCompleteSender. getCompleteSender2 to getCompleteSender5 share it
     * with cells 12, 17, 33 and 39.
     */
    private static TabCompleteSender getCompleteSender(aplu plugin) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature8()), null);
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
     * Shape shared by the five getCompleteSender wrappers.
     */
    private static MethodType signature8() {
        Class<?>[] parameters = {aplu.class};
        return MethodType.methodType(TabCompleteSender.class, parameters);
    }

    /**
     * Cell 9, shape (TabBlocker_v1_11_R1) to aplu. getPlugin2 to getPlugin5 share it with cells
     * 13, 18, 34 and 40.
     */
    private static aplu getPlugin(TabBlocker_v1_11_R1 tabBlocker) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(tabBlocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shape shared by the five getPlugin wrappers.
     */
    private static MethodType signature9() {
        Class<?>[] parameters = {TabBlocker_v1_11_R1.class};
        return MethodType.methodType(aplu.class, parameters);
    }

    /**
     * Cell 10, shape (this handler) to TabBlocker_v1_11_R1. getOuter2 to getOuter5 use cells 14,
     * 19, 35 and 41.
     */
    private static TabBlocker_v1_11_R1 getOuter(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (TabBlocker_v1_11_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, shape (TabCompleteSender, Player, String) to void. The call has no cast and no
     * assignment, so its static return type is void, matching signature11.
     */
    private static void sendCompletion(TabCompleteSender sender, Player target, String text) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature11()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, target, text);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shape for sendCompletion's cell.
     */
    private static MethodType signature11() {
        Class<?>[] parameters = {TabCompleteSender.class, Player.class, String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 12; same shape as getCompleteSender, linked separately.
     */
    private static TabCompleteSender getCompleteSender2(aplu plugin) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature8()), null);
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
     * Cell 13; same shape as getPlugin, linked separately.
     */
    private static aplu getPlugin2(TabBlocker_v1_11_R1 tabBlocker) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(tabBlocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; same shape as getOuter, linked separately.
     */
    private static TabBlocker_v1_11_R1 getOuter2(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (TabBlocker_v1_11_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; same shape as getPlayer, linked separately.
     */
    private static Player getPlayer2(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4()), null);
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
     * Cell 16, shape (TabCompleteSender, Player) to void, called as a statement so the static
     * return type is void.
     */
    private static void sendEmpty(TabCompleteSender sender, Player target) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature12()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shape for sendEmpty's cell.
     */
    private static MethodType signature12() {
        Class<?>[] parameters = {TabCompleteSender.class, Player.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 17; same shape as getCompleteSender.
     */
    private static TabCompleteSender getCompleteSender3(aplu plugin) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature8()), null);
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
     * Cell 18; same shape as getPlugin.
     */
    private static aplu getPlugin3(TabBlocker_v1_11_R1 tabBlocker) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(tabBlocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; same shape as getOuter.
     */
    private static TabBlocker_v1_11_R1 getOuter3(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (TabBlocker_v1_11_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; same shape as getPlayer.
     */
    private static Player getPlayer3(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4()), null);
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
     * Cell 21, shape (Stream, Collector) to Object. The (Object) cast fixes the call's static
     * return type as Object, matching signature13.
     */
    private static Object collectStream(Stream stream, Collector collector) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature13()), null);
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
     * Shape for collectStream's cell.
     */
    private static MethodType signature13() {
        Class<?>[] parameters = {Stream.class, Collector.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 22, shape (Stream, Function) to Stream. mapStream2 shares the shape with cell 44.
     */
    private static Stream mapStream(Stream stream, Function mapper) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature14()), null);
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
     * Shape shared by mapStream and mapStream2.
     */
    private static MethodType signature14() {
        Class<?>[] parameters = {Stream.class, Function.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    /**
     * Cell 23, shape (Stream, Predicate) to Stream.
     */
    private static Stream filterStream(Stream stream, Predicate predicate) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature15()), null);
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
     * Shape for filterStream's cell.
     */
    private static MethodType signature15() {
        Class<?>[] parameters = {Stream.class, Predicate.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    /**
     * Cell 24, shape (Collection) to Stream. toStream2 shares the shape with cell 45.
     */
    private static Stream toStream(Collection collection) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature16()), null);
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
     * Shape shared by toStream and toStream2.
     */
    private static MethodType signature16() {
        Class<?>[] parameters = {Collection.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    /**
     * Cell 25, a call with no arguments returning a Collection. getOnlinePlayers2 uses cell 46,
     * the last slot of the 47-cell array.
     */
    private static Collection getOnlinePlayers() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature17()), null);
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
     * Cell 26; same shape as matchesText, linked separately.
     */
    private static boolean matchesText2(String text, String other) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature2()), null);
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
     * Cell 27, shape (String) to String. normalize2 shares it with cell 29.
     */
    private static String normalize(String text) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature18()), null);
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
     * Shape shared by normalize and normalize2.
     */
    private static MethodType signature18() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 28, shape (Player) to String.
     */
    private static String getName(Player target) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature19()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shape for getName's cell.
     */
    private static MethodType signature19() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 29; same shape as normalize.
     */
    private static String normalize2(String text) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature18()), null);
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
     * Cell 30, a call with no arguments returning a Collector.
     */
    private static Collector toListCollector() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature20()), null);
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
     * Shape for toListCollector's cell.
     */
    private static MethodType signature20() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Collector.class, parameters);
    }

    /**
     * Cell 31, shape (List) to int. The (int) cast makes invokeExact's return type the primitive
     * int that signature21 declares.
     */
    private static int sizeOf(List list) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature21()), null);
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
     * Shape for sizeOf's cell.
     */
    private static MethodType signature21() {
        Class<?>[] parameters = {List.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 32, shape (TabCompleteSender, Player, String[]) to void. sendCompletions2 shares it
     * with cell 38.
     */
    private static void sendCompletions(TabCompleteSender sender, Player target, String[] completions) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature22()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, target, completions);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shape shared by sendCompletions and sendCompletions2.
     */
    private static MethodType signature22() {
        Class<?>[] parameters = {TabCompleteSender.class, Player.class, String[].class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 33; same shape as getCompleteSender.
     */
    private static TabCompleteSender getCompleteSender4(aplu plugin) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature8()), null);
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
     * Cell 34; same shape as getPlugin.
     */
    private static aplu getPlugin4(TabBlocker_v1_11_R1 tabBlocker) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(tabBlocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; same shape as getOuter.
     */
    private static TabBlocker_v1_11_R1 getOuter4(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (TabBlocker_v1_11_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; same shape as getPlayer.
     */
    private static Player getPlayer4(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4()), null);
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
     * Cell 37, shape (List, Object[]) to Object[].
     */
    private static Object[] toArray(List list, Object[] array) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature23()), null);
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
     * Shape for toArray's cell.
     */
    private static MethodType signature23() {
        Class<?>[] parameters = {List.class, Object[].class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 38; same shape as sendCompletions, linked separately.
     */
    private static void sendCompletions2(TabCompleteSender sender, Player target, String[] completions) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature22()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(sender, target, completions);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39; same shape as getCompleteSender.
     */
    private static TabCompleteSender getCompleteSender5(aplu plugin) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature8()), null);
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
     * Cell 40; same shape as getPlugin.
     */
    private static aplu getPlugin5(TabBlocker_v1_11_R1 tabBlocker) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature9()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(tabBlocker);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41; same shape as getOuter.
     */
    private static TabBlocker_v1_11_R1 getOuter5(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature10()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (TabBlocker_v1_11_R1) ((CallSite) linked.get()).getTarget().invokeExact(handler);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42; same shape as getPlayer.
     */
    private static Player getPlayer5(TabBlocker_v1_11_R1$1 handler) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4()), null);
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
     * Cell 43, shape (Stream, IntFunction) to Object[].
     */
    private static Object[] toArray2(Stream stream, IntFunction generator) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature24()), null);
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
     * Shape for toArray2's cell.
     */
    private static MethodType signature24() {
        Class<?>[] parameters = {Stream.class, IntFunction.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 44; same shape as mapStream.
     */
    private static Stream mapStream2(Stream stream, Function mapper) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature14()), null);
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
     * Cell 45; same shape as toStream.
     */
    private static Stream toStream2(Collection collection) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature16()), null);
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
     * Cell 46, the last cell; same shape as getOnlinePlayers.
     */
    private static Collection getOnlinePlayers2() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature17()), null);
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

    // Lazily linked call sites, one cell per call
    private static final class Linkage {
        /**
         * Linked result: a CallSite, or for cell 1 a MethodHandle. It is null when error is set.
         */
        final Object value;
        /**
         * Failure recorded at link time; when set, get rethrows this same instance on every call.
         */
        final LinkageError error;
        /**
         * One slot per wrapper, at indexes 0 to 46. An empty slot means not yet linked, and a
         * filled slot is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(47);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new result only if the slot is still empty, and the re-read
         * returns whatever is stored. Racing linkers therefore all use the first stored Linkage,
         * and a later success cannot overwrite an earlier cached failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown as it is, not wrapped, so callers see the original LinkageError
         * type.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the lookup, name and type arguments. It accepts the result only
         * if it is a CallSite whose target type equals arguments[2], the expected MethodType.
         * Errors pass through unchanged. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException thrown here, is wrapped in BootstrapMethodError, a LinkageError
         * the wrappers catch and cache.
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
         * Accepts only a bootstrap that takes at least two parameters with a Lookup first. Its
         * result goes through MethodHandles.identity for the class in arguments[2], so invoke
         * converts it to that type or fails. Errors pass through, and other throwables become
         * BootstrapMethodError, as in link.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and any other kind becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // This is the default for kinds not matched below. The three checks test disjoint
                // exception classes, so at most one of them replaces it.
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

                // The cause is the original's cause if it has one, otherwise the original itself,
                // so the trace still shows the lookup failure.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Rethrows any throwable unchecked. At each call site T is inferred as RuntimeException,
         * so checked throwables from invokeExact escape without a throws clause. It never returns;
         * the RuntimeException return type only lets callers write throw Linkage.pass(...) so the
         * compiler treats that path as ended.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
