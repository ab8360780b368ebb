/*
 * Intercepts one player's inbound tab-complete packets for slash commands and answers them itself
 * through the plugin's TabCompleteSender; every other message is passed along the Netty pipeline
 * unchanged. Alongside the handler sits static machinery: a table of small integers used as
 * indices and modes, routines that turn Base64 text into strings by XOR or by cipher decryption,
 * tables built from those strings, and a bootstrap method that resolves an encoded member record
 * into a MethodHandle. The private static wrappers each link a call site lazily through that
 * bootstrap, cache it in their own slot of Linkage.cells and call it with invokeExact. The tables
 * depend on one another in a fixed order: initInts, then initFileParts, then initDecoded, then
 * initNames, and only then can bootstrap read names and classes.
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

import net.minecraft.server.v1_10_R1.Packet;
import net.minecraft.server.v1_10_R1.PacketPlayInTabComplete;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

/**
 * Per-player channel handler; only channelRead is overridden, so outbound writes and other events
 * go through the inherited ChannelDuplexHandler behaviour, which forwards them to the next
 * handler. The two instance fields are final and set once in the constructor; everything else is
 * static and shared by all handlers of this class.
 */
class TabBlocker_v1_10_R1$1 extends ChannelDuplexHandler {
    /**
     * Call-site records looked up by bootstrap, indexed by the call-site name parsed as an
     * integer; filled by initNames from entries of decoded, so it is null until initNames has run.
     */
    private static String[] names;
    /**
     * Pieces of the source file name, read by initDecoded in (data, key) pairs; initDecoded sets
     * it back to null once it has read them, so it holds data only between initFileParts and
     * initDecoded.
     */
    private static String[] fileParts;
    /**
     * Decrypted or XOR-decoded strings, sized ints[28]; entry ints[3] doubles as the separator
     * bootstrap splits records on, and the remaining entries are copied into names by initNames.
     */
    private static String[] decoded;
    /**
     * Owning blocker; channelRead reaches the plugin, and through it the TabCompleteSender, via
     * blocker.getPlugin().
     */
    final TabBlocker_v1_10_R1 blocker;
    /**
     * Constant table used for array sizes, indices, the cipher mode and the record kinds in
     * bootstrap; every static helper reads it, so it must be filled before any of them runs.
     */
    private static int[] ints;
    /**
     * Field types for bootstrap's getter and setter kinds, selected by the number stored in a
     * record's third part; initNames creates it with ints[2] slots.
     */
    private static Class[] classes;
    /**
     * Player whose connection this handler sits on; used for the bypass permission check and as
     * the target of every reply.
     */
    private final Player player;

    static {
        // Runs first in static initialization because xorDecode, the cipher helpers, bootstrap and
        // the init methods all index ints; with ints still null any of them would throw a
        // NullPointerException.
        initInts();
    }

    /**
     * Base64-decodes data, reads the bytes as UTF-8, then XORs the i-th character with key
     * character (ints[0] + i) modulo the key length, cycling the key. For example, with a
     * three-character key and a start of s, characters 0, 1, 2, 3 use key positions s, s+1, s+2, s
     * modulo 3. A key with no characters makes the modulo divide by zero once data yields a
     * character, and malformed Base64 throws IllegalArgumentException; neither is caught here.
     */
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The starting key position comes from ints, so the same data and key decode the same way
        // only while ints[0] keeps its value.
        int keyIndex = ints[0];
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    /**
     * Hashes the UTF-8 key with MessageDigest, keeps the first ints[12] bytes of the digest as a
     * DES key, and decrypts the Base64-decoded data with it. The mode passed to init is ints[2],
     * which is 1 << 1 = 2, the value of Cipher.DECRYPT_MODE. Every failure (unknown algorithm, bad
     * key length, bad padding, bad Base64) is printed and turned into null, so the matching
     * decoded slot ends up null instead of stopping initialization.
     */
    private static String desDecrypt(String data, String key) {
        try {
            // Arrays.copyOf truncates the digest when it is longer than ints[12] and pads with
            // zero bytes when it is shorter.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same shape as aesDecrypt but the full digest is the key and both the key algorithm and the
     * cipher transformation come from the literals in this method; failures are printed and yield
     * null, like the other cipher helpers.
     */
    private static String blankDecrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Resolves a call site from an encoded "owner, member, descriptor, kind" entry in names.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
        try {
            // Splits the record on decoded[ints[3]]; the call-site name must parse as an int that
            // indexes names, or parseInt and the array access throw, which the catch below turns
            // into a null result.
            String[] parts = names[Integer.parseInt(name)].split(decoded[ints[3]]);
            Class<?> owner = Class.forName(parts[ints[0]]);
            String memberName = parts[ints[1]];
            MethodHandle handle = null;
            // The kind is encoded as the length of a part, not as its content: a part of length 2
            // (ints[2]) selects findVirtual, a shorter one findStatic, length 3 (ints[3]) an
            // instance getter, length 4 (ints[4]) a static getter, length ints[5] an instance
            // setter, and any other longer length a static setter.
            int kind = parts[ints[3]].length();
            if (lessOrEqual(kind, ints[2])) {
                // Method kinds carry a JVM descriptor such as "(Ljava/lang/String;)Z" in part
                // ints[2], resolved against this class's loader so plugin and server classes are
                // visible.
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[ints[2]], TabBlocker_v1_10_R1$1.class.getClassLoader());
                if (equalsInt(kind, ints[2])) {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                } else {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
            } else {
                // Field kinds instead store a number in part ints[2] that indexes classes; a
                // number outside that array throws and ends in the null result below.
                Class fieldType = classes[Integer.parseInt(parts[ints[2]])];
                if (equalsInt(kind, ints[3])) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                } else if (equalsInt(kind, ints[4])) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                } else if (equalsInt(kind, ints[5])) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // ConstantCallSite fixes the target for good, so each resolved member is looked up
            // once per call site.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Any lookup or parse failure is printed and reported as a null call site rather than
            // thrown.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds each constant from shifts and XORs of literals. Worked examples: ints[1] = 1; ints[2]
     * = 1 << 1 = 2; ints[3] = (1 << 1) ^ 1 = 2 ^ 1 = 3; ints[4] = 1 << (1 << 1) = 1 << 2 = 4. The
     * array is sized 29, so indices 0 through 28 are valid and ints[28] sizes decoded.
     */
    private static void initInts() {
        ints = new int[29];
        ints[0] = ((0 ^ 0x1c ^ 0x33) << 1 ^ (0 ^ 0x8c ^ 0x83)) & (0 ^ 0x36 ^ 0x4f ^ (0 ^ 0xa4 ^ 0xa1) << 3 ^ -1);
        ints[1] = 1;
        ints[2] = 1 << 1;
        ints[3] = 1 << 1 ^ 1;
        ints[4] = 1 << (1 << 1);
        ints[5] = 0 ^ 0x26 ^ 0x53 ^ (0 ^ 0x60 ^ 0x67) << (1 << (1 << 1));
        ints[6] = (1 << 1 ^ 1) << (1 << 1 ^ 1);
        ints[7] = 0 ^ 6 ^ 0x7f ^ (0 ^ 0x68 ^ 0x65) << (1 << 1 ^ 1);
        ints[8] = (1 << (1 << 1 ^ 1) ^ 1) << 1;
        ints[9] = (1 << 1 ^ 1) << 1;
        ints[10] = 0 ^ 0x1b ^ 0x1c;
        ints[11] = 0 ^ 0xac ^ 0xa1;
        ints[12] = 1 << (1 << 1 ^ 1);
        ints[13] = 0 ^ 0x92 ^ 0x9b;
        ints[14] = (0 ^ 7 ^ 0x10 ^ (0 ^ 0x72 ^ 0x7b) << 1) << 1;
        ints[15] = 0 ^ 0xf7 ^ 0xc0 ^ (0 ^ 0xa0 ^ 0xa9) << (1 << 1);
        ints[16] = (0 ^ 0x37 ^ 0x24) << (1 << 1) ^ (0 ^ 0xd0 ^ 0x97);
        ints[17] = (0 ^ 0x7c ^ 0x6f) << (1 << 1 ^ 1) ^ 0 ^ 111 + 24 - 127 + 143;
        ints[18] = (1 << 1 ^ 1) << (1 << 1);
        ints[19] = 1 << (1 << (1 << 1));
        ints[20] = (0 ^ 174 + 40 - 150 + 125 ^ (0 ^ 0xc8 ^ 0x95) << 1) << 1;
        ints[21] = (0 ^ 0x69 ^ 0x62) << 1;
        ints[22] = 0 ^ 0x3e ^ 0x11 ^ (0 ^ 0x3e ^ 0x23) << 1;
        ints[23] = (0 ^ 0x19 ^ 0x1c) << (1 << 1);
        ints[24] = 0 ^ 0x2f ^ 0x38;
        ints[25] = 0 ^ 0x7b ^ 0x38 ^ (0 ^ 5 ^ 0x28) << 1;
        ints[26] = (0 ^ 75 + 141 - 208 + 167 ^ (0 ^ 0x75 ^ 0x24) << 1) << 1;
        ints[27] = 0 ^ 0x77 ^ 4 ^ (0 ^ 0x98 ^ 0x95) << (1 << 1 ^ 1);
        ints[28] = (0 ^ 167 + 173 - 289 + 124 ^ (0 ^ 0xae ^ 0xbb) << (1 << 1 ^ 1)) << (1 << 1);
    }

    /**
     * Plain comparison kept as a helper; bootstrap uses it to separate method kinds (kind up to
     * ints[2]) from field kinds.
     */
    private static boolean lessOrEqual(int i, int i1) {
        return i <= i1;
    }

    /**
     * Fills decoded from fileParts, each entry pairing one piece as data with another as key and
     * choosing DES, AES, the literal algorithm or XOR per slot. Requires initFileParts to have
     * run, otherwise fileParts is null and the first access throws. A failed cipher leaves its
     * slot null, which later makes the split in bootstrap throw for any record that needs it.
     */
    private static void initDecoded() {
        decoded = new String[ints[28]];
        decoded[ints[0]] = desDecrypt(fileParts[ints[0]], fileParts[ints[1]]);
        decoded[ints[1]] = desDecrypt(fileParts[ints[2]], fileParts[ints[3]]);
        decoded[ints[2]] = blankDecrypt(fileParts[ints[4]], fileParts[ints[5]]);
        // decoded[ints[3]] is the record separator used by bootstrap, so this entry must decode
        // correctly before any call site can link.
        decoded[ints[3]] = aesDecrypt(fileParts[ints[9]], fileParts[ints[10]]);
        decoded[ints[4]] = desDecrypt(fileParts[ints[12]], fileParts[ints[13]]);
        decoded[ints[5]] = aesDecrypt(fileParts[ints[14]], fileParts[ints[16]]);
        decoded[ints[9]] = blankDecrypt(fileParts[ints[18]], fileParts[ints[11]]);
        decoded[ints[10]] = xorDecode("", "");
        decoded[ints[12]] = xorDecode("", "");
        decoded[ints[13]] = xorDecode("", "");
        decoded[ints[14]] = blankDecrypt("", "");
        decoded[ints[16]] = desDecrypt("", "");
        decoded[ints[18]] = desDecrypt("", "");
        decoded[ints[11]] = blankDecrypt("", "");
        decoded[ints[20]] = desDecrypt("", "");
        decoded[ints[17]] = aesDecrypt("", "");
        decoded[ints[19]] = xorDecode("", "");
        decoded[ints[7]] = aesDecrypt("", "");
        decoded[ints[8]] = aesDecrypt("", "");
        decoded[ints[15]] = blankDecrypt("", "");
        decoded[ints[23]] = xorDecode("", "");
        decoded[ints[22]] = desDecrypt("", "");
        decoded[ints[21]] = desDecrypt("", "");
        decoded[ints[24]] = xorDecode("", "");
        decoded[ints[6]] = blankDecrypt("", "");
        decoded[ints[25]] = blankDecrypt("", "");
        decoded[ints[26]] = aesDecrypt("", "");
        decoded[ints[27]] = blankDecrypt("", "");
        // Drops the file-name pieces once they are consumed; calling initDecoded a second time
        // would then throw on the null array.
        fileParts = null;
    }

    /**
     * Reorders decoded into names so a call-site number maps to its record; names has ints[6]
     * slots, and any slot not assigned here stays null and fails in bootstrap's split.
     */
    private static void initNames() {
        names = new String[ints[6]];
        names[ints[7]] = decoded[ints[4]];
        names[ints[8]] = decoded[ints[5]];
        names[ints[0]] = decoded[ints[9]];
        names[ints[3]] = decoded[ints[10]];
        names[ints[11]] = decoded[ints[12]];
        names[ints[1]] = decoded[ints[13]];
        names[ints[9]] = decoded[ints[14]];
        names[ints[15]] = decoded[ints[16]];
        names[ints[17]] = decoded[ints[18]];
        names[ints[19]] = decoded[ints[11]];
        names[ints[18]] = decoded[ints[20]];
        names[ints[14]] = decoded[ints[17]];
        names[ints[5]] = decoded[ints[19]];
        names[ints[21]] = decoded[ints[7]];
        names[ints[20]] = decoded[ints[8]];
        names[ints[22]] = decoded[ints[15]];
        names[ints[16]] = decoded[ints[23]];
        names[ints[24]] = decoded[ints[22]];
        names[ints[12]] = decoded[ints[21]];
        names[ints[10]] = decoded[ints[24]];
        names[ints[13]] = decoded[ints[6]];
        names[ints[23]] = decoded[ints[25]];
        names[ints[2]] = decoded[ints[26]];
        names[ints[4]] = decoded[ints[27]];
        // Two field types: slot 1 is Player and slot ints[0] is the enclosing TabBlocker_v1_10_R1
        // class, matching the types of the player and blocker fields.
        classes = new Class[ints[2]];
        classes[ints[1]] = Player.class;
        classes[ints[0]] = TabBlocker_v1_10_R1.class;
    }

    // The encrypted string table is carried in the source file name.
    private static void initFileParts() {
        // Takes the stack frame at index ints[0] of a fresh exception and reads its source file
        // name; StackTraceElement.getFileName returns null when the class carries no file name,
        // and the substring call would then throw a NullPointerException.
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        // Keeps the text between the first marker (skipping ints[1] character past it) and the
        // last marker, then splits it into the pieces initDecoded reads; if the last marker comes
        // before the start index, substring throws StringIndexOutOfBoundsException.
        fileParts = fileName.substring(fileName.indexOf("") + ints[1], fileName.lastIndexOf("")).split("");
    }

    /**
     * Hashes the UTF-8 key and uses the whole digest as an AES key, so the digest length has to be
     * a valid AES key size (16, 24 or 32 bytes) or init fails; decrypts in mode ints[2] (decrypt)
     * and returns null after printing on any failure.
     */
    private static String aesDecrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Binds the handler to one blocker and one player; a new instance is needed per player
     * connection because the player is fixed here.
     */
    TabBlocker_v1_10_R1$1(TabBlocker_v1_10_R1 blocker, Player player) {
        super();
        this.blocker = blocker;
        this.player = player;
    }

    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
        // Only PacketPlayInTabComplete is inspected; every other message, packet or not, falls
        // through to super.channelRead at the end.
        if (msg instanceof Packet) {
            if (msg instanceof PacketPlayInTabComplete) {
                String text = ((PacketPlayInTabComplete) msg).a();
                // A completion is intercepted only when the typed text starts with "/" and the
                // player lacks aplu.BYPASS_PERMISSION; players with the permission, and text
                // without the slash, reach the server as usual.
                if (text.startsWith("/") && !this.player.hasPermission(aplu.BYPASS_PERMISSION)) {
                    // Text without a space is a command name still being typed. With the whitelist
                    // enabled, a text that isCommand accepts gets a completion for that text and
                    // anything else gets the no-argument reply; with the whitelist disabled the
                    // packet is dropped with no reply at all.
                    if (!text.contains(" ")) {
                        if (aplu.isWhitelistEnabled()) {
                            if (this.blocker.getPlugin().getTabCompleteSender().isCommand(text)) {
                                this.blocker.getPlugin().getTabCompleteSender().sendTabComplete(this.player, text);
                                // Returning without calling super keeps the packet from the
                                // server, so the only completion the player sees is the one sent
                                // here.
                                return;
                            }
                            this.blocker.getPlugin().getTabCompleteSender().sendTabComplete(this.player);
                        }
                        return;
                    }
                    // Text with a space is answered with player names instead of the server's own
                    // suggestions. The filter lowercases both sides and uses the entire typed
                    // text, slash and command included, as the required prefix of the name.
                    List<String> matches = Bukkit.getOnlinePlayers().stream()
                            .filter(p -> p.getName().toLowerCase()
                                    .startsWith(text.toLowerCase()))
                            .map(HumanEntity::getName)
                            .collect(Collectors.toList());
                    // Any match is sent as the suggestion list; matches.toArray allocates a String
                    // array of the right length when the passed one is too small.
                    if (matches.size() > 0) {
                        this.blocker.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.player, matches.toArray(new String[ints[0]]));
                        return;
                    }
                    // With no match, every online player's name is offered instead, in the order
                    // Bukkit returns them; with nobody online this sends an empty array.
                    this.blocker.getPlugin().getTabCompleteSender().sendCustomTabComplete(this.player,
                            Bukkit.getOnlinePlayers().stream().map(HumanEntity::getName)
                                    .toArray(String[]::new));
                    return;
                }
            }
        }
        // Forwarding to the next handler is what lets the server process every message not handled
        // above.
        super.channelRead(ctx, msg);
    }

    /**
     * Plain equality helper used by bootstrap to pick the exact lookup kind.
     */
    private static boolean equalsInt(int i, int i1) {
        return i == i1;
    }

    /**
     * Every wrapper below follows this pattern: read its own slot in Linkage.cells; on first use
     * build a call site by passing (lookup, name, MethodType) to the bootstrap handle through
     * Linkage.site, store the result or the LinkageError with Linkage.keep, then invoke the target
     * exactly. Because invokeExact demands an exact type match, the wrapper's parameter types and
     * the cast on the result must match the MethodType its type helper builds.
     */
    private static String readCompletionText(PacketPlayInTabComplete p0) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site already turns non-Error failures into BootstrapMethodError, a
                // LinkageError, so this catch also caches those; an Error that is not a
                // LinkageError escapes uncached and linking is retried on the next call.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readCompletionType()), null);
            } catch (LinkageError error) {
                // A cached error is rethrown by get() on every later call, so a failed link is not
                // attempted again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The String cast is part of the invokeExact signature,
            // (PacketPlayInTabComplete)String, and must match readCompletionType or a
            // WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping; pass never
            // returns, and the throw keyword only tells the compiler this path ends.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method itself once and caches it in slot 1, which every other wrapper
     * reads before linking its own slot.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup uses bootstrapType, (Lookup, String, MethodType)CallSite, the same
                // shape as the bootstrap method declared above.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TabBlocker_v1_10_R1$1.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted by Linkage.failure into the matching
                // LinkageError so they can be cached and rethrown like the other slots' errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Parameter order Lookup, String, MethodType is the order Linkage.site passes its arguments
     * in, and arguments[2] there is the MethodType that site checks the target against.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType readCompletionType() {
        Class<?>[] parameters = {PacketPlayInTabComplete.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; textMatchType is shared with equalsText, but the two keep separate slots and
     * therefore separate call sites even when their types are equal.
     */
    private static boolean textMatches(String p0, String p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textMatchType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType textMatchType() {
        Class<?>[] parameters = {String.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean hasPermission(Player p0, String p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", hasPermissionType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType hasPermissionType() {
        Class<?>[] parameters = {Player.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static Player getPlayer(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType playerType() {
        Class<?>[] parameters = {TabBlocker_v1_10_R1$1.class};
        return MethodType.methodType(Player.class, parameters);
    }

    private static boolean containsText(String p0, CharSequence p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", containsType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType containsType() {
        Class<?>[] parameters = {String.class, CharSequence.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 6 takes no arguments, so enabledType is an empty parameter list and invokeExact is
     * called with nothing.
     */
    private static boolean isBlockingEnabled() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", enabledType()), null);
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

    private static MethodType enabledType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean isBlocked(TabCompleteSender p0, String p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockedType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType blockedType() {
        Class<?>[] parameters = {TabCompleteSender.class, String.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static TabCompleteSender getSender(aplu p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", senderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType senderType() {
        Class<?>[] parameters = {aplu.class};
        return MethodType.methodType(TabCompleteSender.class, parameters);
    }

    private static aplu getPlugin(TabBlocker_v1_10_R1 p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType pluginType() {
        Class<?>[] parameters = {TabBlocker_v1_10_R1.class};
        return MethodType.methodType(aplu.class, parameters);
    }

    private static TabBlocker_v1_10_R1 getBlocker(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (TabBlocker_v1_10_R1) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType blockerType() {
        Class<?>[] parameters = {TabBlocker_v1_10_R1$1.class};
        return MethodType.methodType(TabBlocker_v1_10_R1.class, parameters);
    }

    private static void sendBlockedText(TabCompleteSender p0, Player p1, String p2) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendBlockedType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType sendBlockedType() {
        Class<?>[] parameters = {TabCompleteSender.class, Player.class, String.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * senderType is shared by getSender, getSenderFrom, getSenderOf, getSenderFor and getSenderTo;
     * each has its own slot (8, 12, 17, 33, 39), so each links through bootstrap independently.
     */
    private static TabCompleteSender getSenderFrom(aplu p0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", senderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu getPluginFrom(TabBlocker_v1_10_R1 p0) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_10_R1 getBlockerFrom(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (TabBlocker_v1_10_R1) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player getPlayerFrom(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void sendNotice(TabCompleteSender p0, Player p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noticeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType noticeType() {
        Class<?>[] parameters = {TabCompleteSender.class, Player.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static TabCompleteSender getSenderOf(aplu p0) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", senderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu getPluginOf(TabBlocker_v1_10_R1 p0) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_10_R1 getBlockerOf(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (TabBlocker_v1_10_R1) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player getPlayerOf(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * collectType declares Object as the return type, so the result is cast to Object and not to a
     * concrete list type; callers must cast it themselves.
     */
    private static Object collect(Stream p0, Collector p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", collectType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType collectType() {
        Class<?>[] parameters = {Stream.class, Collector.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Stream mapStream(Stream p0, Function p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType mapType() {
        Class<?>[] parameters = {Stream.class, Function.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    private static Stream filterStream(Stream p0, Predicate p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", filterType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType filterType() {
        Class<?>[] parameters = {Stream.class, Predicate.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    private static Stream streamOf(Collection p0) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType streamType() {
        Class<?>[] parameters = {Collection.class};
        return MethodType.methodType(Stream.class, parameters);
    }

    private static Collection getOnlinePlayers() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playersType()), null);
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

    private static MethodType playersType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Collection.class, parameters);
    }

    private static boolean equalsText(String p0, String p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textMatchType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lowerCase(String p0) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String getName(Player p0) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType nameType() {
        Class<?>[] parameters = {Player.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String lowerCaseOf(String p0) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Collector toNameList() {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nameListType()), null);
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

    private static MethodType nameListType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Collector.class, parameters);
    }

    private static int size(List p0) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sizeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType sizeType() {
        Class<?>[] parameters = {List.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * sendNames and sendNamesTo share sendNamesType, (TabCompleteSender, Player, String[])void;
     * void targets are invoked as a bare statement, since any cast would change the exact type.
     */
    private static void sendNames(TabCompleteSender p0, Player p1, String[] p2) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendNamesType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType sendNamesType() {
        Class<?>[] parameters = {TabCompleteSender.class, Player.class, String[].class};
        return MethodType.methodType(void.class, parameters);
    }

    private static TabCompleteSender getSenderFor(aplu p0) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", senderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu getPluginFor(TabBlocker_v1_10_R1 p0) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_10_R1 getBlockerFor(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (TabBlocker_v1_10_R1) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player getPlayerFor(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Both parameters and the result are typed Object[] and List to match toArrayType exactly; a
     * String[] passed as p1 is still accepted because the static type here is Object[].
     */
    private static Object[] toArray(List p0, Object[] p1) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArrayType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType toArrayType() {
        Class<?>[] parameters = {List.class, Object[].class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static void sendNamesTo(TabCompleteSender p0, Player p1, String[] p2) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendNamesType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabCompleteSender getSenderTo(aplu p0) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", senderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (TabCompleteSender) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static aplu getPluginTo(TabBlocker_v1_10_R1 p0) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (aplu) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static TabBlocker_v1_10_R1 getBlockerTo(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", blockerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (TabBlocker_v1_10_R1) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Player getPlayerTo(TabBlocker_v1_10_R1$1 p0) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * toArrayIntType returns Object[], so callers receive Object[] even when the IntFunction
     * builds a String[].
     */
    private static Object[] toStringArray(Stream p0, IntFunction p1) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toArrayIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType toArrayIntType() {
        Class<?>[] parameters = {Stream.class, IntFunction.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Stream mapNames(Stream p0, Function p1) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Stream streamNames(Collection p0) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", streamType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (Stream) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 46 is the last index; cells has 47 slots, so every index from 0 to 46 used by the
     * wrappers is in range and each is used by exactly one wrapper.
     */
    private static Collection listPlayers() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playersType()), null);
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

    // Per-slot cache of resolved call sites or the linkage error that occurred.
    private static final class Linkage {
        /**
         * One slot per wrapper; a slot holds null until its first link attempt finishes, then a
         * Linkage that never changes.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(47);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is meant to be set: the wrappers pass either a result
         * with null error or null value with an error.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so if two threads link the same slot at
         * once the first stored Linkage wins and both return it; the losing thread's result is
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError itself, the same instance each time, rather than a new
         * exception.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks the result the way linking a
         * dynamic call site does: a non-CallSite result, null included, gives ClassCastException,
         * and a target whose type differs from arguments[2] gives WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The comparison uses the MethodType the wrapper built, so a bootstrap that
                // resolves a member with a different descriptor fails here instead of later at
                // invokeExact.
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
         * Variant for constant values: requires a bootstrap with at least two parameters whose
         * first is a Lookup, invokes it, then passes the result through MethodHandles.identity of
         * the class in arguments[2], which casts or converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(...).invoke applies the usual invoke conversions, so a wrong result
                // type surfaces as ClassCastException, which the catch below wraps in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that resolving the same member from
         * bytecode would raise. A LinkageError cause is returned as is; otherwise
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError, each keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {   error = new IllegalAccessError(thrown.getMessage()); }
            if (thrown instanceof NoSuchMethodException) {    error = new NoSuchMethodError(thrown.getMessage()); }
            if (thrown instanceof NoSuchFieldException) {     error = new NoSuchFieldError(thrown.getMessage()); }
            // The cause is the original exception's own cause when there is one, else the
            // exception itself, so the stack trace still shows where the lookup failed.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is unchecked and erased, so the throwable is thrown exactly as it came; at
         * call sites T is inferred as RuntimeException, which lets checked exceptions leave
         * methods that do not declare them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
