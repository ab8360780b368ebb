/*
 * Trims the command list a server sends to a player. Players with the bypass permission keep the
 * full list; everyone else has it cleared and, when the whitelist is on, gets back only the
 * whitelisted commands that apply to their world and that they may use. The static initializer
 * fills a shared int table, and every other static helper indexes through it. Further static
 * helpers decode Base64 fragments with XOR, AES or DES into strings, arrange those strings as
 * member specs, and resolve the specs into method handles in bootstrap. Per-slot Linkage cells
 * cache each resolved call site or its linking error, and the decoding steps must run in the order
 * initFragments, initStrings, initSpecs, since each reads what the previous one filled.
 */
package me.Entity303.AntiPluginLookUp.HigherVersions;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.AntiPluginLookUp.Main.aplu;
import me.Entity303.AntiPluginLookUp.WhitelistedCommands.WhitelistedCommand;
import me.Entity303.AntiPluginLookUp.WhitelistedCommands.WhitelistedCommandManager;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandSendEvent;

/**
 * Instances carry no fields of their own. All state lives in the static tables below, which the
 * decoding, spec and linking helpers share, so every listener instance sees the same values.
 */
public class PlayerCommandSendListener implements Listener 
{
    /**
     * Filled once by initConstants during class initialization. Array indices, the cipher mode and
     * the DES key length all pass through this table, so it must exist before any other static
     * helper runs. For example, constants[1] is " ".length() = 1 and constants[2] is 1 << 1 = 2.
     */
    private static int[] constants;
    /**
     * Base64 pieces that initFragments cuts from the source file name. initStrings reads them in
     * pairs of text and key, then releases the array by setting it to null.
     */
    private static String[] fragments;
    /**
     * Member descriptions, indexed by the decimal call-site name that bootstrap parses. initSpecs
     * copies them out of strings, so initStrings must have run first.
     */
    private static String[] specs;
    /**
     * Decoded text, one slot per fragment pair. Besides the values copied into specs, the slot at
     * constants[9] = 9 holds the separator that bootstrap splits each spec on.
     */
    private static String[] strings;
    /**
     * Field types for getter and setter specs. bootstrap picks an entry by the number in a spec's
     * third part. The array is allocated at the end of initSpecs.
     */
    private static Class[] classes;

    /**
     * Bukkit fires this event before it sends the list of commands the client may offer, and edits
     * to event.getCommands() change what the player sees. The check order matters: the bypass test
     * returns before anything is touched, so bypass holders keep the server's list unchanged.
     */
    @EventHandler
    public void onPlayerCommandSend(PlayerCommandSendEvent event)
    {
        if (event.getPlayer().hasPermission(aplu.BYPASS_PERMISSION))
        {
            return;
        }
        // The list is cleared before the whitelist test. With the whitelist disabled, the player
        // therefore receives an empty list rather than the full one.
        event.getCommands().clear();
        if (!aplu.isWhitelistEnabled())
        {
            return;
        }
        // Only the filtered names come back. A command that isn't on the whitelist, or that fails
        // its world or permission test, stays hidden even if the player could otherwise run it.
        event.getCommands().addAll(getCommands(event.getPlayer()));
    }

    /**
     * Builds a fresh list from the whitelist manager's entries, with no duplicate check, so two
     * entries that yield the same name are both added. An entry qualifies when it is global or
     * lists the player's current world, and it must also pass its permission test when it has one.
     */
    private Collection<String> getCommands(Player player)
    {
        Collection<String> commands = new ArrayList<>();
        aplu.getWhitelistedCommandManager().getWhitelistedCommands().forEach(command ->
        {
            // A global entry skips the world test entirely. Only the permission flag decides it.
            if (command.isGlobal())
            {
                // With the permission flag set, a player lacking command.getPermission() gets
                // nothing for this entry. With it unset, everyone in scope gets the name.
                if (command.isPermissionNeeded())
                {
                    if (player.hasPermission(command.getPermission()))
                    {
                        // replaceFirst removes just the first "/": "/spawn" becomes "spawn",
                        // "//wand" becomes "/wand", and a name without a slash, such as "home", is
                        // unchanged. The first argument is a regex, but "/" has no special meaning
                        // there.
                        commands.add(command.getCommand().replaceFirst("/", ""));
                    }
                }
                else
                {
                    commands.add(command.getCommand().replaceFirst("/", ""));
                }
            }
            else if (command.getWorlds().contains(player.getWorld().getName().toLowerCase()))
            {
                if (command.isPermissionNeeded())
                {
                    if (player.hasPermission(command.getPermission()))
                    {
                        commands.add(command.getCommand().replaceFirst("/", ""));
                    }
                }
                else
                {
                    commands.add(command.getCommand().replaceFirst("/", ""));
                }
            }
        });
        // An empty result is possible and valid. In that case the caller adds nothing, and the
        // player's list stays empty after the earlier clear.
        return commands;
    }

    static 
    {
        // Runs when the class is initialized, before the event handler or any helper can read
        // constants. The other init steps aren't chained here.
        initConstants();
    }

    /**
     * Base64-decodes the first argument to UTF-8 text, then XORs each character with a key
     * character. The key position cycles as n % key length, so a key of length 2 pairs input
     * positions 0, 1, 2, 3 with key positions 0, 1, 0, 1. Because XOR with the same value undoes
     * itself, applying the same key to the output restores the input.
     */
    private static String xorDecode(String string, String string2) 
    {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] arrc = string2.toCharArray();
        // Both counters start at constants[0], which evaluates to 40 & ~40 = 0. n walks the key
        // and n3 walks the input, and they advance together.
        int n = constants[0];
        char[] arrc2 = string.toCharArray();
        int n2 = arrc2.length;
        int n3 = constants[0];
        while (lessThan(n3, n2)) {
            final char c = arrc2[n3];
            // XOR of two chars produces an int. The cast back to char keeps the low 16 bits, which
            // is the full width of both operands, so no information is lost.
            stringBuilder.append((char)(c ^ arrc[n % arrc.length]));
            "".length();
            ++n;
            ++n3;
            "".length();
            if (((0x17 ^ 0x3C) & ~(0xEA ^ 0xC1)) < -" ".length()) {
                return null;
            }
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * lessThan, lessOrEqual and isEqual are plain int comparisons. The XOR loop and bootstrap's
     * kind dispatch route their tests through them.
     */
    private static boolean lessThan(int n, int n2)
    {
        return n < n2;
    }

    private static boolean lessOrEqual(int n, int n2)
    {
        return n <= n2;
    }

    private static boolean isEqual(int n, int n2)
    {
        return n == n2;
    }

    // The encrypted string fragments are carried in this class's source file name.
    private static void initFragments() 
    {
        // A new Exception's stack trace begins at the frame where it was created. Index
        // constants[0] = 0 is therefore initFragments itself, and getFileName() gives the source
        // file name recorded for this class.
        String string = new Exception().getStackTrace()[constants[0]].getFileName();
        fragments = string.substring(string.indexOf("") + constants[1], string.lastIndexOf("")).split("");
    }

    /**
     * Hashes the key text with MessageDigest and uses the whole digest as an AES key, so the
     * digest length must be a valid AES key size (16, 24 or 32 bytes). Mode constants[2] = 2
     * equals Cipher.DECRYPT_MODE. The Base64 input is decrypted and read as UTF-8.
     */
    private static String decryptAes(String string, String string2)
    {
        try
        {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            // Any failure is printed and turned into null, from bad Base64 and wrong key length
            // through padding errors. The matching strings slot then holds null, and later code
            // that splits or parses it throws a NullPointerException.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as decryptAes, except the digest is cut to constants[8] = 1 << 3 = 8 bytes. Eight
     * bytes is the DES key length that SecretKeySpec and Cipher expect here.
     */
    private static String decryptDes(String string, String string2) 
    {
        try 
        {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) 
        {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same digest-to-key, decrypt-mode and Base64-to-UTF-8 steps as the AES and DES
     * variants, with the whole digest as key. It also reports failure by printing the exception
     * and returning null.
     */
    private static String decryptDefault(String string, String string2) 
    {
        try 
        {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) 
        {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Sized by constants[30], which works out as ((49 << 1) ^ 109) << 1 = (98 ^ 109) << 1 = 15 <<
     * 1 = 30, so slots 0 to 29 exist. It needs fragments filled by initFragments, and each call
     * reads one ciphertext fragment and one key fragment.
     */
    private static void initStrings() 
    {
        strings = new String[constants[30]];
        strings[constants[0]] = decryptDes(fragments[constants[0]], fragments[constants[1]]);
        strings[constants[1]] = decryptDes(fragments[constants[2]], fragments[constants[3]]);
        strings[constants[2]] = decryptAes(fragments[constants[4]], fragments[constants[5]]);
        strings[constants[3]] = decryptDes(fragments[constants[6]], fragments[constants[7]]);
        strings[constants[4]] = xorDecode(fragments[constants[8]], fragments[constants[9]]);
        // The constant table isn't the identity map. constants[5] is 5 but constants[12] is (5 <<
        // 1) = 10, so this line writes slot 5 from fragments 10 and 13. Read each index through
        // the table rather than by its array position.
        strings[constants[5]] = decryptDefault(fragments[constants[12]], fragments[constants[13]]);
        strings[constants[6]] = decryptAes(fragments[constants[11]], fragments[constants[14]]);
        strings[constants[7]] = decryptAes(fragments[constants[16]], fragments[constants[17]]);
        strings[constants[8]] = decryptDefault(fragments[constants[15]], fragments[constants[18]]);
        strings[constants[9]] = decryptAes(fragments[constants[19]], fragments[constants[20]]);
        strings[constants[12]] = decryptDefault(fragments[constants[10]], fragments[constants[21]]);
        strings[constants[13]] = decryptDefault("", "");
        strings[constants[11]] = decryptAes("", "");
        strings[constants[14]] = decryptDefault("", "");
        strings[constants[16]] = decryptDes("", "");
        strings[constants[17]] = decryptAes("", "");
        strings[constants[15]] = decryptAes("", "");
        strings[constants[18]] = decryptDes("", "");
        strings[constants[19]] = xorDecode("", "");
        strings[constants[20]] = decryptDes("", "");
        strings[constants[10]] = decryptDefault("", "");
        strings[constants[21]] = decryptAes("", "");
        strings[constants[22]] = xorDecode("", "");
        strings[constants[23]] = xorDecode("", "");
        strings[constants[24]] = decryptAes("", "");
        strings[constants[25]] = xorDecode("", "");
        strings[constants[26]] = decryptDes("", "");
        strings[constants[27]] = xorDecode("", "");
        strings[constants[28]] = decryptDefault("", "");
        strings[constants[29]] = decryptAes("", "");
        // Clearing fragments means a second initStrings call would throw a NullPointerException on
        // the first fragments access. The method is one-shot.
        fragments = null;
    }

    /**
     * Each entry comes from XOR, shift and AND on literals, with " ".length() = 1 and "
     * ".length() = 3 used as small operands. In Java, << binds tighter than ^ and &. For example,
     * constants[9] = (0x33 ^ 0x50) ^ ((0xBC ^ 0x89) << 1) = 99 ^ 106 = 9.
     */
    private static void initConstants() 
    {
        constants = new int[31];
        constants[0] = (0x11 ^ 0x14) << "   ".length() & ~((0xAA ^ 0xAF) << "   ".length());
        constants[1] = " ".length();
        constants[2] = " ".length() << " ".length();
        constants[3] = "   ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = 8 ^ 0xD;
        constants[6] = "   ".length() << " ".length();
        constants[7] = 0x5C ^ 0x5B;
        constants[8] = " ".length() << "   ".length();
        constants[9] = 0x33 ^ 0x50 ^ (0xBC ^ 0x89) << " ".length();
        // Worked value: (9 ^ 0xC) = 5, and 5 << (1 << 1) = 5 << 2 = 20. This is the length
        // initSpecs gives the specs array.
        constants[10] = (9 ^ 0xC) << (" ".length() << " ".length());
        // Worked value: 3 << 2 = 12. Together with constants[12] = 10, this is why index and value
        // differ in several slots.
        constants[11] = "   ".length() << (" ".length() << " ".length());
        constants[12] = (0x76 ^ 0x73) << " ".length();
        // Worked value: (0x1B << 2) ^ 0x67 = 108 ^ 103 = 11. The subtraction-free XOR form means
        // the result depends on every bit of both terms.
        constants[13] = (0xDB ^ 0xC0) << (" ".length() << " ".length()) ^ (0x7E ^ 0x19);
        constants[14] = (0xBB ^ 0xA6) << (" ".length() << " ".length()) ^ (0x21 ^ 0x58);
        constants[15] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        constants[16] = (0x12 ^ 0x15) << " ".length();
        constants[17] = (0x2D ^ 0x38) << (" ".length() << " ".length()) ^ (0x2E ^ 0x75);
        constants[18] = 0x6E ^ 0x7F;
        constants[19] = ((0x98 ^ 0xBB) << (" ".length() << " ".length()) ^ 14 + 88 - 5 + 36) << " ".length();
        constants[20] = (0xB5 ^ 0xA8) << (" ".length() << " ".length()) ^ (0xC9 ^ 0xAE);
        constants[21] = 0x6F ^ 0x44 ^ (0xF ^ 0x10) << " ".length();
        constants[22] = (0x77 ^ 0x7C) << " ".length();
        // Worked value: (0x91 ^ 0xA6) = 55, 1 << (0xB8 ^ 0xBD) = 1 << 5 = 32, and 55 ^ 32 = 23.
        // Here << is applied before either ^.
        constants[23] = 0x91 ^ 0xA6 ^ " ".length() << (0xB8 ^ 0xBD);
        constants[24] = "   ".length() << "   ".length();
        constants[25] = 0x4E ^ 0x57;
        constants[26] = (0xC2 ^ 0x8F ^ " ".length() << ("   ".length() << " ".length())) << " ".length();
        constants[27] = 0x35 ^ 0x2E;
        constants[28] = ((0x78 ^ 0x71) << (" ".length() << (" ".length() << " ".length())) ^ 73 + 145 - 94 + 27) << (" ".length() << " ".length());
        constants[29] = 0x8A ^ 0x97;
        constants[30] = ((0x46 ^ 0x77) << " ".length() ^ (0xEC ^ 0x81)) << " ".length();
    }

    /**
     * Needs strings filled by initStrings. specs gets constants[10] = 20 slots, and each line
     * copies one decoded string into a shuffled position. For example, specs[constants[11]] is
     * specs[12], and it receives strings[constants[12]], which is strings[10].
     */
    private static void initSpecs() 
    {
        specs = new String[constants[10]];
        specs[constants[11]] = strings[constants[12]];
        specs[constants[13]] = strings[constants[13]];
        specs[constants[7]] = strings[constants[11]];
        specs[constants[2]] = strings[constants[14]];
        specs[constants[15]] = strings[constants[16]];
        specs[constants[0]] = strings[constants[17]];
        specs[constants[8]] = strings[constants[15]];
        specs[constants[14]] = strings[constants[18]];
        specs[constants[4]] = strings[constants[19]];
        // constants[19] works out as ((35 << 2) ^ 133) << 1 = (140 ^ 133) << 1 = 9 << 1 = 18, and
        // constants[20] is 19. These two lines fill specs[18] and specs[19], the last slots of the
        // 20.
        specs[constants[19]] = strings[constants[20]];
        specs[constants[6]] = strings[constants[10]];
        specs[constants[3]] = strings[constants[21]];
        specs[constants[17]] = strings[constants[22]];
        specs[constants[5]] = strings[constants[23]];
        specs[constants[16]] = strings[constants[24]];
        specs[constants[18]] = strings[constants[25]];
        specs[constants[12]] = strings[constants[26]];
        specs[constants[9]] = strings[constants[27]];
        specs[constants[1]] = strings[constants[28]];
        specs[constants[20]] = strings[constants[29]];
        // classes is allocated only here. bootstrap's field branch indexes it, so any getter or
        // setter spec depends on initSpecs having run.
        classes = new Class[constants[0]];
    }

    // A member spec holds owner, name, descriptor or class index and a kind marker whose length selects the lookup.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
            throws NoSuchMethodException, IllegalAccessException
    {
        try
        {
            // The call-site name must be a decimal index into specs, or parseInt throws and the
            // catch below returns null. The separator goes to String.split, which treats it as a
            // regular expression.
            String[] parts = specs[Integer.parseInt(name)].split(strings[constants[9]]);
            // parts[0] is loaded with Class.forName, which also initializes that class if needed.
            // parts[1] is the member name, and the length of parts[3] (not its content) picks the
            // lookup kind.
            Class<?> owner = Class.forName(parts[constants[0]]);
            String memberName = parts[constants[1]];
            MethodHandle handle = null;
            int kind = parts[constants[3]].length();
            // Kinds 0 to 2 are methods, and parts[2] is then a JVM descriptor such as
            // "(Ljava/lang/String;)Z", resolved with this class's loader. Kind 2 selects
            // findVirtual; kinds 0 and 1 both select findStatic.
            if (lessOrEqual(kind, constants[2]))
            {
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[constants[2]],
                        PlayerCommandSendListener.class.getClassLoader());
                if (isEqual(kind, constants[2]))
                {
                    handle = lookup.findVirtual(owner, memberName, methodType);
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) < " ".length() << (" ".length() << " ".length())) {
                        return null;
                    }
                }
                else
                {
                    handle = lookup.findStatic(owner, memberName, methodType);
                }
                "".length();
                if (-" ".length() != -" ".length()) {
                    return null;
                }
            }
            else
            {
                // Kinds above 2 are fields, and parts[2] is then a decimal index into classes
                // giving the field type. Kind 3 is an instance getter, 4 a static getter, 5 an
                // instance setter, and any other length a static setter.
                Class fieldType = classes[Integer.parseInt(parts[constants[2]])];
                if (isEqual(kind, constants[3]))
                {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                    "".length();
                    if ("   ".length() == 0) {
                        return null;
                    }
                }
                else if (isEqual(kind, constants[4]))
                {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                    "".length();
                    if (" ".length() << (" ".length() << " ".length()) < 0) {
                        return null;
                    }
                }
                else if (isEqual(kind, constants[5]))
                {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                    "".length();
                    if (-"  ".length() > 0) {
                        return null;
                    }
                }
                else
                {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // ConstantCallSite fixes the target for good, so a spec is resolved once per linked
            // call site. A null handle cannot reach this line, because every branch above assigns
            // one or throws.
            return new ConstantCallSite(handle);
        }
        catch (Exception exception)
        {
            // Printing and returning null means linkSite receives a non-CallSite. It then throws
            // ClassCastException inside its own try, which is rewrapped as BootstrapMethodError
            // and cached by the caller.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * One-shot cache cell holding either a linked value or the LinkageError from linking it. A
     * failed link is stored and rethrown on every later use instead of being retried.
     */
    private static final class Linkage {

        /**
         * Thirty-six slots. Slot 1 holds the bootstrap handle, and each helper below owns one
         * other fixed slot; two helpers sharing a slot would see each other's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(36);
        final Object value;
        final LinkageError error;

        Linkage(Object o, LinkageError linkageError) {
            this.value = o;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet against null makes the first writer win when threads race. Reading the
            // cell back, rather than returning the new object, ensures every racer ends up using
            // that same winner.
            PlayerCommandSendListener.Linkage.cells.compareAndSet(n, null, new PlayerCommandSendListener.Linkage(object, linkageError));
            return PlayerCommandSendListener.Linkage.cells.get(n);
        }

        Object get() {
            // A stored error is rethrown as the same object each time, so its stack trace points
            // to the first linking attempt rather than the current call.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * objectArray is (lookup, name, type), passed straight to the bootstrap handle. The result
         * must be a CallSite whose target type equals the requested MethodType exactly, or a
         * WrongMethodTypeException is thrown.
         */
        static Object linkSite(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    if (((CallSite) object).getTarget().type().equals(objectArray[2]))
                        return object;
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle whose first parameter is a Lookup and that takes at least two
         * arguments. The handle's result is then passed through MethodHandles.identity of the
         * class in objectArray[2], which converts it to that type or fails with a
         * ClassCastException that gets wrapped.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2
                        || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) objectArray[2])
                        .invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable2) {
                throw new BootstrapMethodError(throwable2);
            }
        }

        /**
         * Maps reflective failures to the matching linkage errors: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. A LinkageError
         * already carried as the cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            // The original cause is kept when there is one, and the reflective exception itself
            // otherwise. This way the stack trace of the real failure survives the conversion.
            linkageError.initCause((cause.getCause() == null) ? (Throwable) cause : cause.getCause());
            return linkageError;
        }

        /**
         * The cast to T is erased, so the throwable is rethrown unchanged, including checked ones,
         * from methods that don't declare them. The RuntimeException return type only lets callers
         * write throw pass(t) so the compiler sees that branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable2) throws T {
            throw (T) throwable2;
        }
    }

    /**
     * Looks up a static method of this class with bootstrap's signature and caches the handle in
     * cell 1. Lookup failures become a cached LinkageError through failure or directly, so later
     * calls rethrow it rather than searching again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null)
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerCommandSendListener.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException linkageError) {
                cell = Linkage.keep(1, null, Linkage.failure(linkageError));
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(1, null, linkageError);
            }
        return (MethodHandle) cell.get();
    }

    /**
     * Must match bootstrap's declared parameters (Lookup, String, MethodType) and its CallSite
     * return. If either side changes alone, findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Each helper below follows one pattern. On first use it links a call site into its own cell
     * through bootstrapHandle and linkSite with the helper's MethodType, then calls the target
     * with invokeExact. This one uses cell 0 and type (List, Consumer)void.
     */
    private static void forEachCommand(List list, Consumer<WhitelistedCommand> consumer) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null)
            try {
                cell = Linkage.keep(0, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", forEachCommandType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(0, null, linkageError);
            }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(list, consumer);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Must stay in step with the argument types forEachCommand passes to invokeExact, since
     * linkSite compares the linked target's type against this value.
     */
    private static MethodType forEachCommandType() {
        Class<?>[] parameters = { List.class, Consumer.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2, type (WhitelistedCommandManager)List. The (List) cast on the result is part of the
     * exact call type and must remain List.
     */
    private static List getWhitelistedCommands(WhitelistedCommandManager whitelistedCommandManager) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null)
            try {
                cell = Linkage.keep(2, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", whitelistedCommandsType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(2, null, linkageError);
            }
        try {
            return (List) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommandManager);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType whitelistedCommandsType() {
        Class<?>[] parameters = { WhitelistedCommandManager.class };
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Cell 3, type ()WhitelistedCommandManager. It takes no arguments, so the linked target must
     * be a static method or a static getter.
     */
    private static WhitelistedCommandManager getCommandManager() {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null)
            try {
                cell = Linkage.keep(3, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandManagerType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(3, null, linkageError);
            }
        try {
            return (WhitelistedCommandManager) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType commandManagerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(WhitelistedCommandManager.class, parameters);
    }

    /**
     * Cell 4, type (WhitelistedCommand)boolean. The (boolean) cast makes the exact return type
     * primitive boolean, not Boolean.
     */
    private static boolean isEnabled(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null)
            try {
                cell = Linkage.keep(4, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(4, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Shared by several helpers, but each of them links its own cell. Editing this type changes
     * all of those call sites at once.
     */
    private static MethodType commandBooleanType() {
        Class<?>[] parameters = { WhitelistedCommand.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 5. Same type as isEnabled, but it is linked and cached separately, so the two can
     * resolve to different members.
     */
    private static boolean isVisible(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null)
            try {
                cell = Linkage.keep(5, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(5, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 6, type (Player, String)boolean. It shares its type with hasBypass and
     * hasPermissionOfEvent, each of which has its own cell.
     */
    private static boolean hasAccess(Player player, String string) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null)
            try {
                cell = Linkage.keep(6, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", playerStringBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(6, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(player, string);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType playerStringBooleanType() {
        Class<?>[] parameters = { Player.class, String.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 7, type (WhitelistedCommand)String, shared with several other single-command getters
     * below.
     */
    private static String getPermission(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null)
            try {
                cell = Linkage.keep(7, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandStringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(7, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType commandStringType() {
        Class<?>[] parameters = { WhitelistedCommand.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 8, type (Collection, Object)boolean. The parameters are declared with those raw types
     * so the call matches the linked type exactly.
     */
    private static boolean addCommand(Collection collection, Object object) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null)
            try {
                cell = Linkage.keep(8, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", collectionObjectBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(8, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(collection, object);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType collectionObjectBooleanType() {
        Class<?>[] parameters = { Collection.class, Object.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 9, type (String, String, String)String. Argument order is passed through unchanged to
     * the linked target.
     */
    private static String replaceText(String string, String string2, String string3) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null)
            try {
                cell = Linkage.keep(9, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringTripleType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(9, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(string, string2, string3);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType stringTripleType() {
        Class<?>[] parameters = { String.class, String.class, String.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 10, linked with commandStringType like getPermission, but cached independently.
     */
    private static String getAlias(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null)
            try {
                cell = Linkage.keep(10, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandStringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(10, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 11, same type as addCommand, with its own cached call site.
     */
    private static boolean addFallbackCommand(Collection collection, Object object) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null)
            try {
                cell = Linkage.keep(11, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", collectionObjectBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(11, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(collection, object);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 12, three-String type shared with replaceText, replaceSuffix and replaceTemplate.
     */
    private static String replacePrefix(String string, String string2, String string3) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null)
            try {
                cell = Linkage.keep(12, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringTripleType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(12, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(string, string2, string3);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 13, (WhitelistedCommand)String, with its own cell.
     */
    private static String getDescription(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null)
            try {
                cell = Linkage.keep(13, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandStringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(13, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 14, type (List, Object)boolean. The first parameter is List rather than Collection,
     * which makes it a different exact type from addCommand.
     */
    private static boolean contains(List list, Object object) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null)
            try {
                cell = Linkage.keep(14, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", listObjectBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(14, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(list, object);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType listObjectBooleanType() {
        Class<?>[] parameters = { List.class, Object.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 15, type (WhitelistedCommand)List. The result cast to List must match.
     */
    private static List getArguments(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null)
            try {
                cell = Linkage.keep(15, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandListType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(15, null, linkageError);
            }
        try {
            return (List) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType commandListType() {
        Class<?>[] parameters = { WhitelistedCommand.class };
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Cell 16, type (String)String, the only helper using stringType.
     */
    private static String formatWorldName(String string) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null)
            try {
                cell = Linkage.keep(16, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(16, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(string);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType stringType() {
        Class<?>[] parameters = { String.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 17, type (World)String.
     */
    private static String getWorldName(World world) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null)
            try {
                cell = Linkage.keep(17, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", worldNameType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(17, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(world);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType worldNameType() {
        Class<?>[] parameters = { World.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 18, linked with worldStringType, whose actual shape is (Player)World. The (World) cast
     * below must match that return type.
     */
    private static World getWorld(Player player) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null)
            try {
                cell = Linkage.keep(18, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", worldStringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(18, null, linkageError);
            }
        try {
            return (World) ((CallSite) cell.get()).getTarget().invokeExact(player);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType worldStringType() {
        Class<?>[] parameters = { Player.class };
        return MethodType.methodType(World.class, parameters);
    }

    /**
     * Cell 19, (WhitelistedCommand)boolean, linked separately from isEnabled and isVisible.
     */
    private static boolean isHidden(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null)
            try {
                cell = Linkage.keep(19, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(19, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 20, (Player, String)boolean, with its own cell.
     */
    private static boolean hasBypass(Player player, String string) {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null)
            try {
                cell = Linkage.keep(20, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", playerStringBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(20, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(player, string);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 21, (WhitelistedCommand)String.
     */
    private static String getPrefix(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null)
            try {
                cell = Linkage.keep(21, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandStringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(21, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 22, (Collection, Object)boolean.
     */
    private static boolean addAliasCommand(Collection collection, Object object) {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null)
            try {
                cell = Linkage.keep(22, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", collectionObjectBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(22, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(collection, object);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 23, three-String type.
     */
    private static String replaceSuffix(String string, String string2, String string3) {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null)
            try {
                cell = Linkage.keep(23, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringTripleType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(23, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(string, string2, string3);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 24, (WhitelistedCommand)String.
     */
    private static String getSuffix(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null)
            try {
                cell = Linkage.keep(24, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandStringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(24, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 25, (Collection, Object)boolean.
     */
    private static boolean addPrefixedCommand(Collection collection, Object object) {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null)
            try {
                cell = Linkage.keep(25, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", collectionObjectBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(25, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(collection, object);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 26, three-String type.
     */
    private static String replaceTemplate(String string, String string2, String string3) {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null)
            try {
                cell = Linkage.keep(26, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", stringTripleType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(26, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(string, string2, string3);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 27, (WhitelistedCommand)String.
     */
    private static String getPattern(WhitelistedCommand whitelistedCommand) {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null)
            try {
                cell = Linkage.keep(27, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", commandStringType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(27, null, linkageError);
            }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(whitelistedCommand);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 28, (Player, String)boolean.
     */
    private static boolean hasPermissionOfEvent(Player player, String string) {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null)
            try {
                cell = Linkage.keep(28, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", playerStringBooleanType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(28, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(player, string);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 29, type (PlayerCommandSendEvent)Player, which it shares with getEventPlayerOf in cell
     * 35.
     */
    private static Player getEventPlayer(PlayerCommandSendEvent playerCommandSendEvent) {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null)
            try {
                cell = Linkage.keep(29, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", eventPlayerType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(29, null, linkageError);
            }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(
                    playerCommandSendEvent);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType eventPlayerType() {
        Class<?>[] parameters = { PlayerCommandSendEvent.class };
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Cell 30, type (Collection)void. invokeExact with no result use fits the void return.
     */
    private static void clearCommands(Collection collection) {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null)
            try {
                cell = Linkage.keep(30, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", collectionVoidType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(30, null, linkageError);
            }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(collection);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType collectionVoidType() {
        Class<?>[] parameters = { Collection.class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 31, type (PlayerCommandSendEvent)Collection, which it shares with getEventCommandsOf in
     * cell 34. The two are linked and cached separately.
     */
    private static Collection getEventCommands(PlayerCommandSendEvent playerCommandSendEvent) {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null)
            try {
                cell = Linkage.keep(31,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                eventCollectionType()),
                        null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(31, null, linkageError);
            }
        try {
            return (Collection) ((CallSite) cell.get()).getTarget().invokeExact(
                    playerCommandSendEvent);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType eventCollectionType() {
        Class<?>[] parameters = { PlayerCommandSendEvent.class };
        return MethodType.methodType(Collection.class, parameters);
    }

    /**
     * Cell 32, type ()boolean, with no arguments, like getCommandManager.
     */
    private static boolean isDisabled() {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null)
            try {
                cell = Linkage.keep(32, Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", booleanNoArgsType()), null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(32, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType booleanNoArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 33, type (Collection, Collection)boolean. Both parameters are declared as raw
     * Collection to keep the exact type.
     */
    private static boolean addAllCommands(Collection collection, Collection collection2) {
        Linkage cell = Linkage.cells.get(33);
        if (cell == null)
            try {
                cell = Linkage.keep(33,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                collectionPairBooleanType()),
                        null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(33, null, linkageError);
            }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(collection,
                    collection2);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    private static MethodType collectionPairBooleanType() {
        Class<?>[] parameters = { Collection.class, Collection.class };
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 34. Same type as getEventCommands, but a separate call site with its own cached result
     * or error.
     */
    private static Collection getEventCommandsOf(PlayerCommandSendEvent playerCommandSendEvent) {
        Linkage cell = Linkage.cells.get(34);
        if (cell == null)
            try {
                cell = Linkage.keep(34,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                eventCollectionType()),
                        null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(34, null, linkageError);
            }
        try {
            return (Collection) ((CallSite) cell.get()).getTarget().invokeExact(
                    playerCommandSendEvent);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }

    /**
     * Cell 35, the last slot of the 36 in Linkage.cells. Adding another helper would need the
     * array enlarged first.
     */
    private static Player getEventPlayerOf(PlayerCommandSendEvent playerCommandSendEvent) {
        Linkage cell = Linkage.cells.get(35);
        if (cell == null)
            try {
                cell = Linkage.keep(35,
                        Linkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                eventPlayerType()),
                        null);
            } catch (LinkageError linkageError) {
                cell = Linkage.keep(35, null, linkageError);
            }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(
                    playerCommandSendEvent);
        } catch (Throwable throwable2) {
            throw Linkage.pass(throwable2);
        }
    }
}
