/*
 * Sends tab-completion packets to a player on the v1_9_R1 server classes. The three public
 * overrides build a PacketPlayOutTabComplete, either from suggestions the parent's getCommands
 * works out or from an array the caller supplies, and write it straight to the player's
 * PlayerConnection. Around them sit static tables that the helper methods share: ints supplies
 * indices, encoded is turned into decoded, and decoded fills names. A bootstrap method turns one
 * names entry into a method or field handle. Private helpers link call sites lazily through that
 * bootstrap and cache each one in its own Linkage.CELLS slot.
 */
package me.Entity303.AntiPluginLookUp.Utils;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.server.v1_9_R1.EntityPlayer;
import net.minecraft.server.v1_9_R1.Packet;
import net.minecraft.server.v1_9_R1.PacketPlayOutTabComplete;
import net.minecraft.server.v1_9_R1.PlayerConnection;

import org.bukkit.craftbukkit.v1_9_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class TabCompleteSender_v1_9_R1 extends TabCompleteSender {

    /**
     * Index table that the other static helpers use instead of literal numbers; the static
     * initializer fills it first, so every other table and helper depends on it.
     */
    private static int[] ints;
    /**
     * Filled by initDecoded; the entry at ints[0] is the separator that bootstrap splits names
     * entries on, and the other entries are copied into names.
     */
    private static String[] decoded;
    /**
     * Raw pieces produced by initSourceStrings; initDecoded reads them in (text, key) pairs and
     * then clears the reference.
     */
    private static String[] encoded;
    /**
     * Entries looked up by the decimal index that bootstrap receives as its name; each splits into
     * owner class, member name, a kind marker and either a method descriptor or an index into
     * classes.
     */
    private static String[] names;
    /**
     * Field types for getter and setter lookups, chosen by the numeric fourth part of a names
     * entry.
     */
    private static Class[] classes;

    /**
     * Plain wrappers over the int operators; they are used by the decoding loop and bootstrap's
     * dispatch and add no behaviour of their own.
     */
    private static boolean intEquals(int i1, int i2) {
        return i1 == i2;
    }
    private static boolean intLessOrEqual(int i1, int i2) {
        return i1 <= i2;
    }

    @Override
    public void sendTabComplete(Player player, String command) {
        // The cast to CraftPlayer ties this to the CraftBukkit implementation, so any other Player
        // implementation causes a ClassCastException here.
        PacketPlayOutTabComplete packet = new PacketPlayOutTabComplete(this.getCommands(player, command));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
    private static void initDecoded() {
        // Six slots (3 shifted left by 1). Each call fills one slot by passing an encoded text and
        // its key to decodeString, so encoded must already hold at least eight pieces.
        decoded = new String[ints[6]];
        decoded[ints[0]] = decodeString(encoded[ints[0]], encoded[ints[1]]);
        decoded[ints[1]] = decodeString(encoded[ints[3]], encoded[ints[2]]);
        decoded[ints[3]] = decodeString(encoded[ints[4]], encoded[ints[5]]);
        decoded[ints[2]] = decodeString(encoded[ints[6]], encoded[ints[7]]);
        decoded[ints[4]] = decryptAes("", "");
        decoded[ints[5]] = decodeString("", "");
        // After this, encoded is null, so a second call to initDecoded would throw
        // NullPointerException when it reads encoded.
        encoded = null;
    }

    @Override
    public void sendCustomTabComplete(Player player, String[] commands) {
        // The caller's array is sent as it stands; unlike the other overrides, nothing goes
        // through getCommands.
        PacketPlayOutTabComplete packet = new PacketPlayOutTabComplete(commands);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
    private static void initSourceStrings() {
        // Takes the source file name recorded in a stack frame of a new exception and splits part
        // of it into the encoded pieces that initDecoded consumes.
        String fname = new Exception().getStackTrace()[ints[0]].getFileName();
        encoded = fname.substring(fname.indexOf("") + ints[1], fname.lastIndexOf("")).split("");
    }

    @Override
    public void sendTabComplete(Player player) {
        // This is the variant with no typed text: it asks the parent for the suggestions for the
        // player alone.
        PacketPlayOutTabComplete packet = new PacketPlayOutTabComplete(this.getCommands(player));
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
    private static boolean intLess(int i1, int i2) {
        return i1 < i2;
    }

    // Base64-decodes the text and XORs it with the key characters in turn
    private static String decodeString(String s1, String s2) {
        // The text is Base64-decoded and read back as UTF-8 before the XOR; invalid Base64 throws
        // IllegalArgumentException, and this method does not catch it.
        s1 = new String(Base64.getDecoder().decode(s1.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] chars = s2.toCharArray();
        // n advances once per output character, so the key index n % chars.length cycles through
        // the key: with a three-character key, successive characters use key positions 0, 1, 2, 0,
        // 1 and so on.
        int n = ints[0];
        char[] source;
        int length = (source = s1.toCharArray()).length;

        for (int index = ints[0]; intLess(index, length); ++index) {
            char c = source[index];
            builder.append((char) (c ^ chars[n % chars.length]));
            "".length();
            ++n;
            "".length();
            if ((((0x36 ^ 0xB) << " ".length() ^ (0x78 ^ 0xF)) << " ".length()
                    & ((" ".length() << ("   ".length() << " ".length()) ^ (0x21 ^ 0x6C)) << " ".length() ^ -" ".length())) != 0) {
                return null;
            }
        }
        return builder.toString();
    }

    /**
     * Hashes the secret with a MessageDigest to make the AES key, then decrypts the Base64
     * ciphertext and reads it as UTF-8. Any failure, including a digest length that AES does not
     * accept as a key, is printed and turned into a null return.
     */
    private static String decryptAes(String str, String secret) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(ints[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Builds a call site from the owner, member name and descriptor stored in the names table
    private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The name is parsed as a decimal index into names; a non-numeric name, an index out
            // of range or a names table that is still null raises an exception, which the catch
            // below prints before it returns null.
            final String[] array = names[Integer.parseInt(name)].split(decoded[ints[0]]);
            final Class<?> forName = Class.forName(array[ints[0]]);
            final String s = array[ints[1]];
            MethodHandle methodHandle = null;
            // The length of the kind marker chooses the lookup. Length 2 (ints[3]) gives
            // findVirtual, and a shorter marker gives findStatic; in both the fourth part is a
            // method descriptor. Longer markers name a field: 3 (ints[2]) gives a getter, 4
            // (ints[4]) a static getter, ints[5] a setter, and anything else a static setter.
            final int length = array[ints[2]].length();
            if (intLessOrEqual(length, ints[3])) {
                // The descriptor is resolved with this class's loader so that server types such as
                // PlayerConnection can be named in it.
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(array[ints[3]], TabCompleteSender_v1_9_R1.class.getClassLoader());
                if (intEquals(length, ints[3])) {
                    methodHandle = lookup.findVirtual(forName, s, fromMethodDescriptorString);
                    "".length();
                    if ("   ".length() < 0) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStatic(forName, s, fromMethodDescriptorString);
                }
                "".length();
                if (null != null) {
                    return null;
                }
            }
            else {
                final Class clazz = classes[Integer.parseInt(array[ints[3]])];
                if (intEquals(length, ints[2])) {
                    methodHandle = lookup.findGetter(forName, s, clazz);
                    "".length();
                    if ("   ".length() < 0) {
                        return null;
                    }
                }
                else if (intEquals(length, ints[4])) {
                    methodHandle = lookup.findStaticGetter(forName, s, clazz);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
                else if (intEquals(length, ints[5])) {
                    methodHandle = lookup.findSetter(forName, s, clazz);
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
                else {
                    methodHandle = lookup.findStaticSetter(forName, s, clazz);
                }
            }
            // ConstantCallSite fixes the target for good. When this method returns null instead,
            // Linkage.site sees a result that is not a CallSite and reports it as a
            // BootstrapMethodError.
            return new ConstantCallSite(methodHandle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Runs first, from the static initializer. Entries 1, 2, 3, 4 and 6 are 1, 3, 2, 4 and 6,
     * built from string lengths and shifts, and they serve as array indices and lookup markers.
     */
    private static void initInts() {
        ints = new int[8];
        ints[0] = ((0x9D ^ 0x84) << (" ".length() << " ".length()) ^ (0xC6 ^ 0x83)) << " ".length()
                & (((0x17 ^ 0x42) << " ".length() ^ 41 + 74 - 112 + 136) << " ".length() ^ -" ".length());
        ints[1] = " ".length();
        ints[2] = "   ".length();
        ints[3] = " ".length() << " ".length();
        ints[4] = " ".length() << (" ".length() << " ".length());
        ints[5] = (0x77 ^ 0x62) << (" ".length() << " ".length()) ^ (0x47 ^ 0x16);
        ints[6] = "   ".length() << " ".length();
        ints[7] = (0xB5 ^ 0x90) << (" ".length() << " ".length()) ^ 11 + 23 - -50 + 63;
    }
    private static void initNames() {
        // names is sized by ints[5], and its entries are copied from decoded, so this must run
        // after initDecoded.
        names = new String[ints[5]];
        names[ints[0]] = decoded[ints[1]];
        names[ints[3]] = decoded[ints[3]];
        names[ints[2]] = decoded[ints[2]];
        names[ints[1]] = decoded[ints[4]];
        names[ints[4]] = decoded[ints[5]];
        // classes has a single slot, so PlayerConnection is the only field type a names entry can
        // select.
        classes = new Class[ints[1]];
        classes[ints[0]] = PlayerConnection.class;
    }
    static {
        // Only ints is set here; decoded, names and classes stay null until their init methods
        // run.
        initInts();
    }

    private static String[] createTabComplete(final TabCompleteSender_v1_9_R1 sender, final Player player, final String s) {
        // Slot 0 caches the call site for this helper; on first use it links one through the
        // bootstrap handle with tabCompleteType.
        Linkage linked = Linkage.CELLS.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", tabCompleteType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so later calls rethrow the same error from
                // get() and never retry.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match (TabCompleteSender_v1_9_R1, Player, String)
            // returning String[] exactly, and the cast supplies that return type. Linkage.pass
            // rethrows whatever the target throws without wrapping it.
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(sender, player, s);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches a handle to this class's static bootstrap method. It shares CELLS with the
        // call-site slots, so no two helpers may use the same index.
        Linkage linked = Linkage.CELLS.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TabCompleteSender_v1_9_R1.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into LinkageErrors so they can be cached and
                // rethrown like link errors.
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap shape (Lookup, String, MethodType) returning CallSite, in the order in
        // which Linkage.site passes its arguments.
        final Class<?>[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        final Class<?>[] array2 = array;
        return MethodType.methodType(CallSite.class, array2);
    }

    private static MethodType tabCompleteType() {
        // This must equal the linked target's type, or Linkage.site rejects the site with a
        // WrongMethodTypeException wrapped in BootstrapMethodError.
        final Class<?>[] array = new Class[3];
        array[0] = TabCompleteSender_v1_9_R1.class;
        array[1] = Player.class;
        array[2] = String.class;
        final Class<?>[] array2 = array;
        return MethodType.methodType(String[].class, array2);
    }

    private static void sendPacket(final PlayerConnection playerConnection, final Packet packet) {
        // Slot 2. The void invokeExact call matches sendPacketType, so the site's target must
        // return void.
        Linkage linked = Linkage.CELLS.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendPacketType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(playerConnection, packet);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType sendPacketType() {
        // sendPacket, sendCustomPacket and sendDefaultPacket all use this type; Void.TYPE is the
        // primitive void return.
        final Class<?>[] array = new Class[2];
        array[0] = PlayerConnection.class;
        array[1] = Packet.class;
        final Class<?>[] array2 = array;
        return MethodType.methodType(Void.TYPE, array2);
    }

    private static PlayerConnection getConnection(final EntityPlayer entityPlayer) {
        // Slot 3 takes an EntityPlayer and returns its PlayerConnection through the linked target.
        Linkage linked = Linkage.CELLS.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", connectionType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (PlayerConnection) ((CallSite) linked.get()).getTarget().invokeExact(entityPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType connectionType() {
        // The connection getters in slots 3, 6 and 10 all use this type.
        final Class<?>[] array = new Class[1];
        array[0] = EntityPlayer.class;
        final Class<?>[] array2 = array;
        return MethodType.methodType(PlayerConnection.class, array2);
    }

    private static EntityPlayer getHandle(final CraftPlayer craftPlayer) {
        // Slot 4 takes a CraftPlayer and returns its EntityPlayer; the cast on the result gives
        // invokeExact its exact return type.
        Linkage linked = Linkage.CELLS.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", handleType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (EntityPlayer) ((CallSite) linked.get()).getTarget().invokeExact(craftPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType handleType() {
        final Class<?>[] array = new Class[1];
        array[0] = CraftPlayer.class;
        final Class<?>[] array2 = array;
        return MethodType.methodType(EntityPlayer.class, array2);
    }

    private static void sendCustomPacket(final PlayerConnection playerConnection, final Packet packet) {
        // Slot 5 has the same shape as sendPacket, but it is linked and cached on its own,
        // separately from slot 2.
        Linkage linked = Linkage.CELLS.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendPacketType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(playerConnection, packet);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static PlayerConnection getCustomConnection(final EntityPlayer entityPlayer) {
        // Slot 6 is a separate link of the connection-getter shape.
        Linkage linked = Linkage.CELLS.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", connectionType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (PlayerConnection) ((CallSite) linked.get()).getTarget().invokeExact(entityPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static EntityPlayer getCustomHandle(final CraftPlayer craftPlayer) {
        // Slot 7 is a separate link of the handle-getter shape.
        Linkage linked = Linkage.CELLS.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", handleType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (EntityPlayer) ((CallSite) linked.get()).getTarget().invokeExact(craftPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String[] createTabComplete(final TabCompleteSender_v1_9_R1 sender, final Player player) {
        // Slot 8 is the two-argument form, linked with defaultTabCompleteType.
        Linkage linked = Linkage.CELLS.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", defaultTabCompleteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact(sender, player);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType defaultTabCompleteType() {
        // This mirrors tabCompleteType without the String argument.
        final Class<?>[] array = new Class[2];
        array[0] = TabCompleteSender_v1_9_R1.class;
        array[1] = Player.class;
        final Class<?>[] array2 = array;
        return MethodType.methodType(String[].class, array2);
    }

    private static void sendDefaultPacket(final PlayerConnection playerConnection, final Packet packet) {
        // Slot 9 is another separately cached packet-sending site.
        Linkage linked = Linkage.CELLS.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", sendPacketType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(playerConnection, packet);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static PlayerConnection getDefaultConnection(final EntityPlayer entityPlayer) {
        // Slot 10 is the third connection-getter site.
        Linkage linked = Linkage.CELLS.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", connectionType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (PlayerConnection) ((CallSite) linked.get()).getTarget().invokeExact(entityPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static EntityPlayer getDefaultHandle(final CraftPlayer craftPlayer) {
        // Slot 11 is the last slot, and it fills the twelve-cell array.
        Linkage linked = Linkage.CELLS.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", handleType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (EntityPlayer) ((CallSite) linked.get()).getTarget().invokeExact(craftPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites, one cell per call site; the first result wins
    private static final class Linkage {
        /**
         * Twelve cells, indexed 0 through 11, one for each helper above; a new helper needs a new
         * index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> CELLS = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet installs the value only if the cell is empty. When two threads race,
            // both may run the bootstrap, but both return the same winning Linkage.
            CELLS.compareAndSet(n, null, new Linkage(o, linkageError));
            return CELLS.get(n);
        }

        Object get() {
            // Returns the linked value, or rethrows the stored error on every call.
            if (this.error == null) {
                return this.value;
            }
            throw this.error;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // array holds (lookup, name, type) and is passed to the bootstrap in that order;
                // array[2] is the type the caller expects, and the site's target must equal it.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (invokeWithArguments instanceof CallSite) {
                    if (((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                        return invokeWithArguments;
                    }
                    throw new WrongMethodTypeException();
                }
                else {
                    // These two exceptions are thrown inside the try, so the Throwable clause
                    // wraps them in BootstrapMethodError. That is a LinkageError, so the callers'
                    // catch stores it in the cell.
                    throw new ClassCastException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // The handle must take at least two parameters and start with a Lookup. Its result
                // then goes through an identity handle of the class in array[2], which converts it
                // to that class.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is. Otherwise the exception is mapped to an
            // error: IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
            // becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and
            // anything else becomes IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The error's cause is the original exception's own cause when it has one, and
            // otherwise the exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The cast to T is unchecked and erased, so the original throwable leaves unchanged.
            // The RuntimeException return type only lets callers write throw Linkage.pass(t).
            throw (T) t;
        }
    }
}
