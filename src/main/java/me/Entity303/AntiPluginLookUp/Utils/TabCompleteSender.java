/*
 * Builds tab-completion suggestions for a player from the whitelisted command manager, and carries
 * a runtime linking layer built on method handles. The two getCommands methods filter whitelisted
 * commands by their global flag, the player's current world and an optional permission. The
 * prefix-based version falls back to the full usable list when nothing matches. On the static
 * side, the class initializer fills an index table; further steps turn pieces of the source file
 * name into decoded strings and then into a link table, which llIIllIIII reads to build constant
 * call sites. Each private static wrapper lazily binds one call site into its own slot of
 * Linkage.cells and invokes it with an exact type.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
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
import me.Entity303.AntiPluginLookUp.WhitelistedCommands.WhitelistedCommand;
import me.Entity303.AntiPluginLookUp.WhitelistedCommands.WhitelistedCommandManager;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Instances hold no fields of their own, so every sender shares the same static tables and
 * call-site cells.
 */
public class TabCompleteSender {
    public void sendTabComplete(Player player) {
    }

    @SuppressWarnings("unused")
    public void sendTabComplete(Player player, String command) {
    }

    @SuppressWarnings("unused")
    public void sendCustomTabComplete(Player player, String[] commands) {
    }

    /**
     * Returns the names of the whitelisted commands tied to the lowercased input that this player
     * may use in the current world, or the result of getCommands(Player) when none qualify. For
     * example, input "Home" by a player in "world" returns ["home"] for a global command without a
     * permission, or for one listing "world". It returns the fallback list when the only candidate
     * needs a permission the player lacks.
     */
    public String[] getCommands(Player player, String command) {
        // Lowercasing first means the manager lookup gets "spawn" for "SPAWN". The player's world
        // name is lowercased the same way further down, so both comparisons work on lowercase
        // text.
        command = command.toLowerCase();

        List<WhitelistedCommand> matchingCommands = new ArrayList<>();
        // Only commands the manager ties to this text are considered; how it matches them is up to
        // getWhitelistedCommands(String).
        Iterator<WhitelistedCommand> commands = aplu.getWhitelistedCommandManager().getWhitelistedCommands(command).iterator();
        while (commands.hasNext()) {
            WhitelistedCommand whitelistedCommand = commands.next();
            // Global commands skip the world check entirely. When such a command needs a
            // permission, it is added only if the player holds it, and the continue keeps it out
            // of the world branch either way.
            if (whitelistedCommand.isGlobal()) {
                if (whitelistedCommand.isPermissionNeeded()) {
                    if (player.hasPermission(whitelistedCommand.getPermission())) {
                        matchingCommands.add(whitelistedCommand);
                    }
                    // Without this continue, a global command the player lacks permission for
                    // would drop into the world branch and be tested again against its world list.
                    continue;
                }
                matchingCommands.add(whitelistedCommand);
                // Ends handling of a global command that needs no permission, so it is never added
                // twice.
                continue;
            }
            // Other commands only count in the worlds they list
            final List<String> allowedWorlds = whitelistedCommand.getWorlds();
            // List.contains is case-sensitive and only the player's side is lowercased. A command
            // listing "World_Nether" therefore never matches a player in that world, while one
            // listing "world_nether" does.
            String currentWorld = player.getWorld().getName().toLowerCase();
            if (allowedWorlds.contains(currentWorld)) {
                // Inside an allowed world, the permission rule is the same as for global commands:
                // needed and held adds the command, needed and missing skips it.
                if (whitelistedCommand.isPermissionNeeded()) {
                    if (player.hasPermission(whitelistedCommand.getPermission())) {
                        matchingCommands.add(whitelistedCommand);
                    }
                    continue;
                }
                matchingCommands.add(whitelistedCommand);
            }
        }

        // Only the command names leave this method; the filtered WhitelistedCommand objects are
        // dropped here.
        final List<String> matchingCommandNames = matchingCommands.stream().map(WhitelistedCommand::getCommand).collect(Collectors.toList());

        // An empty result, such as input "xyz" with no linked commands or none usable here, falls
        // back to getCommands(Player). The player then sees the whole usable list instead of
        // nothing.
        if (matchingCommandNames.size() > 0) {
            // ints[0] is 0, so toArray receives a zero-length String array and allocates one sized
            // to the list.
            return matchingCommandNames.toArray(new String[ints[0]]);
        } else {
            return this.getCommands(player);
        }
    }

    /**
     * Case-insensitive prefix test over every whitelisted command: input "SP" matches a command
     * named "spawn". Unlike getCommands, it ignores worlds and permissions, and it returns false
     * when the whitelist is empty.
     */
    public boolean isCommand(String command) {
        return aplu.getWhitelistedCommandManager().getWhitelistedCommands().stream().anyMatch(whitelistedCommand -> whitelistedCommand.getCommand().toLowerCase().startsWith(command.toLowerCase()));
    }

    /**
     * Applies the same global, world and permission filter as getCommands(Player, String) to every
     * whitelisted command and may return an empty array. It never falls back again, which is what
     * stops the two-argument version's fallback from recursing.
     */
    public String[] getCommands(Player player) {
        List<WhitelistedCommand> matchingCommands = new ArrayList<>();
        // Takes the full whitelist through the no-argument getWhitelistedCommands rather than the
        // text-based lookup.
        Iterator<WhitelistedCommand> commands = aplu.getWhitelistedCommandManager().getWhitelistedCommands().iterator();
        while (commands.hasNext()) {
            WhitelistedCommand whitelistedCommand = commands.next();

            if (whitelistedCommand.isGlobal()) {
                if (whitelistedCommand.isPermissionNeeded()) {
                    if (player.hasPermission(whitelistedCommand.getPermission())) {
                        matchingCommands.add(whitelistedCommand);
                    }
                    continue;
                }
                matchingCommands.add(whitelistedCommand);
                continue;
            }
            // Other commands only count in the worlds they list
            final List<String> allowedWorlds = whitelistedCommand.getWorlds();
            // The world name is lowercased before contains, so the same case rule applies as in
            // the two-argument version.
            String currentWorld = player.getWorld().getName().toLowerCase();
            if (allowedWorlds.contains(currentWorld)) {
                if (whitelistedCommand.isPermissionNeeded()) {
                    if (player.hasPermission(whitelistedCommand.getPermission())) {
                        matchingCommands.add(whitelistedCommand);
                    }
                    continue;
                }
                matchingCommands.add(whitelistedCommand);
            }
        }

        // String[]::new lets the stream size the result array itself, so an empty filter result
        // gives a zero-length array, not null.
        return matchingCommands.stream().map(WhitelistedCommand::getCommand).toArray(String[]::new);
    }

    /**
     * Index table filled once by initConstants from the static initializer. The slots form a
     * permutation of small numbers, e.g. ints[2] is 3 and ints[3] is 2, so each ints[k] read must
     * be checked against that table rather than taken as k.
     */
    static private int[] ints;
    /**
     * Strings produced by initStrings, ints[28] = 28 slots. Slot ints[0] holds the separator that
     * llIIllIIII splits link entries on, and slots 1 to 27 feed links.
     */
    static private String[] decoded;

    /**
     * Hashes the password into a key, Base64-decodes the data, decrypts it with AES and reads the
     * plaintext as UTF-8. Any failure, such as bad Base64, a key length AES rejects, bad padding
     * or an unknown algorithm, is printed and yields null, which leaves the caller's slot null.
     */
    static private String decryptAes(String data, String pw) {
        try {
            // The key is the digest output itself, so its length is whatever the digest produces,
            // and AES accepts only 16, 24 or 32 byte keys.
            byte[] keys = MessageDigest.getInstance("").digest(pw.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(keys, "AES");
            // Asking for plain "AES" gives the provider's default mode and padding for that
            // algorithm.
            Cipher cipher = Cipher.getInstance("AES");
            // ints[3] is 2, which Cipher.init reads as DECRYPT_MODE.
            cipher.init(ints[3], key);
            // The ciphertext arrives as Base64 text; its UTF-8 bytes are decoded to raw cipher
            // bytes before doFinal.
            byte[] decodedBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows decryptAes step for step, except that the key algorithm and cipher name come from
     * the literals in its own calls rather than "AES". Failures are likewise printed and return
     * null.
     */
    static private String decryptAesEmpty(String data, String pw) {
        try {
            byte[] keys = MessageDigest.getInstance("").digest(pw.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(keys, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[3], key);
            byte[] decodedBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DES variant: the password digest is cut to ints[16] = 8 bytes, the DES key size, then the
     * data is Base64-decoded and decrypted as in decryptAes, with the same print-and-null failure
     * path.
     */
    static private String decryptDes(String data, String pw) {
        try {
            byte[] keys = MessageDigest.getInstance("").digest(pw.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf keeps the first 8 digest bytes and would pad with zero bytes if the
            // digest were shorter.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(keys, ints[16]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[3], key);
            byte[] decodedBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the data into a UTF-8 string, then XORs each of its chars with the key's
     * chars in turn, cycling through the key. Unlike the cipher helpers it has no catch, so
     * malformed Base64 throws IllegalArgumentException to the caller.
     */
    static private String decodeXor(String data, String key){
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder secrets = new StringBuilder();
        char[] keya = key.toCharArray();
        // The key position starts at ints[0] = 0 and wraps by modulo. With a 3-char key, the 4th
        // data char uses key char 0 again, the 5th uses key char 1, and so on.
        int key3 = ints[0];
        for (char secret : data.toCharArray()) {
            // XOR is its own inverse, so running the output through the same key restores the
            // input chars.
            secrets.append((char)(secret ^ keya[key3 % keya.length]));
            key3++;
        }
        return String.valueOf(secrets);
    }

    /**
     * Fills decoded from pairs of fileParts, each pair being the data and key for one of the three
     * decoders, then clears fileParts. It reads fileParts, so initFileParts has to run first;
     * afterwards fileParts is null and a second call throws NullPointerException. AES and DES
     * failures leave null slots without stopping the later assignments.
     */
    static private void initStrings(){
        // Sized by ints[28] = 28, so valid slots are 0 to 27; every target index below comes
        // through ints.
        decoded = new String[ints[28]];
        // Slot 0 gets the XOR-decoded separator, using fileParts[0] as data and fileParts[1] as
        // key.
        decoded[ints[0]] = decodeXor(fileParts[ints[0]], fileParts[ints[1]]);
        // Because ints[3] is 2 and ints[2] is 3, this uses fileParts[2] as data and fileParts[3]
        // as password and stores the result in decoded[1].
        decoded[ints[1]] = decryptAes(fileParts[ints[3]], fileParts[ints[2]]);
        decoded[ints[3]] = decodeXor(fileParts[ints[4]], fileParts[ints[5]]);
        // decoded[ints[2]] is decoded[3], with data from fileParts[6] and password from
        // fileParts[7].
        decoded[ints[2]] = decryptAes(fileParts[ints[12]], fileParts[ints[14]]);
        decoded[ints[4]] = decryptAes("", "");
        decoded[ints[5]] = decryptAes("", "");
        decoded[ints[12]] = decryptDes("", "");
        decoded[ints[14]] = decryptDes("", "");
        decoded[ints[16]] = decryptAesEmpty("", "");
        decoded[ints[18]] = decryptDes("", "");
        decoded[ints[13]] = decryptAesEmpty("", "");
        decoded[ints[17]] = decryptDes("", "");
        decoded[ints[20]] = decryptAes("", "");
        decoded[ints[21]] = decryptDes("", "");
        decoded[ints[23]] = decryptDes("", "");
        decoded[ints[8]] = decryptDes("", "");
        decoded[ints[24]] = decodeXor("", "");
        decoded[ints[15]] = decryptAes("", "");
        decoded[ints[7]] = decryptAesEmpty("", "");
        decoded[ints[22]] = decryptDes("", "");
        decoded[ints[19]] = decryptAesEmpty("", "");
        decoded[ints[10]] = decodeXor("", "");
        decoded[ints[26]] = decryptAes("", "");
        decoded[ints[11]] = decodeXor("", "");
        decoded[ints[25]] = decryptDes("", "");
        decoded[ints[9]] = decryptDes("", "");
        decoded[ints[27]] = decryptAes("", "");
        decoded[ints[6]] = decryptAes("", "");

        // Dropping the reference releases the file-name pieces once they have been turned into
        // decoded strings.
        fileParts = null;
    }

    /**
     * Pieces cut from this class's source file name by initFileParts; initStrings consumes them
     * and nulls this field.
     */
    static private String[] fileParts;

    /**
     * Builds fileParts from the source file name recorded in the stack trace, so the result
     * depends on how the class was built rather than on any runtime input.
     */
    static private void initFileParts(){
        // Frame 0 of a fresh exception's stack trace is this method's own frame, so its file name
        // is this class's source file name. StackTraceElement.getFileName returns null when that
        // name is not recorded, which would make the next line throw NullPointerException.
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        // Keeps the text after the first occurrence of one marker, skipping ints[1] = 1 char, up
        // to the last occurrence of another; the markers are the literals in these calls.
        fileName = fileName.substring(fileName.indexOf("") + ints[1], fileName.lastIndexOf(""));
        // String.split takes a regular expression, so its literal is read as a pattern, not as
        // plain text.
        fileParts = fileName.split("");
    }

    static {
        // Only initConstants runs when the class loads; ints must be filled before any other
        // static method here reads it.
        initConstants();
    }

    // Index table read by the logic above (and by the idle string and call site setup)
    static private void initConstants(){
        // 29 slots, indices 0 to 28. ints[28] = 28 sizes decoded, and ints[6] = 27 sizes links.
        ints = new int[29];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 3;
        ints[3] = 2;
        ints[4] = 4;
        ints[5] = 5;
        ints[6] = 27;
        ints[7] = 18;
        ints[8] = 15;
        ints[9] = 25;
        ints[10] = 21;
        ints[11] = 23;
        ints[12] = 6;
        ints[13] = 10;
        ints[14] = 7;
        ints[15] = 17;
        ints[16] = 8;
        ints[17] = 11;
        ints[18] = 9;
        ints[19] = 20;
        ints[20] = 12;
        ints[21] = 13;
        ints[22] = 19;
        ints[23] = 14;
        ints[24] = 16;
        ints[25] = 24;
        ints[26] = 22;
        ints[27] = 26;
        ints[28] = 28;
    }

    /**
     * Field-type table that llIIllIIII reads for field handles, indexed by the number in a link's
     * third part; initLinks sets it to a zero-length array.
     */
    static private Class[] classes;
    /**
     * Link descriptors indexed by call-site number; llIIllIIII parses the call-site name as an
     * index into this array.
     */
    static private String[] links;

    /**
     * Copies decoded strings into links under a second permutation, so it must run after
     * initStrings. For example, links[ints[3]] = decoded[ints[1]] is links[2] = decoded[1]. Each
     * of the 27 link slots is assigned exactly once from decoded slots 1 to 27; decoded[0], the
     * separator, is not copied.
     */
    static private void initLinks(){
        links = new String[ints[6]];
        // Target and source indices both go through ints, so reading the two tables together is
        // the only way to see which decoded string lands where.
        links[ints[3]] = decoded[ints[1]];
        links[ints[7]] = decoded[ints[3]];
        links[ints[8]] = decoded[ints[2]];
        links[ints[9]] = decoded[ints[4]];
        links[ints[10]] = decoded[ints[5]];
        links[ints[11]] = decoded[ints[12]];
        links[ints[13]] = decoded[ints[14]];
        links[ints[15]] = decoded[ints[16]];
        links[ints[17]] = decoded[ints[18]];
        links[ints[2]] = decoded[ints[13]];
        links[ints[4]] = decoded[ints[17]];
        links[ints[19]] = decoded[ints[20]];
        links[ints[1]] = decoded[ints[21]];
        links[ints[22]] = decoded[ints[23]];
        links[ints[5]] = decoded[ints[8]];
        links[ints[12]] = decoded[ints[24]];
        links[ints[14]] = decoded[ints[15]];
        links[ints[0]] = decoded[ints[7]];
        links[ints[24]] = decoded[ints[22]];
        links[ints[21]] = decoded[ints[19]];
        links[ints[25]] = decoded[ints[10]];
        links[ints[16]] = decoded[ints[26]];
        links[ints[26]] = decoded[ints[11]];
        links[ints[20]] = decoded[ints[25]];
        links[ints[27]] = decoded[ints[9]];
        links[ints[23]] = decoded[ints[27]];
        links[ints[18]] = decoded[ints[6]];

        // ints[0] is 0, so classes gets no entries.
        classes = new Class[ints[0]];
    }

    // Resolves the call site whose number is given as its name from the decoded link table
    private static CallSite llIIllIIII(MethodHandles.Lookup lookup, String name, MethodType type)
            throws NoSuchMethodException, IllegalAccessException {
        // A link entry splits into four parts: owner class name, member name, a type part, and a
        // kind part whose length picks the kind of handle.
        try {
            // The call-site name must be a decimal index into links; a non-number or out-of-range
            // index throws, and the catch below turns that into null.
            String[] parts = links[Integer.parseInt(name)].split(decoded[ints[0]]);
            // Class.forName here uses the class loader of this class to find the owner.
            Class<?> owner = Class.forName(parts[ints[0]]);
            String memberName = parts[ints[1]];
            MethodHandle handle = null;
            // kind is parts[3].length(), because ints[2] is 3. Lengths 0 or 1 give findStatic, 2
            // findVirtual, 3 findGetter, 4 findStaticGetter, 5 findSetter, and anything longer
            // findStaticSetter; e.g. a two-char kind part yields a virtual method handle.
            int kind = parts[ints[2]].length();
            if (kind <= ints[3]) {
                // For methods, parts[2] is a JVM method descriptor such as (Ljava/lang/String;)Z,
                // resolved with this class's loader.
                MethodType memberType = MethodType.fromMethodDescriptorString(parts[ints[3]],
                        TabCompleteSender.class.getClassLoader());
                if (kind == ints[3]) {
                    // A virtual handle takes the receiver as its first parameter, so its type is
                    // one parameter longer than the descriptor.
                    handle = lookup.findVirtual(owner, memberName, memberType);
                } else {
                    handle = lookup.findStatic(owner, memberName, memberType);
                }
            } else {
                // For fields, parts[2] is instead a decimal index into classes that gives the
                // field's type.
                Class fieldType = classes[Integer.parseInt(parts[ints[3]])];
                if (kind == ints[2]) {
                    handle = lookup.findGetter(owner, memberName, fieldType);
                } else if (kind == ints[4]) {
                    handle = lookup.findStaticGetter(owner, memberName, fieldType);
                } else if (kind == ints[5]) {
                    handle = lookup.findSetter(owner, memberName, fieldType);
                } else {
                    handle = lookup.findStaticSetter(owner, memberName, fieldType);
                }
            }
            // ConstantCallSite fixes the target, so each link resolves at most once per cell.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            // Any failure is printed and null is returned; Linkage.site then rejects null as not a
            // CallSite and raises BootstrapMethodError.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cell 0, shape (String)String. The first caller builds the call site through the bootstrap
     * handle and stores it with compareAndSet; a racing caller's result is discarded, because keep
     * returns whichever value reached the cell first. A LinkageError while binding is stored
     * instead, so every later call rethrows it without retrying.
     */
    private static String normalizeLabel(String source) {
        // A null cell means no value or error has been stored yet; once filled, a cell never goes
        // back to null.
        if (Linkage.cells.get(0) == null) {
            try {
                Linkage.cells.compareAndSet(0, null, Linkage.keep(
                        0,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                // Caching the error keeps a failed binding from rerunning the bootstrap and its
                // printed stack trace on every call.
                Linkage.cells.compareAndSet(0, null, Linkage.keep(0, null, e));
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly. The String
            // argument and the (String) cast make it (String)String, the same type Linkage.site
            // checked against stringToStringType().
            return (String) ((CallSite) Linkage.cells.get(0).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            // Linkage.pass rethrows the throwable unchanged, checked or not; the throw keyword
            // only tells the compiler the method ends here.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Finds, once, a static method of this class with the shape (Lookup, String, MethodType) ->
     * CallSite, the shape llIIllIIII has, and caches that handle in cell 1. The cell holds a plain
     * MethodHandle rather than a call site. Reflective failures are first turned into a matching
     * LinkageError by Linkage.failure.
     */
    private static MethodHandle bootstrapHandle() {
        if (Linkage.cells.get(1) == null) {
            try {
                Linkage.cells.compareAndSet(1, null, Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                TabCompleteSender.class,
                                "",
                                bootstrapType()
                        ),
                        null
                ));
            } catch (ReflectiveOperationException e) {
                // ReflectiveOperationException is checked, so it is converted into a LinkageError
                // before it can be stored and rethrown by get.
                Linkage.cells.compareAndSet(1, null, Linkage.keep(1, null, Linkage.failure(e)));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(1, null, Linkage.keep(1, null, e));
            }
        }
        // Linkage.get rethrows a cached failure, so once this lookup fails, every wrapper's
        // binding fails the same way and stores the same error in its own cell.
        return (MethodHandle) Linkage.cells.get(1).get();
    }

    /**
     * Shape every bootstrap must have for Linkage.site: it is called with a lookup, a name and the
     * requested type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Shared by the wrappers binding cells 0, 15, 35, 37 and 51; sharing a type does not share a
     * cell, so each can resolve to a different link.
     */
    private static MethodType stringToStringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Cell 2, shape (List)Iterator. Raw List and Iterator are what generic types erase to, so
     * parameterised arguments would give the same descriptor.
     */
    private static Iterator iteratorOf(List source) {
        if (Linkage.cells.get(2) == null) {
            try {
                Linkage.cells.compareAndSet(2, null, Linkage.keep(
                        2,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listToIteratorType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(2, null, Linkage.keep(2, null, e));
            }
        }
        try {
            // Casting to Iterator fixes the return type in the exact descriptor; a cast to a
            // subtype would change it and throw WrongMethodTypeException.
            return (Iterator) ((CallSite) Linkage.cells.get(2).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Also used by cell 38.
     */
    private static MethodType listToIteratorType() {
        return MethodType.methodType(Iterator.class, List.class);
    }

    /**
     * Cell 3, shape (WhitelistedCommandManager, String)List. The manager comes first, so the
     * argument order must match the resolved handle's parameter order.
     */
    private static List findCommands(WhitelistedCommandManager source, String operand) {
        if (Linkage.cells.get(3) == null) {
            try {
                Linkage.cells.compareAndSet(3, null, Linkage.keep(
                        3,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                managerStringToListType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(3, null, Linkage.keep(3, null, e));
            }
        }
        try {
            // Both arguments keep their declared static types; passing a subtype-typed variable
            // would change the descriptor invokeExact checks.
            return (List) ((CallSite) Linkage.cells.get(3).get()).getTarget().invokeExact(source, operand);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType managerStringToListType() {
        return MethodType.methodType(List.class, WhitelistedCommandManager.class, String.class);
    }

    /**
     * Cell 4, a no-argument call returning WhitelistedCommandManager; cells 33 and 40 are bound
     * with the same shape but resolved separately.
     */
    private static WhitelistedCommandManager commandManager() {
        if (Linkage.cells.get(4) == null) {
            try {
                Linkage.cells.compareAndSet(4, null, Linkage.keep(
                        4,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                noArgManagerType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(4, null, Linkage.keep(4, null, e));
            }
        }
        try {
            // invokeExact() with no arguments matches the ()WhitelistedCommandManager type that
            // noArgManagerType gives.
            return (WhitelistedCommandManager) ((CallSite) Linkage.cells.get(4).get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType noArgManagerType() {
        return MethodType.methodType(WhitelistedCommandManager.class);
    }

    /**
     * Cell 5, shape (Iterator)boolean. The (boolean) cast keeps the primitive return in the
     * descriptor; casting to Boolean would give a different type and fail at invokeExact.
     */
    private static boolean hasNext(Iterator source) {
        if (Linkage.cells.get(5) == null) {
            try {
                Linkage.cells.compareAndSet(5, null, Linkage.keep(
                        5,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                iteratorToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(5, null, Linkage.keep(5, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(5).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType iteratorToBooleanType() {
        return MethodType.methodType(boolean.class, Iterator.class);
    }

    /**
     * Cell 6, shape (Iterator)Object. The (Object) cast states the Object return type explicitly,
     * which is the same type the call would carry without a cast.
     */
    private static Object nextElement(Iterator source) {
        if (Linkage.cells.get(6) == null) {
            try {
                Linkage.cells.compareAndSet(6, null, Linkage.keep(
                        6,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                iteratorToObjectType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(6, null, Linkage.keep(6, null, e));
            }
        }
        try {
            return (Object) ((CallSite) Linkage.cells.get(6).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType iteratorToObjectType() {
        return MethodType.methodType(Object.class, Iterator.class);
    }

    /**
     * Cell 7, shape (WhitelistedCommand)boolean, the shape also used by cells 8, 18, 43, 44 and
     * 54.
     */
    private static boolean isGlobal(WhitelistedCommand command) {
        if (Linkage.cells.get(7) == null) {
            try {
                Linkage.cells.compareAndSet(7, null, Linkage.keep(
                        7,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(7, null, Linkage.keep(7, null, e));
            }
        }
        try {
            // The argument keeps the declared WhitelistedCommand type, so a caller holding an
            // Object must cast before calling this wrapper.
            return (boolean) ((CallSite) Linkage.cells.get(7).get()).getTarget().invokeExact(command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType commandToBooleanType() {
        return MethodType.methodType(boolean.class, WhitelistedCommand.class);
    }

    /**
     * Cell 8, shape (WhitelistedCommand)boolean, bound separately from cell 7 even though the type
     * is identical.
     */
    private static boolean isRestricted(WhitelistedCommand command) {
        if (Linkage.cells.get(8) == null) {
            try {
                Linkage.cells.compareAndSet(8, null, Linkage.keep(
                        8,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(8, null, Linkage.keep(8, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(8).get()).getTarget().invokeExact(command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9, shape (Player, String)boolean; cells 19, 45 and 55 share this shape.
     */
    private static boolean hasPermission(Player player, String permission) {
        if (Linkage.cells.get(9) == null) {
            try {
                Linkage.cells.compareAndSet(9, null, Linkage.keep(
                        9,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerStringToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(9, null, Linkage.keep(9, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(9).get()).getTarget().invokeExact(player, permission);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType playerStringToBooleanType() {
        return MethodType.methodType(boolean.class, Player.class, String.class);
    }

    /**
     * Cell 10, shape (WhitelistedCommand)String, shared in shape with cells 20, 36, 46 and 56.
     */
    private static String permissionOf(WhitelistedCommand command) {
        if (Linkage.cells.get(10) == null) {
            try {
                Linkage.cells.compareAndSet(10, null, Linkage.keep(
                        10,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(10, null, Linkage.keep(10, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(10).get()).getTarget().invokeExact(command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType commandToStringType() {
        return MethodType.methodType(String.class, WhitelistedCommand.class);
    }

    /**
     * Cell 11, shape (List, Object)boolean. The second parameter is declared Object rather than
     * WhitelistedCommand because the descriptor is listObjectToBooleanType, and an argument typed
     * more narrowly would not match.
     */
    private static boolean addMatched(List matchingCommands, Object command) {
        if (Linkage.cells.get(11) == null) {
            try {
                Linkage.cells.compareAndSet(11, null, Linkage.keep(
                        11,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(11, null, Linkage.keep(11, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(11).get()).getTarget().invokeExact(matchingCommands, command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12, shape (List, Object)boolean, bound independently of cell 11.
     */
    private static boolean addUnrestricted(List matchingCommands, Object command) {
        if (Linkage.cells.get(12) == null) {
            try {
                Linkage.cells.compareAndSet(12, null, Linkage.keep(
                        12,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(12, null, Linkage.keep(12, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(12).get()).getTarget().invokeExact(matchingCommands, command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13, shape (List, Object)boolean; like every wrapper here, it throws the cell's stored
     * LinkageError on each call if binding failed.
     */
    private static boolean listContains(List source, Object operand) {
        if (Linkage.cells.get(13) == null) {
            try {
                Linkage.cells.compareAndSet(13, null, Linkage.keep(
                        13,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(13, null, Linkage.keep(13, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(13).get()).getTarget().invokeExact(source, operand);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14, shape (WhitelistedCommand)List; cell 50 uses the same shape.
     */
    private static List worldsOf(WhitelistedCommand command) {
        if (Linkage.cells.get(14) == null) {
            try {
                Linkage.cells.compareAndSet(14, null, Linkage.keep(
                        14,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToListType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(14, null, Linkage.keep(14, null, e));
            }
        }
        try {
            return (List) ((CallSite) Linkage.cells.get(14).get()).getTarget().invokeExact(command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType commandToListType() {
        return MethodType.methodType(List.class, WhitelistedCommand.class);
    }

    /**
     * Cell 15, shape (String)String.
     */
    private static String normalizeName(String source) {
        if (Linkage.cells.get(15) == null) {
            try {
                Linkage.cells.compareAndSet(15, null, Linkage.keep(
                        15,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(15, null, Linkage.keep(15, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(15).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16, shape (World)String, shared in shape with cell 52.
     */
    private static String worldName(World source) {
        if (Linkage.cells.get(16) == null) {
            try {
                Linkage.cells.compareAndSet(16, null, Linkage.keep(
                        16,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                worldToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(16, null, Linkage.keep(16, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(16).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType worldToStringType() {
        return MethodType.methodType(String.class, World.class);
    }

    /**
     * Cell 17, shape (Player)World, shared in shape with cell 53.
     */
    private static World worldOfPlayer(Player source) {
        if (Linkage.cells.get(17) == null) {
            try {
                Linkage.cells.compareAndSet(17, null, Linkage.keep(
                        17,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerToWorldType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(17, null, Linkage.keep(17, null, e));
            }
        }
        try {
            return (World) ((CallSite) Linkage.cells.get(17).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType playerToWorldType() {
        return MethodType.methodType(World.class, Player.class);
    }

    /**
     * Cell 18, shape (WhitelistedCommand)boolean.
     */
    private static boolean isRestrictedAlias(WhitelistedCommand command) {
        if (Linkage.cells.get(18) == null) {
            try {
                Linkage.cells.compareAndSet(18, null, Linkage.keep(
                        18,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(18, null, Linkage.keep(18, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(18).get()).getTarget().invokeExact(command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19, shape (Player, String)boolean; argument order is player first, then the string.
     */
    private static boolean hasPermissionAlias(Player p0, String p1) {
        if (Linkage.cells.get(19) == null) {
            try {
                Linkage.cells.compareAndSet(19, null, Linkage.keep(
                        19,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerStringToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(19, null, Linkage.keep(19, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(19).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 20, shape (WhitelistedCommand)String.
     */
    private static String permissionOfAlias(WhitelistedCommand source) {
        if (Linkage.cells.get(20) == null) {
            try {
                Linkage.cells.compareAndSet(20, null, Linkage.keep(
                        20,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(20, null, Linkage.keep(20, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(20).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 21, shape (List, Object)boolean; the list is the first argument even though it is named
     * operand here.
     */
    private static boolean addMatchedAlias(List operand, Object source) {
        if (Linkage.cells.get(21) == null) {
            try {
                Linkage.cells.compareAndSet(21, null, Linkage.keep(
                        21,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(21, null, Linkage.keep(21, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(21).get()).getTarget().invokeExact(operand, source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 22, shape (List, Object)boolean.
     */
    private static boolean addUnrestrictedAlias(List result, Object source) {
        if (Linkage.cells.get(22) == null) {
            try {
                Linkage.cells.compareAndSet(22, null, Linkage.keep(
                        22,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(22, null, Linkage.keep(22, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(22).get()).getTarget().invokeExact(result, source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 23, shape (Stream, Collector)Object. The result is typed Object, so callers cast it to
     * the collected type themselves.
     */
    private static Object collectStream(Stream source, Collector collector) {
        if (Linkage.cells.get(23) == null) {
            try {
                Linkage.cells.compareAndSet(23, null, Linkage.keep(
                        23,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                streamCollectorToObjectType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(23, null, Linkage.keep(23, null, e));
            }
        }
        try {
            return (Object) ((CallSite) Linkage.cells.get(23).get()).getTarget().invokeExact(source, collector);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType streamCollectorToObjectType() {
        return MethodType.methodType(Object.class, Stream.class, Collector.class);
    }

    /**
     * Cell 24, shape (Stream, Function)Stream; cell 60 uses the same shape.
     */
    private static Stream mapStream(Stream source, Function function) {
        if (Linkage.cells.get(24) == null) {
            try {
                Linkage.cells.compareAndSet(24, null, Linkage.keep(
                        24,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                streamFunctionToStreamType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(24, null, Linkage.keep(24, null, e));
            }
        }
        try {
            return (Stream) ((CallSite) Linkage.cells.get(24).get()).getTarget().invokeExact(source, function);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType streamFunctionToStreamType() {
        return MethodType.methodType(Stream.class, Stream.class, Function.class);
    }

    /**
     * Cell 25, shape (List)Stream, shared in shape with cells 31 and 61.
     */
    private static Stream streamOf(List operand) {
        if (Linkage.cells.get(25) == null) {
            try {
                Linkage.cells.compareAndSet(25, null, Linkage.keep(
                        25,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listToStreamType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(25, null, Linkage.keep(25, null, e));
            }
        }
        try {
            return (Stream) ((CallSite) Linkage.cells.get(25).get()).getTarget().invokeExact(operand);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType listToStreamType() {
        return MethodType.methodType(Stream.class, List.class);
    }

    /**
     * Cell 26, a no-argument call returning a Collector.
     */
    private static Collector toListCollector() {
        if (Linkage.cells.get(26) == null) {
            try {
                Linkage.cells.compareAndSet(26, null, Linkage.keep(
                        26,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                noArgCollectorType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(26, null, Linkage.keep(26, null, e));
            }
        }
        try {
            return (Collector) ((CallSite) Linkage.cells.get(26).get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType noArgCollectorType() {
        return MethodType.methodType(Collector.class);
    }

    /**
     * Cell 27, shape (List)int; the (int) cast keeps the primitive int return that listToIntType
     * declares.
     */
    private static int sizeOf(List source) {
        if (Linkage.cells.get(27) == null) {
            try {
                Linkage.cells.compareAndSet(27, null, Linkage.keep(
                        27,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listToIntType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(27, null, Linkage.keep(27, null, e));
            }
        }
        try {
            return (int) ((CallSite) Linkage.cells.get(27).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType listToIntType() {
        return MethodType.methodType(int.class, List.class);
    }

    /**
     * Cell 28, shape (List, Object[])Object[]. Any array can be passed because the parameter is
     * declared Object[]. The static result is Object[] even when the runtime array is more
     * specific, so callers must cast it.
     */
    private static Object[] toArray(List source, Object[] operand) {
        if (Linkage.cells.get(28) == null) {
            try {
                Linkage.cells.compareAndSet(28, null, Linkage.keep(
                        28,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectArrayToObjectArrayType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(28, null, Linkage.keep(28, null, e));
            }
        }
        try {
            return (Object[]) ((CallSite) Linkage.cells.get(28).get()).getTarget().invokeExact(source, operand);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType listObjectArrayToObjectArrayType() {
        return MethodType.methodType(Object[].class, List.class, Object[].class);
    }

    /**
     * Cell 29, shape (TabCompleteSender, Player)String[]. The receiver comes first, which is how a
     * virtual handle from findVirtual lays out its parameters.
     */
    private static String[] defaultCommands(TabCompleteSender receiver, Player p1) {
        if (Linkage.cells.get(29) == null) {
            try {
                Linkage.cells.compareAndSet(29, null, Linkage.keep(
                        29,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                senderPlayerToStringArrayType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(29, null, Linkage.keep(29, null, e));
            }
        }
        try {
            return (String[]) ((CallSite) Linkage.cells.get(29).get()).getTarget().invokeExact(receiver, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType senderPlayerToStringArrayType() {
        return MethodType.methodType(String[].class, TabCompleteSender.class, Player.class);
    }

    /**
     * Cell 30, shape (Stream, Predicate)boolean.
     */
    private static boolean anyMatch(Stream source, Predicate predicate) {
        if (Linkage.cells.get(30) == null) {
            try {
                Linkage.cells.compareAndSet(30, null, Linkage.keep(
                        30,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                streamPredicateToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(30, null, Linkage.keep(30, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(30).get()).getTarget().invokeExact(source, predicate);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType streamPredicateToBooleanType() {
        return MethodType.methodType(boolean.class, Stream.class, Predicate.class);
    }

    /**
     * Cell 31, shape (List)Stream, bound separately from cells 25 and 61.
     */
    private static Stream streamOfAll(List source) {
        if (Linkage.cells.get(31) == null) {
            try {
                Linkage.cells.compareAndSet(31, null, Linkage.keep(
                        31,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listToStreamType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(31, null, Linkage.keep(31, null, e));
            }
        }
        try {
            return (Stream) ((CallSite) Linkage.cells.get(31).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 32, shape (WhitelistedCommandManager)List; cell 39 uses the same shape.
     */
    private static List allCommands(WhitelistedCommandManager source) {
        if (Linkage.cells.get(32) == null) {
            try {
                Linkage.cells.compareAndSet(32, null, Linkage.keep(
                        32,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                managerToListType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(32, null, Linkage.keep(32, null, e));
            }
        }
        try {
            return (List) ((CallSite) Linkage.cells.get(32).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType managerToListType() {
        return MethodType.methodType(List.class, WhitelistedCommandManager.class);
    }

    /**
     * Cell 33, a no-argument call returning WhitelistedCommandManager, bound independently of
     * cells 4 and 40.
     */
    private static WhitelistedCommandManager commandManagerForCheck() {
        if (Linkage.cells.get(33) == null) {
            try {
                Linkage.cells.compareAndSet(33, null, Linkage.keep(
                        33,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                noArgManagerType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(33, null, Linkage.keep(33, null, e));
            }
        }
        try {
            return (WhitelistedCommandManager) ((CallSite) Linkage.cells.get(33).get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 34, shape (String, String)boolean, the only wrapper with two String parameters.
     */
    private static boolean matchesName(String p0, String p1) {
        if (Linkage.cells.get(34) == null) {
            try {
                Linkage.cells.compareAndSet(34, null, Linkage.keep(
                        34,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringStringToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(34, null, Linkage.keep(34, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(34).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType stringStringToBooleanType() {
        return MethodType.methodType(boolean.class, String.class, String.class);
    }

    /**
     * Cell 35, shape (String)String.
     */
    private static String normalizeCommandName(String source) {
        if (Linkage.cells.get(35) == null) {
            try {
                Linkage.cells.compareAndSet(35, null, Linkage.keep(
                        35,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(35, null, Linkage.keep(35, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(35).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 36, shape (WhitelistedCommand)String.
     */
    private static String commandNameOf(WhitelistedCommand source) {
        if (Linkage.cells.get(36) == null) {
            try {
                Linkage.cells.compareAndSet(36, null, Linkage.keep(
                        36,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(36, null, Linkage.keep(36, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(36).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 37, shape (String)String.
     */
    private static String normalizeInput(String operand) {
        if (Linkage.cells.get(37) == null) {
            try {
                Linkage.cells.compareAndSet(37, null, Linkage.keep(
                        37,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(37, null, Linkage.keep(37, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(37).get()).getTarget().invokeExact(operand);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 38, shape (List)Iterator, bound separately from cell 2.
     */
    private static Iterator iteratorOfAll(List source) {
        if (Linkage.cells.get(38) == null) {
            try {
                Linkage.cells.compareAndSet(38, null, Linkage.keep(
                        38,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listToIteratorType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(38, null, Linkage.keep(38, null, e));
            }
        }
        try {
            return (Iterator) ((CallSite) Linkage.cells.get(38).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 39, shape (WhitelistedCommandManager)List.
     */
    private static List allCommandsOf(WhitelistedCommandManager p0) {
        if (Linkage.cells.get(39) == null) {
            try {
                Linkage.cells.compareAndSet(39, null, Linkage.keep(
                        39,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                managerToListType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(39, null, Linkage.keep(39, null, e));
            }
        }
        try {
            return (List) ((CallSite) Linkage.cells.get(39).get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 40, a no-argument call returning WhitelistedCommandManager.
     */
    private static WhitelistedCommandManager commandManagerForTab() {
        if (Linkage.cells.get(40) == null) {
            try {
                Linkage.cells.compareAndSet(40, null, Linkage.keep(
                        40,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                noArgManagerType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(40, null, Linkage.keep(40, null, e));
            }
        }
        try {
            return (WhitelistedCommandManager) ((CallSite) Linkage.cells.get(40).get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 41, shape (Iterator)boolean, bound separately from cell 5.
     */
    private static boolean hasMoreElements(Iterator source) {
        if (Linkage.cells.get(41) == null) {
            try {
                Linkage.cells.compareAndSet(41, null, Linkage.keep(
                        41,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                iteratorToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(41, null, Linkage.keep(41, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(41).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 42, shape (Iterator)Object; callers must cast the returned element themselves.
     */
    private static Object nextCommand(Iterator source) {
        if (Linkage.cells.get(42) == null) {
            try {
                Linkage.cells.compareAndSet(42, null, Linkage.keep(
                        42,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                iteratorToObjectType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(42, null, Linkage.keep(42, null, e));
            }
        }
        try {
            return (Object) ((CallSite) Linkage.cells.get(42).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 43, shape (WhitelistedCommand)boolean.
     */
    private static boolean isGlobalFor(WhitelistedCommand source) {
        if (Linkage.cells.get(43) == null) {
            try {
                Linkage.cells.compareAndSet(43, null, Linkage.keep(
                        43,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(43, null, Linkage.keep(43, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(43).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 44, shape (WhitelistedCommand)boolean.
     */
    private static boolean isRestrictedFor(WhitelistedCommand source) {
        if (Linkage.cells.get(44) == null) {
            try {
                Linkage.cells.compareAndSet(44, null, Linkage.keep(
                        44,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(44, null, Linkage.keep(44, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(44).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 45, shape (Player, String)boolean.
     */
    private static boolean hasPermissionFor(Player player, String permission) {
        if (Linkage.cells.get(45) == null) {
            try {
                Linkage.cells.compareAndSet(45, null, Linkage.keep(
                        45,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerStringToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(45, null, Linkage.keep(45, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(45).get()).getTarget().invokeExact(player, permission);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 46, shape (WhitelistedCommand)String.
     */
    private static String permissionOfCommand(WhitelistedCommand source) {
        if (Linkage.cells.get(46) == null) {
            try {
                Linkage.cells.compareAndSet(46, null, Linkage.keep(
                        46,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(46, null, Linkage.keep(46, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(46).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 47, shape (List, Object)boolean.
     */
    private static boolean addMatchedCommand(List matchingCommands, Object command) {
        if (Linkage.cells.get(47) == null) {
            try {
                Linkage.cells.compareAndSet(47, null, Linkage.keep(
                        47,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(47, null, Linkage.keep(47, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(47).get()).getTarget().invokeExact(matchingCommands, command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 48, shape (List, Object)boolean.
     */
    private static boolean addUnrestrictedCommand(List result, Object source) {
        if (Linkage.cells.get(48) == null) {
            try {
                Linkage.cells.compareAndSet(48, null, Linkage.keep(
                        48,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(48, null, Linkage.keep(48, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(48).get()).getTarget().invokeExact(result, source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 49, shape (List, Object)boolean; the value to look for is passed as Object to match the
     * descriptor.
     */
    private static boolean containsWorld(List source, Object operand) {
        if (Linkage.cells.get(49) == null) {
            try {
                Linkage.cells.compareAndSet(49, null, Linkage.keep(
                        49,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(49, null, Linkage.keep(49, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(49).get()).getTarget().invokeExact(source, operand);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 50, shape (WhitelistedCommand)List.
     */
    private static List worldsOfCommand(WhitelistedCommand source) {
        if (Linkage.cells.get(50) == null) {
            try {
                Linkage.cells.compareAndSet(50, null, Linkage.keep(
                        50,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToListType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(50, null, Linkage.keep(50, null, e));
            }
        }
        try {
            return (List) ((CallSite) Linkage.cells.get(50).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 51, shape (String)String.
     */
    private static String normalizeWorldName(String operand) {
        if (Linkage.cells.get(51) == null) {
            try {
                Linkage.cells.compareAndSet(51, null, Linkage.keep(
                        51,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(51, null, Linkage.keep(51, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(51).get()).getTarget().invokeExact(operand);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 52, shape (World)String.
     */
    private static String worldNameOf(World source) {
        if (Linkage.cells.get(52) == null) {
            try {
                Linkage.cells.compareAndSet(52, null, Linkage.keep(
                        52,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                worldToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(52, null, Linkage.keep(52, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(52).get()).getTarget().invokeExact(source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 53, shape (Player)World.
     */
    private static World playerWorld(Player p0) {
        if (Linkage.cells.get(53) == null) {
            try {
                Linkage.cells.compareAndSet(53, null, Linkage.keep(
                        53,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerToWorldType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(53, null, Linkage.keep(53, null, e));
            }
        }
        try {
            return (World) ((CallSite) Linkage.cells.get(53).get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 54, shape (WhitelistedCommand)boolean.
     */
    private static boolean isRestrictedCommand(WhitelistedCommand p0) {
        if (Linkage.cells.get(54) == null) {
            try {
                Linkage.cells.compareAndSet(54, null, Linkage.keep(
                        54,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(54, null, Linkage.keep(54, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(54).get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 55, shape (Player, String)boolean.
     */
    private static boolean hasPermissionCommand(Player p0, String p1) {
        if (Linkage.cells.get(55) == null) {
            try {
                Linkage.cells.compareAndSet(55, null, Linkage.keep(
                        55,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerStringToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(55, null, Linkage.keep(55, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(55).get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 56, shape (WhitelistedCommand)String.
     */
    private static String permissionOfEntry(WhitelistedCommand p0) {
        if (Linkage.cells.get(56) == null) {
            try {
                Linkage.cells.compareAndSet(56, null, Linkage.keep(
                        56,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                commandToStringType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(56, null, Linkage.keep(56, null, e));
            }
        }
        try {
            return (String) ((CallSite) Linkage.cells.get(56).get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 57, shape (List, Object)boolean.
     */
    private static boolean addMatchedEntry(List matchingCommands, Object command) {
        if (Linkage.cells.get(57) == null) {
            try {
                Linkage.cells.compareAndSet(57, null, Linkage.keep(
                        57,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(57, null, Linkage.keep(57, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(57).get()).getTarget().invokeExact(matchingCommands, command);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 58, shape (List, Object)boolean.
     */
    private static boolean addUnrestrictedEntry(List result, Object source) {
        if (Linkage.cells.get(58) == null) {
            try {
                Linkage.cells.compareAndSet(58, null, Linkage.keep(
                        58,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listObjectToBooleanType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(58, null, Linkage.keep(58, null, e));
            }
        }
        try {
            return (boolean) ((CallSite) Linkage.cells.get(58).get()).getTarget().invokeExact(result, source);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 59, shape (Stream, IntFunction)Object[]. The generator decides the runtime array type,
     * but the static result stays Object[].
     */
    private static Object[] toStringArray(Stream source, IntFunction generator) {
        if (Linkage.cells.get(59) == null) {
            try {
                Linkage.cells.compareAndSet(59, null, Linkage.keep(
                        59,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                streamIntFunctionToObjectArrayType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(59, null, Linkage.keep(59, null, e));
            }
        }
        try {
            return (Object[]) ((CallSite) Linkage.cells.get(59).get()).getTarget().invokeExact(source, generator);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodType streamIntFunctionToObjectArrayType() {
        return MethodType.methodType(Object[].class, Stream.class, IntFunction.class);
    }

    /**
     * Cell 60, shape (Stream, Function)Stream, bound separately from cell 24.
     */
    private static Stream mapCommandNames(Stream source, Function mapper) {
        if (Linkage.cells.get(60) == null) {
            try {
                Linkage.cells.compareAndSet(60, null, Linkage.keep(
                        60,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                streamFunctionToStreamType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(60, null, Linkage.keep(60, null, e));
            }
        }
        try {
            return (Stream) ((CallSite) Linkage.cells.get(60).get()).getTarget().invokeExact(source, mapper);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 61, shape (List)Stream. This is the highest index cells can hold, so another wrapper
     * needs the array in Linkage enlarged first.
     */
    private static Stream streamOfCommands(List p0) {
        if (Linkage.cells.get(61) == null) {
            try {
                Linkage.cells.compareAndSet(61, null, Linkage.keep(
                        61,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                listToStreamType()
                        ),
                        null
                ));
            } catch (LinkageError e) {
                Linkage.cells.compareAndSet(61, null, Linkage.keep(61, null, e));
            }
        }
        try {
            return (Stream) ((CallSite) Linkage.cells.get(61).get()).getTarget().invokeExact(p0);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 11, 12, 13, 21, 22, 47, 48, 49, 57 and 58, each resolved on its own.
     */
    private static MethodType listObjectToBooleanType() {
        return MethodType.methodType(boolean.class, List.class, Object.class);
    }

    /**
     * One cell's outcome: either the bound value or the LinkageError met while binding it. Cells
     * are written once and then only read.
     */
    private static final class Linkage {
        /**
         * 62 slots, indices 0 to 61: one per wrapper, with slot 1 holding the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(62);
        /**
         * Exactly one of the two fields carries the outcome; the wrappers pass null for the other.
         */
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * Stores only if the cell is still empty and returns the cell's current content, so racing
         * threads all use the first stored result. The wrapper's own outer compareAndSet then
         * finds the cell already set and changes nothing.
         */
        static Linkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new Linkage(value, error)); return cells.get(index); }
        /**
         * Throws the stored error on every call, so a failed binding stays failed for as long as
         * the class is loaded.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through unchanged. Any
         * other throwable, including the ClassCastException and WrongMethodTypeException raised
         * here, becomes a BootstrapMethodError, which the wrappers catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object site = bootstrap.invokeWithArguments(arguments); if (!(site instanceof CallSite callSite)) throw new ClassCastException(); if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return site; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); } }
        /**
         * Maps a reflective exception to a LinkageError subtype: IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is,
         * and otherwise the cause is kept as the new error's cause.
         */
        static LinkageError failure(ReflectiveOperationException cause) { Throwable actual = cause.getCause(); if (actual instanceof LinkageError error) return error; LinkageError error = new IncompatibleClassChangeError(cause.getMessage()); if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage()); if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage()); if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage()); error.initCause(cause.getCause() == null ? cause : cause.getCause()); return error; }
        /**
         * Rethrows any throwable without wrapping it: the cast to T is erased, so checked
         * exceptions escape methods that do not declare them. The RuntimeException return type
         * only lets callers write throw pass(t); it never actually returns.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
