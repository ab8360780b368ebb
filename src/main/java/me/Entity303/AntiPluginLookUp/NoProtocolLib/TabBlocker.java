/*
 * Holds the plugin instance for subclasses that act on a Player through inject, and resolves a
 * member handle at runtime from text entries instead of a direct reference. The static block fills
 * a small int table whose values serve both as array indices and as kind codes. The setup needs
 * loadFileParts, then decodeParts, then initLinkTargets, because each reads what the step before
 * built and decodeParts clears the raw parts. linkGetPlugin then goes through linkCallSite once
 * and caches the resulting call site, or the linkage error, in one of Linkage's two shared cells.
 */
package me.Entity303.AntiPluginLookUp.NoProtocolLib;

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

import me.Entity303.AntiPluginLookUp.Main.aplu;

import org.bukkit.entity.Player;

public abstract class TabBlocker {
    private final aplu plugin;
    /**
     * Holds {0, 1, 3, 2, 4, 5}; index 3 holds 2 (2 << 1 >> 1), which is also the value of
     * Cipher.DECRYPT_MODE used in aesDecrypt.
     */
    private static int[] intConstants;
    /**
     * Raw pieces cut from the source file name; decodeParts reads indices 0 to 3 and then sets
     * this to null.
     */
    private static String[] encodedParts;
    /**
     * Entries of the form "class, name, kind, descriptor-or-class-index", joined by the separator
     * held in decodedParts[0].
     */
    private static String[] linkTargets;
    /**
     * Index 0 is the separator for linkTargets entries; index 1 is the decrypted entry copied into
     * linkTargets[0].
     */
    private static String[] decodedParts;
    /**
     * Field types for getter and setter handles, chosen by the numeric fourth part of an entry.
     */
    private static Class[] classes;

    static {
        // Only the int constants are set up; the file-name, decoding and link-table steps stay idle.
        initIntConstants();
    }

    // Bootstrap: resolves "class<sep>name<sep>kind<sep>descriptor" entries into method or field handles
    private static CallSite linkCallSite(MethodHandles.Lookup lookup, String callSiteId, MethodType methodType) throws IllegalAccessException, NoSuchMethodException {
        try {
            // The call-site name is parsed as an index into linkTargets, so linkGetPlugin's "0"
            // selects the only entry.
            String[] lookupParts = linkTargets[Integer.parseInt(callSiteId)]
                    .split(decodedParts[intConstants[0]]);
            Class<?> targetClass = Class.forName(lookupParts[intConstants[0]]);
            String targetName = lookupParts[intConstants[1]];
            MethodHandle methodHandle = null;
            // Only the length of the kind part matters: lengths 0 to 2 mean a method; with 2 it is
            // virtual, otherwise static.
            int type = lookupParts[intConstants[2]].length();

            if (intLessOrEqual(type, intConstants[3])) {
                MethodType handleType = MethodType.fromMethodDescriptorString(lookupParts[intConstants[3]], TabBlocker.class.getClassLoader());
                if (intEquals(type, intConstants[3])) {
                    methodHandle = lookup.findVirtual(targetClass, targetName, handleType);
                } else {
                    methodHandle = lookup.findStatic(targetClass, targetName, handleType);
                }
            } else {
                // For fields the fourth part is an index into classes, not a descriptor.
                Class<?> targetFieldClass = classes[Integer.parseInt(lookupParts[intConstants[3]])];
                // Lengths 3, 4 and 5 give instance getter, static getter and instance setter; any
                // longer kind gives a static setter.
                if (intEquals(type, intConstants[2])) {
                    methodHandle = lookup.findGetter(targetClass, targetName, targetFieldClass);
                } else if (intEquals(type, intConstants[4])) {
                    methodHandle = lookup.findStaticGetter(targetClass, targetName, targetFieldClass);
                } else if (intEquals(type, intConstants[5])) {
                    methodHandle = lookup.findSetter(targetClass, targetName, targetFieldClass);
                } else {
                    methodHandle = lookup.findStaticSetter(targetClass, targetName, targetFieldClass);
                }
            }

            return new ConstantCallSite(methodHandle);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String aesDecrypt(String encryptedText, String key) {
        try {
            // The key text is hashed with SHA-256, which always gives 32 bytes, so the AES key is
            // 256-bit whatever the key length is.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest
                    .getInstance("SHA-256")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            // Plain "AES" uses the provider's default mode and padding, so the ciphertext must
            // have been made the same way.
            Cipher cipher = Cipher.getInstance("AES");
            // intConstants[3] is 2, which is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[3], keySpec);
            return new String(cipher
                    .doFinal(Base64
                            .getDecoder()
                            .decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public TabBlocker(aplu plugin){
        this.plugin = plugin;
    }

    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static String xorDecode(String text, String key) {
        // The input is Base64 text, decoded as UTF-8 before the XOR.
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = intConstants[0];
        for (char c : text.toCharArray()) {
            // The key repeats in a cycle: with a two-char key, characters 0, 1, 2 use key chars 0,
            // 1, 0. An empty key makes the modulo throw ArithmeticException unless the text is
            // empty.
            builder.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }

        return String.valueOf(builder);
    }

    private static void decodeParts() {
        decodedParts = new String[intConstants[3]];
        // The separator is XOR-decoded from part 0 with part 1 as the key.
        decodedParts[intConstants[0]] = xorDecode(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
        // The link entry is decrypted from part 2 with part 3 as the key text, so at least four
        // parts are needed.
        decodedParts[intConstants[1]] = aesDecrypt(encodedParts[intConstants[3]], encodedParts[intConstants[2]]);
        // The raw parts are dropped, so a second call throws NullPointerException; run this once,
        // after loadFileParts.
        encodedParts = null;
    }

    private static boolean intLessOrEqual(int a, int b) {
        return a <= b;
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = 0;
        intConstants[1] = 3 >> 1;
        intConstants[2] = 3;
        intConstants[3] = 2 << 1 >> 1;
        intConstants[4] = 1 << 1 << 1;
        intConstants[5] = 5;
    }

    private static boolean intLessThan(int a, int b) {
        return a < b;
    }

    // The encoded strings and keys are embedded in the source file name between the marker characters
    private static void loadFileParts() {
        // Frame 0 of a fresh stack trace is this method itself, so the file name comes from this
        // class's debug info and may be null if that info is absent.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Takes the text after the first "ä" up to the last "ü" and splits it on "ö".
        encodedParts = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü")).split("ö");
    }

    public abstract void inject(Player player);

    public aplu getPlugin(){
        return this.plugin;
    }

    private static void initLinkTargets() {
        // Both tables hold one slot, since intConstants[1] is 1.
        linkTargets = new String[intConstants[1]];
        linkTargets[intConstants[0]] = decodedParts[intConstants[1]];

        classes = new Class[intConstants[1]];
        classes[intConstants[0]] = aplu.class;
    }

    private static aplu linkGetPlugin(TabBlocker arg0) {
        Object result;
        try{
            // Cell 0 caches the call site, so the bootstrap runs at most once; later calls reuse
            // the stored result.
            Linkage cache = Linkage.cells.get(0);
            result = (cache != null ? cache : Linkage.keep(0, Linkage.site(linkBootstrap(),
                    java.lang.invoke.MethodHandles.lookup(),
                    "0",
                    getPluginType()),
                    null)).get();
        }catch (LinkageError ex){
            // A linkage failure is stored as well, so every later call rethrows the same error
            // instead of retrying.
            result = Linkage.keep(0, null, ex).get();
        }

        try{
            // invokeExact needs the exact type (TabBlocker)aplu, which Linkage.site has already
            // checked against getPluginType.
            return (aplu)((CallSite)result).getTarget().invokeExact(arg0);
        }catch (Throwable ex){
            // Any throwable, checked or not, is rethrown unchanged through pass.
            throw Linkage.pass(ex);
        }
    }

    private static MethodHandle linkBootstrap() {
        Object result;
        try{
            // Cell 1 caches the handle to linkCallSite so the reflective lookup happens once.
            Linkage cache = Linkage.cells.get(1);
            result = (cache != null ? cache : Linkage.keep(1, MethodHandles
                    .lookup()
                    .findStatic(TabBlocker.class, "linkCallSite", bootstrapType()),
                    null)).get();
        }catch (ReflectiveOperationException ex){
            // Reflection exceptions are turned into linkage errors so the cache can hold them and
            // rethrow them.
            result = Linkage.keep(1, null, Linkage.failure(ex)).get();
        }catch (LinkageError ex){
            result = Linkage.keep(1,
                    null, ex)
                    .get();
        }
        return (MethodHandle)result;
    }

    private static MethodType bootstrapType(){
        // Matches linkCallSite's signature; findStatic fails if either side changes.
        return MethodType.methodType(CallSite.class, new Class[]{
                MethodHandles.Lookup.class,
                String.class, MethodType.class});
    }

    private static MethodType getPluginType() {
        return MethodType.methodType(aplu.class, new Class[]{
                TabBlocker.class
        });
    }

    private static final class Linkage {
        /**
         * Slot 0 holds the getPlugin call site and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object site, LinkageError error) {
            // compareAndSet lets only the first store win; returning the stored cell makes
            // concurrent callers agree on one result.
            cells.compareAndSet(index, null, new Linkage(site, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a target of another type is rejected
                // before use.
                if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap needs at least a Lookup and a name parameter, with the Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle on the Class in args[2] converts the bootstrap's result to
                // that type, or fails.
                return MethodHandles
                        .identity((Class) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            Throwable cause = ex.getCause();
            // An existing LinkageError cause is returned as is; otherwise the error type follows
            // the exception type, with IncompatibleClassChangeError as the default.
            if (cause instanceof LinkageError) return (LinkageError) cause;
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
            err.initCause(cause != null ? cause : ex);
            return err;
        }

        static <X extends Throwable> RuntimeException pass(Throwable ex) throws X {
            // The unchecked cast lets a checked throwable escape without being declared; the
            // RuntimeException return type only lets callers write throw.
            throw (X) ex;
        }
    }
}
