/*
 * Wraps a ProtocolLib PacketContainer whose packet type is checked against an expected type when
 * the wrapper is built, then sends, receives or broadcasts that container through the protocol
 * manager. Beside this sits a static linking layer: initConstants fills an int table at class
 * load, and further init methods turn encoded pairs into strings (A) and member specs (MSI).
 * bootstrap parses one spec into a MethodHandle. The typed invoker helpers link such a handle once
 * per cell through site and cache it in MethodSpec.CELLS, then call it with invokeExact. Shared
 * state is entirely static, and the init methods depend on each other's output in the order
 * constants, encoded input, strings, specs.
 */
package me.Entity303.AntiPluginLookUp.Packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public abstract class AbstractPacket {
    /**
     * Set once in the constructor, only after the null and type checks pass; every send, receive
     * and broadcast method reads it through getHandle.
     */
    protected PacketContainer handle;

    /**
     * Integer table used as indices and sizes by every static helper below, so it must be filled
     * (by the static block) before any of them run.
     */
    private static int[] C;
    private static String[] A;
    /**
     * Encoded (data, key) pieces read pairwise by initStrings, which sets this to null afterwards.
     */
    private static String[] EKI;
    /**
     * Each entry is split by bootstrap on the separator A[C[5]] into owner class name, member
     * name, descriptor or CI index, and a marker whose length picks the lookup kind.
     */
    private static String[] MSI;
    /**
     * Field types addressed by the index held in the third part of a field spec.
     */
    private static Class[] CI;

    static
    {
        // Runs once at class load, before any static method can read C.
        initConstants();
    }

    /**
     * Makes the server handle the packet as if the player had sent it; any exception, checked or
     * not, is rethrown wrapped in RuntimeException with the original as cause.
     */
    public void receivePacket(Player p) {
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(p, getHandle());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected AbstractPacket(PacketContainer packet, PacketType type) {
        if (packet == null)
            throw new IllegalArgumentException();
        // Objects.equals tolerates null on either side, so a container with a null type passes
        // only when the expected type is also null; the message joins the raw handle and the
        // expected type with no separator.
        if (!Objects.equals(packet.getType(), type))
            throw new IllegalArgumentException(
                    new StringBuilder()
                            .append(packet.getHandle())
                            .append(type)
                            .toString()
            );
        this.handle = packet;

    }

    public PacketContainer getHandle() {
        return this.handle;
    }

    @Deprecated
    public void recievePacket(Player p) {
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(p, getHandle());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void broadcastPacket() {
        // Goes to every player the protocol manager broadcasts to; no checked exception is caught
        // here, so runtime failures propagate unchanged.
        ProtocolLibrary.getProtocolManager().broadcastServerPacket(getHandle());
    }

    public void sendPacket(Player p) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(p, getHandle());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills all 20 slots; slots 6 and 7 hold values out of index order, so code must use C[n]
     * exactly as written rather than assume C[n] equals n.
     */
    private static void initConstants()
    {
        C = new int[20];

        // Additive operators bind before shifts and shifts before & and ^, so the left side is
        // ((37 << 2) ^ 131) << 2 = 92 and the right side is ((121 ^ 110) << 2) ^ -1 = ~92, giving
        // 92 & ~92 = 0.
        C[0] = ((0x3b ^ 0x1e) << (0x1 << 0x1) ^ 71 + 119 - 82 + 23) << (0x1 << 0x1)
                & ((0x6c ^ 0x15 ^ (0xa7 ^ 0x90) << 0x1) << (0x1 << 0x1) ^ -0x1); //0
        C[1] = 0x1; //1
        C[2] = 0x1 << 0x1; //2
        C[3] = 0x3; //3
        C[4] = 0x1 << (0x1 << 0x1); //4
        C[5] = 0x58 ^ 0x5d; //5
        // (57 << 1) ^ (83 + 114 - 133 + 63) is 114 ^ 127 = 13.
        C[6] = (0x70 ^ 0x49) << 0x1 ^ 83 + 114 - 133 + 63; //13
        C[7] = 0x3 << (0x1 << 0x1); //12
        C[8] = 0x3 << 0x1; //6
        C[9] = 0x7b ^ 0x7c; //7
        C[10] = 0x1 << 0x3; //8
        C[11] = 0x5a ^ 0x53; //9
        // 33 ^ (9 << 2) is 33 ^ 36 = 5, shifted left once gives 10.
        C[12] = (0xa0 ^ 0x81 ^ (0x83 ^ 0x8a) << (0x1 << 0x1)) << 0x1; //10
        C[13] = 0x36 ^ 0x3d; //11
        C[14] = (0x50 ^ 0x57) << 0x1; //14
        C[15] = 0x96 ^ 0x99; //15
        // Shifts nest from the right: 1 << 1 = 2, 1 << 2 = 4, 1 << 4 = 16.
        C[16] = 0x1 << (0x1 << (0x1 << 0x1)); //16
        C[17] = 0x27 ^ 0x36; //17
        // (21 << 2) ^ 93 is 84 ^ 93 = 9, shifted left once gives 18.
        C[18] = ((0x7f ^ 0x6a) << (0x1 << 0x1) ^ (0x18 ^ 0x45)) << 0x1; //18
        C[19] = 0x64 ^ 0x77; //19
    }

    private static void initEncoded()
    {
        // A fresh Throwable captures the current stack; index C[0] is the innermost frame,
        // initEncoded itself.
        Throwable ss = new Throwable();
        // getFileName returns null when the class carries no source file attribute, in which case
        // the substring call below throws NullPointerException.
        String trace = ss.getStackTrace()[C[0]].getFileName();
        EKI = trace.substring(trace.indexOf("") + C[1], trace.lastIndexOf("")).split("");
    }

    /**
     * Needs EKI filled first; each slot of A comes from one (data, key) pair sent through one of
     * the decoders, and since the decoders return null on failure a slot may be null.
     */
    private static void initStrings()
    {
        A = new String[C[19]];

        A[C[0]] = decryptDefault(EKI[C[0]], EKI[C[1]]);
        A[C[1]] = decodeXorBase64(EKI[C[2]], EKI[C[3]]);
        A[C[2]] = decryptDes(EKI[C[4]], EKI[C[5]]);
        A[C[3]] = decryptDefault(EKI[C[8]], EKI[C[9]]);
        A[C[4]] = decodeXorBase64(EKI[C[10]], EKI[C[11]]);
        A[C[5]] = decryptDefault(EKI[C[12]], EKI[C[13]]);
        // Data and key indices are read as C[7] then C[6], following the out-of-order values of
        // those two slots.
        A[C[8]] = decodeXorBase64(EKI[C[7]], EKI[C[6]]);
        A[C[9]] = decryptDefault("",
                "");
        A[C[10]] = decryptAes("",
                "");
        A[C[11]] = decryptDefault("",
                "");
        A[C[12]] = decryptDefault("",
                "");
        A[C[13]] = decodeXorBase64("",
                "");
        A[C[7]] = decryptDefault("",
                "");
        A[C[6]] = decryptAes("",
                "");
        A[C[14]] = decryptDefault("",
                "");
        A[C[15]] = decodeXorBase64("",
                "");
        A[C[16]] = decryptDefault("",
                "");
        A[C[17]] = decodeXorBase64("",
                "");
        A[C[18]] = decryptAes("",
                "");

        // Dropping the pieces means a second call to this method hits a NullPointerException on
        // EKI.
        EKI = null;
    }

    /**
     * Must run after initStrings, since it only copies entries of A into MSI slots; MSI is sized
     * C[6] and CI holds a single class.
     */
    private static void initMethodSpecs()
    {
        MSI = new String[C[6]];

        MSI[C[7]] = A[C[8]];
        MSI[C[8]] = A[C[9]];
        MSI[C[2]] = A[C[10]];
        MSI[C[1]] = A[C[11]];
        MSI[C[10]] = A[C[12]];
        MSI[C[11]] = A[C[13]];
        MSI[C[3]] = A[C[7]];
        MSI[C[13]] = A[C[6]];
        MSI[C[9]] = A[C[14]];
        MSI[C[4]] = A[C[15]];
        MSI[C[5]] = A[C[16]];
        MSI[C[0]] = A[C[17]];
        MSI[C[12]] = A[C[18]];

        CI = new Class[C[1]];
        CI[C[0]] = PacketContainer.class;
    }

    /**
     * Base64-decodes the text, then XORs each char with the key chars in turn, cycling through the
     * key. For key "ab" and a three-char decoded text, the key indices used are 0, 1, 0. An empty
     * key gives a division by zero in the modulo.
     */
    private static String decodeXorBase64(String D, String Key) {
        D = new String(Base64.getDecoder().
                decode(D.getBytes(
                        StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder d = new StringBuilder();

        char[] Am = Key.toCharArray();
        int counterB = C[0];

        for(char As: D.toCharArray()) {
            char c = (char) (As ^ Am[counterB % Am.length]);
            d.append(c);
            counterB = counterB + C[1];
        }

        return d.toString();
    }
    /**
     * The key is the digest of the key text cut or zero-padded to C[10] bytes by Arrays.copyOf;
     * any failure, including bad Base64 or padding, prints the trace and yields null.
     */
    private static String decryptDes(String D, String Key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(
                            "").
                            digest(Key.getBytes(
                                    StandardCharsets.UTF_8)
                            ), C[10]
            ), "DES");

            Cipher cipher = Cipher.getInstance(
                    "DES");

            cipher.init(C[2], spec);

            return new String(cipher.doFinal(
                    Base64.getDecoder().
                            decode(D.getBytes(
                                    StandardCharsets.UTF_8)
                            )
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Uses the whole digest as key bytes, so the digest length must be a size AES accepts or init
     * throws; errors print a trace and return null.
     */
    private static String decryptAes(String D, String Key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(
                    MessageDigest.getInstance(
                            "").
                            digest(Key.getBytes(
                                    StandardCharsets.UTF_8)
                            )
                    , "AES");

            Cipher cipher = Cipher.getInstance(
                    "AES");

            cipher.init(C[2], spec);

            return new String(cipher.doFinal(
                    Base64.getDecoder().
                            decode(D.getBytes(
                                    StandardCharsets.UTF_8)
                            )
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Same steps as decryptAes, differing only in the algorithm names passed to MessageDigest,
     * SecretKeySpec and Cipher.
     */
    private static String decryptDefault(String D, String Key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(
                    MessageDigest.getInstance(
                            "").
                            digest(Key.getBytes(
                                    StandardCharsets.UTF_8)
                            )
                    , "");

            Cipher cipher = Cipher.getInstance(
                    "");

            cipher.init(C[2], spec);

            return new String(cipher.doFinal(
                    Base64.getDecoder().
                            decode(D.getBytes(
                                    StandardCharsets.UTF_8)
                            )
            ), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // Resolves a call site from an encoded member description: owner class, member name,
    // descriptor (or field type index) and a marker whose length selects the kind of lookup.
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String arg,
                                      MethodType type) throws NoSuchMethodException, IllegalAccessException {
        try {
            // arg is a decimal index into MSI; a non-numeric arg throws NumberFormatException,
            // which the catch below turns into a null result.
            String[] s = MSI[Integer.parseInt(arg)]
                    .split(A[C[5]]);
            Class<?> clazz = Class.forName(s[C[0]]);
            String name = s[C[1]];
            MethodHandle handle = null;
            // Only the marker's length matters. Lengths up to C[2] select a method lookup: exactly
            // C[2] is virtual, shorter is static. Longer markers select a field accessor.
            int call = s[C[3]].length();

            if (call <= C[2]) {
                // For methods the incoming type is replaced by one parsed from the spec's
                // descriptor, so the caller's type only matters later, when weave compares it with
                // the handle.
                type = MethodType.fromMethodDescriptorString(
                        s[C[2]],
                        AbstractPacket.class.getClassLoader()
                );

                if (call == C[2])
                    //Call virtual
                    handle = lookup.findVirtual(
                            clazz, name, type
                    );
                else
                    //Call static
                    handle = lookup.findStatic(
                            clazz, name, type
                    );
            }

            else {
                // For fields the third part is an index into CI, not a descriptor; an index beyond
                // CI's single slot throws and ends in a null return.
                Class<?> type2 = CI[Integer.parseInt(s[C[2]])];

                // Lengths C[3], C[4] and C[5] map to getter, static getter and setter; any other
                // longer length falls to static setter.
                if (call == C[3])
                    //Field -> Normal getter
                    handle = lookup.findGetter(
                            clazz, name, type2
                    );
                else if (call == C[4])
                    //Field -> Static getter
                    handle = lookup.findStaticGetter(
                            clazz, name, type2
                    );
                else if (call == C[5])
                    //Field -> Setter
                    handle = lookup.findSetter(
                            clazz, name, type2
                    );
                else
                    //Field -> Static Setter
                    handle = lookup.findStaticSetter(
                            clazz, name, type2
                    );
            }

            // A constant call site fixes the target, so each linked cell keeps one handle for the
            // life of the class.
            return new ConstantCallSite(handle);
        } catch (Exception e) {
            e.printStackTrace();
            // A null here reaches weave, whose instanceof check rejects it and wraps the failure
            // in BootstrapMethodError.
            return null;
        }
    }

    // Links the call site stored in the given cell through the bootstrap method on first use
    private static CallSite site(int cell, MethodType type) {
        // Cells are read lock-free; two threads may both link the same cell, but store keeps only
        // the first result and both return that one.
        MethodSpec linked = MethodSpec.CELLS.get(cell);
        if (linked == null) {
            try {
                // weave receives lookup, name and type as args 0 to 2 and checks the call site's
                // target type against args[2].
                linked = MethodSpec.store(cell,
                        MethodSpec.weave(bootstrapHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError e) {
                // BootstrapMethodError from weave is a LinkageError, so failed links are cached
                // and rethrown on every later call without relinking.
                linked = MethodSpec.store(cell, null, e);
            }
        }
        return (CallSite) linked.invoke();
    }

    /**
     * Cell 1 holds this handle rather than a call site; no invoker uses site(1, ...), which keeps
     * the two uses apart.
     */
    private static MethodHandle bootstrapHandle() {
        MethodSpec linked = MethodSpec.CELLS.get(1);
        if (linked == null) {
            try {
                linked = MethodSpec.store(1,
                        MethodHandles.lookup().findStatic(AbstractPacket.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are mapped by snap to a LinkageError so they can be cached
                // like the case below.
                linked = MethodSpec.store(1, null, MethodSpec.snap(e));
            } catch (LinkageError e) {
                linked = MethodSpec.store(1, null, e);
            }
        }
        return (MethodHandle) linked.invoke();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType playerPacketType() {
        // These types must match each invoker's invokeExact call exactly, including the cast on
        // the result; a mismatch throws WrongMethodTypeException at the call.
        return MethodType.methodType(void.class, ProtocolManager.class, Player.class, PacketContainer.class);
    }

    private static MethodType managerType() {
        return MethodType.methodType(ProtocolManager.class);
    }

    private static MethodType handleType() {
        return MethodType.methodType(PacketContainer.class, AbstractPacket.class);
    }

    private static MethodType equalsType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType packetTypeType() {
        return MethodType.methodType(PacketType.class, PacketContainer.class);
    }

    private static MethodType toStringType() {
        return MethodType.methodType(String.class, StringBuilder.class);
    }

    private static MethodType appendObjectType() {
        return MethodType.methodType(StringBuilder.class, StringBuilder.class, Object.class);
    }

    private static MethodType appendStringType() {
        return MethodType.methodType(StringBuilder.class, StringBuilder.class, String.class);
    }

    private static MethodType packetObjectType() {
        return MethodType.methodType(Object.class, PacketContainer.class);
    }

    private static MethodType setHandleType() {
        return MethodType.methodType(void.class, AbstractPacket.class, PacketContainer.class);
    }

    private static MethodType broadcastType() {
        return MethodType.methodType(void.class, ProtocolManager.class, PacketContainer.class);
    }

    /**
     * Each invoker owns one cell index, links it on first call, then invokes it; several invokers
     * share a MethodType but still get separate call sites.
     */
    private static void invokeReceive(ProtocolManager manager, Player player, PacketContainer packet) {
        try {
            site(0, playerPacketType()).getTarget().invokeExact(manager, player, packet);
        } catch (Throwable t) {
            // pass rethrows the original throwable unwrapped, checked exceptions included.
            throw MethodSpec.pass(t);
        }
    }

    private static ProtocolManager getProtocolManager() {
        try {
            // The cast sets the symbolic return type of invokeExact to ProtocolManager, matching
            // managerType.
            return (ProtocolManager) site(2, managerType()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static PacketContainer getPacketOf(AbstractPacket packet) {
        try {
            return (PacketContainer) site(3, handleType()).getTarget().invokeExact(packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static boolean objectsEqual(Object first, Object second) {
        try {
            // The (boolean) cast gives invokeExact a primitive boolean return, as equalsType
            // requires; an Object return would not match.
            return (boolean) site(4, equalsType()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static PacketType getTypeOf(PacketContainer packet) {
        try {
            return (PacketType) site(5, packetTypeType()).getTarget().invokeExact(packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static String toStringOf(StringBuilder builder) {
        try {
            return (String) site(6, toStringType()).getTarget().invokeExact(builder);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static StringBuilder appendPacketType(StringBuilder builder, Object value) {
        try {
            return (StringBuilder) site(7, appendObjectType()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static StringBuilder appendString(StringBuilder builder, String value) {
        try {
            return (StringBuilder) site(8, appendStringType()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static StringBuilder appendObject(StringBuilder builder, Object value) {
        try {
            return (StringBuilder) site(9, appendObjectType()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static Object packetObjectOf(PacketContainer packet) {
        try {
            return (Object) site(10, packetObjectType()).getTarget().invokeExact(packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static void assignHandle(AbstractPacket packet, PacketContainer container) {
        try {
            // Used as a statement, invokeExact has void return type, matching setHandleType.
            site(11, setHandleType()).getTarget().invokeExact(packet, container);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static PacketContainer getHandleOf(AbstractPacket packet) {
        try {
            return (PacketContainer) site(12, handleType()).getTarget().invokeExact(packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static void sendReceive(ProtocolManager manager, Player player, PacketContainer packet) {
        try {
            site(13, playerPacketType()).getTarget().invokeExact(manager, player, packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static ProtocolManager getProtocolManagerDeprecated() {
        try {
            return (ProtocolManager) site(14, managerType()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static PacketContainer getPacketOfDeprecated(AbstractPacket packet) {
        try {
            return (PacketContainer) site(15, handleType()).getTarget().invokeExact(packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static void broadcastPacketTo(ProtocolManager manager, PacketContainer packet) {
        try {
            site(16, broadcastType()).getTarget().invokeExact(manager, packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static ProtocolManager getProtocolManagerForBroadcast() {
        try {
            return (ProtocolManager) site(17, managerType()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static PacketContainer getPacketOfBroadcast(AbstractPacket packet) {
        try {
            return (PacketContainer) site(18, handleType()).getTarget().invokeExact(packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static void sendPacketTo(ProtocolManager manager, Player player, PacketContainer packet)
            throws InvocationTargetException {
        try {
            site(19, playerPacketType()).getTarget().invokeExact(manager, player, packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static ProtocolManager getProtocolManagerForSend() {
        try {
            return (ProtocolManager) site(20, managerType()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static PacketContainer getPacketOfSend(AbstractPacket packet) {
        try {
            return (PacketContainer) site(21, handleType()).getTarget().invokeExact(packet);
        } catch (Throwable t) {
            throw MethodSpec.pass(t);
        }
    }

    private static final class MethodSpec {
        /**
         * Sized 22 to cover cell indices 0 to 21 used above.
         */
        static final AtomicReferenceArray<MethodSpec> CELLS = new AtomicReferenceArray<>(22);
        /**
         * Holds either a CallSite or, in cell 1, a MethodHandle; null when linking failed.
         */
        final Object container;
        /**
         * Set instead of container when linking failed.
         */
        final LinkageError blame;

        MethodSpec(Object container, LinkageError blame) {
            this.container = container;
            this.blame = blame;
        }

        static MethodSpec store(int index, Object container, LinkageError blame) {
            // compareAndSet only fills an empty slot, so a losing thread's new entry is dropped
            // and the stored one is returned.
            CELLS.compareAndSet(index, null,
                    new MethodSpec(container, blame));
            return CELLS.get(index);
        }

        Object invoke() {
            // The same error instance is thrown on every call to a failed cell.
            if (blame != null)
                throw blame;
            else
                return container;
        }

        static Object weave(MethodHandle method, Object... args) {
            try {
                // Calls the bootstrap handle with all args, the way bootstrap methods are invoked
                // for call sites.
                Object weave = method.invokeWithArguments(args);
                if (!(weave instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the requested MethodType; a call site with any other target type is
                // rejected.
                if (!((CallSite)weave).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return weave;

            } catch(Error e) {
                throw e;
            } catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object stitch(MethodHandle method, Object... args) {
            try {
                // Rejects handles that do not take a Lookup first with at least two parameters.
                if (method.type().parameterCount() < 2 ||
                        method.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the result through identity of class args[2] casts it to that class, so
                // a result of the wrong type throws ClassCastException, wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));

            } catch(Error e) {
                throw e;
            } catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError snap(ReflectiveOperationException problem) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception is
            // mapped by its kind: for a NoSuchMethodException with no cause this yields a
            // NoSuchMethodError with the same message, whose cause is the exception itself.
            if (problem.getCause() instanceof LinkageError)
                return (LinkageError)problem.getCause();

            LinkageError as = new IncompatibleClassChangeError(problem.getMessage());

            if (problem instanceof IllegalAccessException)
                as = new IllegalAccessError(problem.getMessage());
            if (problem instanceof NoSuchMethodException)
                as = new NoSuchMethodError(problem.getMessage());
            if (problem instanceof NoSuchFieldException)
                as = new NoSuchFieldError(problem.getMessage());

            as.initCause(problem.getCause() == null? problem : problem.getCause());
            return as;
        }

        /**
         * The cast to T is erased, so any throwable is rethrown unchanged without the compiler
         * demanding it be declared; it never returns, and its RuntimeException return type only
         * lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {throw (T)t;}
    }
}
