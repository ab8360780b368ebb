/*
 * Holds the settings of one blocked command: its text, message, permission, world list and four
 * boolean flags, all exposed through plain getters. Alongside this, a static layer links method
 * handles at runtime. The static initializer builds an integer index table. Strings are rebuilt
 * from the class's file name and from encoded literals, and a table of member descriptors is built
 * from them; bootstrap turns each descriptor into a constant call site. Each private static
 * accessor links its own call site on first use through CallLinkage, caches it in a numbered cell,
 * and then calls it with invokeExact. The tables depend on one another, so initParts, then
 * initStrings, then initDecoded must all run before bootstrap can resolve anything.
 */
package me.Entity303.AntiPluginLookUp.Commands;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.AntiPluginLookUp.Main.aplu;

public class BlockedCommand {
    private boolean bukkit;
    private String command;
    /**
     * Pieces cut from the file name; initStrings reads parts 0 to 11 by index and then sets this
     * to null, so only the derived strings stay in memory.
     */
    private static String[] splitParts;
    /**
     * Nineteen slots filled by initStrings. Slot 1 is the separator that bootstrap splits
     * descriptors on, and slots 2 to 18 are copied into decoded.
     */
    private static String[] strings;
    private String permission;
    private boolean advertisement;
    private String message;
    private List<String> worlds;
    /**
     * Every array index in the static layer is read through this table, so initInts must run
     * before any of that code, which the static initializer ensures.
     */
    private static int[] ints;
    /**
     * Field types for getter and setter descriptors, picked by the number in a descriptor's fourth
     * part: 0 is String, 1 is boolean, 2 is List.
     */
    private static Class[] classes;
    private boolean minecraft;
    private boolean sendMessage;
    /**
     * Member descriptors, indexed by the decimal call site name that bootstrap receives.
     */
    private static String[] decoded;

    static {
        // Must run first because bootstrap, the decoders and the table builders all index through
        // ints.
        initInts();
    }

    // Resolves the member described by the decoded entry named by methodcallerName into a constant call site.
    private static CallSite bootstrap(MethodHandles.Lookup methodcallerLookup, String methodcallerName, MethodType methodcallerType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The call site name is parsed as a decimal index, so "7" selects decoded[7]. A name
            // that is not a number, or an index out of range, ends in the catch and returns null.
            // The entry splits on strings[1] into class name, member name, kind marker and type
            // part.
            String[] parts = decoded[Integer.parseInt(methodcallerName)].split(strings[ints[1]]);
            CallSite site;
            Class<?> targetClass = Class.forName(parts[ints[0]]);
            String memberName = parts[ints[1]];
            MethodHandle handle = null;
            // Only the length of the kind marker matters. Lengths 0 to 2 mean a method and longer
            // markers mean a field.
            int kind = parts[ints[2]].length();
            // ints[3] is 2, so lengths up to 2 take the method branch and the fourth part is read
            // as a JVM method descriptor.
            if (lessOrEqual(kind, ints[3])) {
                MethodType methodType = MethodType.fromMethodDescriptorString(parts[ints[3]], BlockedCommand.class.getClassLoader());
                // A length of exactly 2 gives a virtual method, whose receiver becomes the first
                // handle parameter. Lengths 0 and 1 give a static method.
                if (equal(kind, ints[3])) {
                    handle = methodcallerLookup.findVirtual(targetClass, memberName, methodType);
                } else {
                    handle = methodcallerLookup.findStatic(targetClass, memberName, methodType);
                }
            } else {
                // For fields, the fourth part is a decimal index into classes instead of a
                // descriptor.
                Class fieldType = classes[Integer.parseInt(parts[ints[3]])];
                // ints[2] is 3, so length 3 gives an instance getter, 4 a static getter, 5 an
                // instance setter, and any other length a static setter.
                if (equal(kind, ints[2])) {
                    handle = methodcallerLookup.findGetter(targetClass, memberName, fieldType);
                } else if (equal(kind, ints[4])) {
                    handle = methodcallerLookup.findStaticGetter(targetClass, memberName, fieldType);
                } else if (equal(kind, ints[5])) {
                    handle = methodcallerLookup.findSetter(targetClass, memberName, fieldType);
                } else {
                    handle = methodcallerLookup.findStaticSetter(targetClass, memberName, fieldType);
                }
            }
            // A ConstantCallSite never changes its target, so each accessor that links here keeps
            // this handle for the life of the class.
            site = new ConstantCallSite(handle);
            return site;
        } catch (Exception exception) {
            // Returning null instead of throwing means CallLinkage.site rejects the result as not
            // a CallSite, and that failure is cached as a BootstrapMethodError.
            exception.printStackTrace();
            return null;
        }
    }
    private static void initInts() {
        ints = new int[20];
        ints[0] = 0;
        ints[1] = 1;
        // (1 << 1) + 1 is 3, so slot 2 holds 3 while slot 3 holds 2. Code below depends on this
        // swap; for example ints[3] is also the cipher mode.
        ints[2] = (1 << 1) + 1;
        ints[3] = 2;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 17;
        ints[7] = 10;
        ints[8] = 11;
        // Addition binds tighter than a shift, so this is ((1 << 1) + 1) << 1 = 3 << 1 = 6.
        ints[9] = (1 << 1) + 1 << 1;
        ints[10] = 7;
        ints[11] = 16;
        ints[12] = 8;
        ints[13] = 14;
        ints[14] = 9;
        ints[15] = 15;
        ints[16] = 12;
        ints[17] = 13;
        ints[18] = 18;
        ints[19] = 19;
    }
    /**
     * The list reference is stored as given, without copying, so later changes made by the caller
     * show through getWorlds and isGlobal.
     */
    public BlockedCommand(String command, String message, String permission, boolean bukkit, boolean advertisement, boolean minecraft, boolean sendMessage, List<String> worlds) {
        this.command = command;
        this.permission = permission;
        this.bukkit = bukkit;
        this.advertisement = advertisement;
        this.minecraft = minecraft;
        this.sendMessage = sendMessage;
        this.message = message;
        this.worlds = worlds;
    }
    private static void initDecoded() {
        // ints[6] gives 17 slots. The seventeen assignments below fill slots 0 to 16 exactly once,
        // from every strings slot except 0 and 1.
        decoded = new String[ints[6]];
        decoded[ints[7]] = strings[ints[3]];
        decoded[ints[8]] = strings[ints[2]];
        decoded[ints[5]] = strings[ints[4]];
        decoded[ints[9]] = strings[ints[5]];
        decoded[ints[10]] = strings[ints[9]];
        decoded[ints[11]] = strings[ints[10]];
        decoded[ints[12]] = strings[ints[12]];
        decoded[ints[13]] = strings[ints[14]];
        decoded[ints[2]] = strings[ints[7]];
        decoded[ints[1]] = strings[ints[8]];
        decoded[ints[15]] = strings[ints[16]];
        decoded[ints[14]] = strings[ints[17]];
        decoded[ints[3]] = strings[ints[13]];
        decoded[ints[4]] = strings[ints[15]];
        decoded[ints[0]] = strings[ints[11]];
        decoded[ints[17]] = strings[ints[6]];
        decoded[ints[16]] = strings[ints[18]];
        // ints[2] gives three slots, matching the three indices that field descriptors may name.
        classes = new Class[ints[2]];
        classes[ints[3]] = List.class;
        classes[ints[0]] = String.class;
        classes[ints[1]] = Boolean.TYPE;
    }
    public boolean isGlobal() {
        // A null world list throws NullPointerException here, because the constructor does not
        // check it. For example, a list of "world" and GLOBAL_WORLD returns true.
        return this.worlds.contains(aplu.GLOBAL_WORLD);
    }
    public boolean isBukkit() {
        return this.bukkit;
    }
    private static String decodeXor(String encoded, String key) {
        // The input is Base64-decoded and read back as UTF-8 text first, so the XOR below works on
        // chars, not raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = ints[0];
        for (char ch : encoded.toCharArray()) {
            // The key index wraps around. With a three-char key, the fifth char (index 4) is XORed
            // with keyChars[4 % 3], which is keyChars[1].
            stringBuilder.append((char)(ch ^ keyChars[index++ % keyChars.length]));
        }
        return String.valueOf(stringBuilder);
    }
    public String getPermission() {
        return this.permission;
    }
    public List<String> getWorlds() {
        return this.worlds;
    }
    public boolean isAdvertisement() {
        return this.advertisement;
    }
    private static String decryptAes(String encoded, String key) {
        try {
            // The key bytes are a digest of the key string, so the AES key length equals the
            // digest's output length. The bare "AES" name uses the provider's default mode and
            // padding.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // ints[3] is 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Any failure prints its trace and yields null, and that null is stored in strings and
            // later copied into decoded.
            exception.printStackTrace();
            return null;
        }
    }
    private static String decryptDes(String encoded, String key) {
        try {
            // Arrays.copyOf cuts the digest to, or zero-pads it to, ints[12] = 8 bytes, the key
            // size DES expects.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    private static boolean equal(int n, int n2) {
        return n == n2;
    }
    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }
    // The encoded parts are taken from this class's source file name.
    private static void initParts() {
        // Frame 0 of a fresh exception's stack trace is this method itself, so getFileName returns
        // the source file name recorded for this class.
        String path = new Exception().getStackTrace()[ints[0]].getFileName();
        // Takes the text from one char past the first marker up to the last marker, then splits it
        // into the parts that initStrings reads.
        splitParts = path.substring(path.indexOf("") + ints[1], path.lastIndexOf("")).split("");
    }
    public boolean isSendMessage() {
        return this.sendMessage;
    }
    private static String decryptRaw(String encoded, String key) {
        try {
            // Works like decryptAes, except that the key spec and the cipher both use the
            // algorithm named by the literals.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    public boolean isMinecraft() {
        return this.minecraft;
    }
    private static void initStrings() {
        strings = new String[ints[19]];
        // The first six slots come from the file name parts in pairs of text and key: parts 0/1,
        // 2/3, 4/5, 6/7, 8/9 and 10/11. Note that ints[3] is 2 and ints[2] is 3.
        strings[ints[0]] = BlockedCommand.decodeXor(splitParts[ints[0]], splitParts[ints[1]]);
        strings[ints[1]] = BlockedCommand.decodeXor(splitParts[ints[3]], splitParts[ints[2]]);
        strings[ints[3]] = BlockedCommand.decryptAes(splitParts[ints[4]], splitParts[ints[5]]);
        strings[ints[2]] = BlockedCommand.decryptAes(splitParts[ints[9]], splitParts[ints[10]]);
        strings[ints[4]] = BlockedCommand.decryptRaw(splitParts[ints[12]], splitParts[ints[14]]);
        strings[ints[5]] = BlockedCommand.decryptAes(splitParts[ints[7]], splitParts[ints[8]]);
        // The remaining thirteen slots are decoded from literals instead of file name parts.
        strings[ints[9]] = BlockedCommand.decryptAes("", "");
        strings[ints[10]] = BlockedCommand.decodeXor("", "");
        strings[ints[12]] = BlockedCommand.decryptDes("", "");
        strings[ints[14]] = BlockedCommand.decodeXor("", "");
        strings[ints[7]] = BlockedCommand.decryptAes("", "");
        strings[ints[8]] = BlockedCommand.decryptDes("", "");
        strings[ints[16]] = BlockedCommand.decryptAes("", "");
        strings[ints[17]] = BlockedCommand.decryptAes("", "");
        strings[ints[13]] = BlockedCommand.decodeXor("", "");
        strings[ints[15]] = BlockedCommand.decodeXor("", "");
        strings[ints[11]] = BlockedCommand.decryptRaw("", "");
        strings[ints[6]] = BlockedCommand.decryptAes("", "");
        strings[ints[18]] = BlockedCommand.decryptRaw("", "");
        // After this, a second call to initStrings would throw NullPointerException unless
        // initParts runs again first.
        splitParts = null;
    }
    public String getCommand() {
        return this.command;
    }
    public String getMessage() {
        return this.message;
    }
    /**
     * Uses cell 0. On the first call it runs bootstrap with this class's lookup, a name and the
     * type (BlockedCommand, String)void; later calls reuse the cached site.
     */
    private static void setCommand(BlockedCommand target, String value) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setStringType()), null);
            } catch (LinkageError error) {
                // A link failure is cached too, so every later call rethrows the same error and
                // never tries to link again.
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            // The target's exception is rethrown unchanged, even when it is checked, because pass
            // never wraps it.
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * The bootstrap handle is stored in the same cell array, in cell 1, which is why no accessor
     * uses cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class whose type matches bootstrap's (Lookup,
                // String, MethodType) signature.
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(BlockedCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into LinkageErrors so they can be cached and
                // rethrown like the other link failures.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, clsArray);
    }
    private static MethodType setStringType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = BlockedCommand.class;
        clsArray[1] = String.class;
        return MethodType.methodType(Void.TYPE, clsArray);
    }
    private static void setPermission(BlockedCommand target, String value) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Uses cell 2 with the same String setter type as setCommand, but as a separate
                // site that resolves its own descriptor.
                linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setStringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 3. The value stays a primitive boolean because invokeExact requires the argument
     * types to match setBooleanType exactly.
     */
    private static void setBukkit(BlockedCommand target, boolean value) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType setBooleanType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = BlockedCommand.class;
        clsArray[1] = Boolean.TYPE;
        return MethodType.methodType(Void.TYPE, clsArray);
    }
    /**
     * Uses cell 4.
     */
    private static void setAdvertisement(BlockedCommand target, boolean value) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 5.
     */
    private static void setMinecraft(BlockedCommand target, boolean value) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 6.
     */
    private static void setSendMessage(BlockedCommand target, boolean value) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 7.
     */
    private static void setMessage(BlockedCommand target, String value) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setStringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 8. The raw List parameter matches setListType exactly; changing it to a narrower
     * type would make invokeExact throw WrongMethodTypeException.
     */
    private static void setWorlds(BlockedCommand target, List value) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setListType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType setListType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = BlockedCommand.class;
        clsArray[1] = List.class;
        return MethodType.methodType(Void.TYPE, clsArray);
    }
    /**
     * Uses cell 9 and links a (List, Object)boolean target.
     */
    private static boolean listContains(List list, Object object) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", listContainsType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            // The (boolean) cast is part of the exact call type, so removing it or changing it
            // breaks invokeExact.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(list, object);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType listContainsType() {
        Class<?>[] clsArray = new Class[2];
        clsArray[0] = List.class;
        clsArray[1] = Object.class;
        return MethodType.methodType(Boolean.TYPE, clsArray);
    }
    /**
     * Uses cell 10. readWorlds uses the same type in cell 13, but each cell holds its own call
     * site linked from its own descriptor.
     */
    private static List worldsOf(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getListType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType getListType() {
        Class<?>[] clsArray = new Class[1];
        clsArray[0] = BlockedCommand.class;
        return MethodType.methodType(List.class, clsArray);
    }
    /**
     * Uses cell 11 with the no-argument boolean reader type.
     */
    private static boolean readBukkit(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType getBooleanType() {
        Class<?>[] clsArray = new Class[1];
        clsArray[0] = BlockedCommand.class;
        return MethodType.methodType(Boolean.TYPE, clsArray);
    }
    /**
     * Uses cell 12.
     */
    private static String readPermission(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getStringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    private static MethodType getStringType() {
        Class<?>[] clsArray = new Class[1];
        clsArray[0] = BlockedCommand.class;
        return MethodType.methodType(String.class, clsArray);
    }
    /**
     * Uses cell 13.
     */
    private static List readWorlds(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getListType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 14.
     */
    private static boolean readAdvertisement(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 15.
     */
    private static boolean readSendMessage(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 16.
     */
    private static boolean readMinecraft(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBooleanType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 17.
     */
    private static String readCommand(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getStringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    /**
     * Uses cell 18, the last of the nineteen cells.
     */
    private static String readMessage(BlockedCommand target) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getStringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
    // Lazily links and caches the call sites and the bootstrap handle used by the accessors.
    private static final class CallLinkage {
        /**
         * Nineteen cells: cell 1 for the bootstrap handle and cells 0 and 2 to 18 for the
         * accessors.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;
        /**
         * Each entry holds either a linked value or the error that linking raised.
         */
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only the first entry. A thread that loses the race gets the
            // winner's entry back, so concurrent first calls all use one site.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is rethrown on every call, never just once.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. The site's target must have exactly
                // that type, or a WrongMethodTypeException is raised and then wrapped below.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Refuses a bootstrap that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap's result
                // to that class before returning it.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError; each check below replaces it with the
            // error that matches the exception type, for example NoSuchMethodException becomes
            // NoSuchMethodError.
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
            // Keeps the original cause, or the exception itself if it has none, as the cause of
            // the new error.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        /**
         * At each call site T is inferred as RuntimeException, so checked throwables are rethrown
         * without being declared. The method never returns; its return type only lets callers
         * write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
