/*
 * Installs a Netty channel handler for a player on a v1_10_R1 server, ahead of the server's own
 * packet handler, so the handler built by TabBlocker_v1_10_R1$1 sees that player's traffic first.
 * inject walks from the Bukkit player through the server player, its connection and network
 * manager to the Netty channel, then adds the handler under the plug-in's handler name. Static
 * helpers can also resolve those same steps at run time: each site method links a call site once
 * through a shared bootstrap, stores the result or its LinkageError in a slot of Linkage.cells,
 * and then invokes the linked target. The bootstrap reads the descriptors, strings and classes
 * tables, so they must be filled before any site is first linked.
 */
package me.Entity303.AntiPluginLookUp.NoProtocolLib;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelPipeline;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.AntiPluginLookUp.Main.aplu;

import net.minecraft.server.v1_10_R1.EntityPlayer;
import net.minecraft.server.v1_10_R1.NetworkManager;
import net.minecraft.server.v1_10_R1.PlayerConnection;

import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Version-specific TabBlocker for the v1_10_R1 server classes; inject is the only inherited method
 * it overrides.
 */
public class TabBlocker_v1_10_R1 extends TabBlocker {
	/**
	 * Reads both ints and strings, so it can only run after initInts and initStrings; it places
	 * decrypted texts into descriptors at permuted positions.
	 */
	private static void initClasses() {
		descriptors = new String[ints[6]];
		descriptors[ints[3]] = strings[ints[3]];
		descriptors[ints[5]] = strings[ints[4]];
		descriptors[ints[4]] = strings[ints[5]];
		descriptors[ints[1]] = strings[ints[6]];
		descriptors[ints[0]] = strings[ints[7]];
		descriptors[ints[2]] = strings[ints[8]];
		// The bootstrap picks a field type from this array using the number in a field descriptor,
		// so these positions must match those numbers.
		classes = new Class[ints[2]];
		classes[ints[0]] = PlayerConnection.class;
		classes[ints[1]] = Channel.class;
	}

	/**
	 * Builds twelve index constants from string lengths, shifts and XORs; every other table is
	 * indexed through this array, which is why the static initializer runs it first.
	 */
	private static void initInts() {
		ints = new int[12];
		ints[0] = "   ".length() << " ".length() & ~("   ".length() << " ".length());
		ints[1] = " ".length();
		ints[2] = " ".length() << " ".length();
		ints[3] = "   ".length();
		ints[4] = " ".length() << (" ".length() << " ".length());
		ints[5] = 8 ^ 0x1f ^ (0x2b ^ 0x22) << " ".length();
		ints[6] = "   ".length() << " ".length();
		ints[7] = 0xb3 ^ 0xb4;
		ints[8] = " ".length() << "   ".length();
		ints[9] = (0xc9 ^ 0xc4) << (" ".length() << " ".length()) ^ (0x38 ^ 5);
		ints[10] = ((0x98 ^ 0x91) << "   ".length() ^ (0x4d ^ 0)) << " ".length();
		ints[11] = 0x93 ^ 0x98;
	}

	@Override
	public void inject(final Player player) {

		final Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;

		// The handler goes before the server's own handler, under this plug-in's name. Netty rejects a
		// name that is already in the pipeline, so injecting the same player twice fails.
		channel.pipeline().addBefore("packet_handler", aplu.HANDLER_NAME, new TabBlocker_v1_10_R1$1(this, player));
	}

	/**
	 * Member descriptors, indexed by the call-site name the bootstrap receives; each entry splits
	 * into owner class, member name, type part and kind.
	 */
	private static String[] descriptors;

	/**
	 * Pieces cut from the source file name by initEncoded; initStrings reads them in ciphertext
	 * and key pairs, then clears the array.
	 */
	private static String[] encoded;

	private static Class[] classes;
	/**
	 * Decoded texts; besides the descriptor texts, the entry at ints[2] is the separator the
	 * bootstrap splits descriptors on.
	 */
	private static String[] strings;

	private static int[] ints;

	static {
		// Only the int constants are set up; initEncoded, initStrings and initClasses stay idle.
		initInts();
	}

	/**
	 * Each of these type helpers gives the exact signature its site invokes with invokeExact, and
	 * Linkage.site compares the linked target against it, so a mismatch fails when the site is
	 * linked rather than when it is called.
	 */
	private static MethodType craftPlayerToEntityPlayerType() {

		Class<?>[] parameters = {CraftPlayer.class};

		return MethodType.methodType(EntityPlayer.class, parameters);
	}

	private static MethodType playerToConnectionType() {

		Class<?>[] parameters = {EntityPlayer.class};

		return MethodType.methodType(PlayerConnection.class, parameters);
	}

	private static MethodType networkManagerToChannelType() {

		Class<?>[] parameters = {NetworkManager.class};

		return MethodType.methodType(Channel.class, parameters);
	}

	private static MethodType connectionToNetworkManagerType() {

		Class<?>[] parameters = {PlayerConnection.class};

		return MethodType.methodType(NetworkManager.class, parameters);
	}

	private static MethodType channelToPipelineType() {

		Class<?>[] parameters = {Channel.class};

		return MethodType.methodType(ChannelPipeline.class, parameters);
	}

	/**
	 * The pipeline comes first as the receiver of a virtual call, followed by the existing
	 * handler's name, the new name and the handler.
	 */
	private static MethodType addHandlerType() {

		Class<?>[] parameters = {ChannelPipeline.class, String.class, String.class, ChannelHandler.class};

		return MethodType.methodType(ChannelPipeline.class, parameters);
	}

	/**
	 * Shape of the bootstrap llllIllIl, needed so findStatic can locate it.
	 */
	private static MethodType bootstrapType() {

		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};

		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Resolves the bootstrap handle once and caches it in slot 1 of Linkage.cells, shared by every
	 * site method.
	 */
	private static MethodHandle bootstrapHandle() {

		Linkage linkage = Linkage.cells.get(1);

		// Two threads may both resolve here, but keep stores only the first result and hands that
		// same result to both.
		if (linkage == null) {

			try {

				linkage = Linkage.keep(1, (MethodHandles.lookup().findStatic(TabBlocker_v1_10_R1.class, "llllIllIl", bootstrapType())), null);

			} catch (final ReflectiveOperationException keptOut) {

				// Reflective failures become a matching LinkageError and are stored, so later
				// calls rethrow the same error from get instead of retrying.
				linkage = Linkage.keep(1, null, Linkage.failure(keptOut));

			} catch (final LinkageError keptOut) {

				linkage = Linkage.keep(1, null, keptOut);
			}
		}

		return ((MethodHandle) linkage.get());
	}

	/**
	 * Links call site "5" in slot 0 and calls it to insert handler under name before the handler
	 * called baseName; the bootstrap parses "5" as an index into descriptors.
	 */
	private static ChannelPipeline siteAddHandler(final ChannelPipeline pipeline,
			final String baseName,
			final String name,
			final ChannelHandler handler) {

		final Linkage linkage = Linkage.cells.get(0);

		Linkage linked = linkage;

		if (linked == null) {

			try {

				// A LinkageError here, including the BootstrapMethodError from Linkage.site, is
				// stored in the slot, so every later call fails the same way.
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "5", addHandlerType()), null);

			} catch (final LinkageError keptOut) {

				linked = Linkage.keep(0, null, keptOut);
			}
		}

		try {

			// invokeExact needs the static argument and return types to match the site's type
			// exactly; the cast to ChannelPipeline is part of that signature.
			return (ChannelPipeline) ((CallSite) linked.get()).getTarget().invokeExact(
					pipeline,
					baseName,
					name,
					handler);

		} catch (final Throwable keptOut) {

			// pass rethrows the throwable unchanged and unwrapped, so the return is never reached.
			throw Linkage.pass(keptOut);
		}
	}

	/**
	 * Same pattern as siteAddHandler, using slot 2 and site "4", returning the channel's pipeline.
	 */
	private static ChannelPipeline siteLookupPipeline(final Channel channel){

		final Linkage linkage = Linkage.cells.get(2);

		Linkage linked = linkage;

		if (linked == null) {

			try {

				linked = Linkage.keep(2,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "4", channelToPipelineType()), null);

			} catch (final LinkageError keptOut) {

				linked = Linkage.keep(2, null, keptOut);
			}
		}

		try {

			return (ChannelPipeline) ((CallSite) linked.get()).getTarget().invokeExact(
					channel);

		} catch (final Throwable keptOut) {

			throw Linkage.pass(keptOut);
		}
	}

	/**
	 * Slot 3 and site "3": reads the Netty channel from a network manager.
	 */
	private static Channel siteChannel(final NetworkManager manager) {

		final Linkage linkage = Linkage.cells.get(3);

		Linkage linked = linkage;

		if (linked == null) {

			try {

				linked = Linkage.keep(3,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "3", networkManagerToChannelType()), null);

			} catch (final LinkageError keptOut) {

				linked = Linkage.keep(3, null, keptOut);
			}
		}

		try {

			return (Channel) ((CallSite) linked.get()).getTarget().invokeExact(
					manager);

		} catch (final Throwable keptOut) {

			throw Linkage.pass(keptOut);
		}
	}

	/**
	 * Slot 4 and site "2": reads the network manager from a player connection.
	 */
	private static NetworkManager siteNetworkManager(final PlayerConnection connection) {

		final Linkage linkage = Linkage.cells.get(4);

		Linkage linked = linkage;

		if (linked == null) {

			try {

				linked = Linkage.keep(4,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2", connectionToNetworkManagerType()), null);

			} catch (final LinkageError keptOut) {

				linked = Linkage.keep(4, null, keptOut);
			}
		}

		try {

			return (NetworkManager) ((CallSite) linked.get()).getTarget().invokeExact(
					connection);

		} catch (final Throwable keptOut) {

			throw Linkage.pass(keptOut);
		}
	}

	/**
	 * Slot 5 and site "1": reads the connection from a server player.
	 */
	private static PlayerConnection sitePlayerConnection(final EntityPlayer entityPlayer) {

		final Linkage linkage = Linkage.cells.get(5);

		Linkage linked = linkage;

		if (linked == null) {

			try {

				linked = Linkage.keep(5,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1", playerToConnectionType()), null);

			} catch (final LinkageError keptOut) {

				linked = Linkage.keep(5, null, keptOut);
			}
		}

		try {

			return (PlayerConnection) ((CallSite) linked.get()).getTarget().invokeExact(
					entityPlayer);

		} catch (final Throwable keptOut) {

			throw Linkage.pass(keptOut);
		}
	}

	/**
	 * Slot 6 and site "0": gets the server player behind a CraftPlayer.
	 */
	private static EntityPlayer siteEntityPlayer(final CraftPlayer craftPlayer) {

		final Linkage linkage = Linkage.cells.get(6);

		Linkage linked = linkage;

		if (linked == null) {

			try {

				linked = Linkage.keep(6,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "0", craftPlayerToEntityPlayerType()), null);

			} catch (final LinkageError keptOut) {

				linked = Linkage.keep(6, null, keptOut);
			}
		}

		try {

			return (EntityPlayer) ((CallSite) linked.get()).getTarget().invokeExact(
					craftPlayer);

		} catch (final Throwable keptOut) {

			throw Linkage.pass(keptOut);
		}
	}

	// The encoded string table is carried in the source file name, between the markers.
	private static void initEncoded() {

		// Takes the file name reported for a frame of the current stack, chosen by ints[0].
		final String fileName = new Exception().getStackTrace()[ints[0]].getFileName();

		// Keeps the text between the first "ä" marker and the last "ü", then splits it on "ö" into
		// the pieces initStrings reads.
		encoded = fileName.substring((fileName.indexOf("ä") + ints[1]), fileName.lastIndexOf("ü")).split("ö");
	}

	/**
	 * Plain integer comparisons; the bootstrap makes its choice of handle kind through lessOrEqual
	 * and equal.
	 */
	private static boolean lessThan(final int left, final int right) {

		return left < right;
	}

	private static boolean lessOrEqual(final int left,
			final int right) {

		return left <= right;
	}

	private static boolean equal(final int left,
			final int right) {

		return left == right;
	}

	/**
	 * Needs initInts and initEncoded first; each entry is decoded by one of three decoders from a
	 * ciphertext and key, and a decoder that fails leaves its entry null.
	 */
	private static void initStrings() {
		strings = new String[ints[9]];
		strings[ints[0]] = aesDecrypt(encoded[ints[0]], encoded[ints[1]]);
		strings[ints[1]] = desDecrypt(encoded[ints[2]], encoded[ints[3]]);
		strings[ints[2]] = xorDecode(encoded[ints[4]], encoded[ints[5]]);
		strings[ints[3]] = aesDecrypt(encoded[ints[6]], encoded[ints[7]]);
		strings[ints[4]] = xorDecode(encoded[ints[8]], encoded[ints[9]]);
		strings[ints[5]] = aesDecrypt(encoded[ints[10]], encoded[ints[11]]);
		strings[ints[6]] = aesDecrypt(
				"/jcVN4XAikCnyjK24mSnAl+XjuUf29lVkNz8hUUTthXZXpyPfmTVO99GTYw+8OtdbWfzoIjXMLViDo8sQQU1oqDvjI2zQiMHNAZZCBNwRBU=",
				"KeATN");
		strings[ints[7]] = desDecrypt(
				"nwbH1taQY9IZjvHdJTxuM7PBNlHmMI5IHMOt75VVDyF5L92KVSJiRbGDP4sF7tCwY5oUsmrgMZq3zNA+JiZVCrdI+t+z1+ZutAjDQNazHABddrBt8oHqMK4VQpV4r+RUtnYhFNcwoWRSrpNEq4N2wQ==",
				"JwBWi");
		strings[ints[8]] = aesDecrypt(
				"ZTpy/cS01I88aUMG73fpX0+h6XDB032uegwABElHt7nqBzy7nBj2UdEPCLESkVdZXO6mK4egq1e6O8SvQdbyw9xaeJOQ6YctEl3lh8vzlr0kpNXh8ztOKNFJPS2nFKU7XEqBe/LAzfMffnOSF94pZg==",
				"hvvrt");
		// The encoded pieces are dropped once every entry has been decoded.
		encoded = null;
	}

	/**
	 * Base64-decodes the input into UTF-8 text, then XORs each character with the key, cycling
	 * through it: with a three-character key, characters 0, 1, 2 and 3 use key positions 0, 1, 2
	 * and 0. An empty key makes the modulo throw ArithmeticException.
	 */
	private static String xorDecode(final String input,
			final String key) {
		// XOR
		final String decoded = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int keyIndex = ints[0];

		for (final char ch : decoded.toCharArray()) {
			final char xored = (char) (ch ^ keyChars[keyIndex % keyChars.length]);
			sb.append(xored);
			keyIndex++;
		}
		return String.valueOf(sb);
	}

	private static String desDecrypt(final String input,
			final String key) {
		try {
			// The DES key is the MD5 digest of the key text, cut to ints[8] bytes; any failure
			// prints its stack trace and returns null.
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(ints[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	// Bootstrap: resolves the indexed descriptor to a method or field handle.
	private static CallSite llllIllIl(final MethodHandles.Lookup lookup, final String name,
			final MethodType type) throws NoSuchMethodException, IllegalAccessException {
		// The site name is an index into descriptors, and the kind part's length picks the handle:
		// up to ints[2] means a method (virtual at exactly ints[2], static below it); longer means
		// a field getter, static getter or setter at ints[3], ints[4] or ints[5], and a static
		// setter otherwise.
		try {
			final Object parts = descriptors[Integer.parseInt(name)].split(strings[ints[2]]);
			final Class<?> owner = Class.forName(((String[]) parts)[ints[0]]);
			final String memberName = ((String[]) parts)[ints[1]];
			MethodHandle methodHandle = null;
			final String kind = ((String[]) parts)[ints[3]];
			if (lessOrEqual(kind.length(), ints[2])) {

				// The method descriptor is parsed with this class's loader so that server classes
				// in it can be resolved.
				final MethodType methodType = MethodType.fromMethodDescriptorString(((String[]) parts)[ints[2]], TabBlocker_v1_10_R1.class.getClassLoader());
				if (equal(kind.length(), ints[2])) {
					methodHandle = lookup.findVirtual(owner, memberName, methodType);
				} else {
					methodHandle = lookup.findStatic(owner, memberName, methodType);
				}
			} else {
				// For fields, the type part is a number that indexes classes instead of a
				// descriptor string.
				final Class<?> fieldType = classes[Integer.parseInt(((String[]) parts)[ints[2]])];
				if (equal(kind.length(), ints[3])) {
					methodHandle = lookup.findGetter(owner, memberName, fieldType);
				} else if (equal(kind.length(), ints[4])) {
					methodHandle = lookup.findStaticGetter(owner, memberName, fieldType);
				} else if (equal(kind.length(), ints[5])) {
					methodHandle = lookup.findSetter(owner, memberName, fieldType);
				} else {
					methodHandle = lookup.findStaticSetter(owner, memberName, fieldType);
				}
			}
			return new ConstantCallSite(methodHandle);
		} catch (final Exception exception) {
			// On any failure the trace is printed and null is returned; Linkage.site then rejects
			// the null as not a CallSite, and that BootstrapMethodError is stored in the slot.
			exception.printStackTrace();
		}
		return null;
	}

	private static String aesDecrypt(final String input,
			final String key) {
		try {
			// The AES key is the full SHA-256 digest of the key text; Cipher.getInstance("AES")
			// uses the provider's default mode and padding, and any failure returns null.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
			final Cipher cipher = Cipher.getInstance("AES");
			cipher.init(ints[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public TabBlocker_v1_10_R1(final aplu plugin) {
		super(plugin);
	}

	/**
	 * Holds a linked value or the LinkageError that replaced it; cells has seven slots, one each
	 * for the bootstrap handle and the six sites.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
		final Object linkageValue;
		final LinkageError e;

		Linkage(final Object value, final LinkageError e) {
			this.linkageValue = value;
			this.e = e;
		}

		/**
		 * compareAndSet keeps only the first Linkage stored in a slot, and reading the slot back
		 * gives a losing caller the winner's result instead of its own.
		 */
		static Linkage keep(final int id, final Object linkageValue, final LinkageError e) {
			final Linkage linkage = new Linkage(linkageValue, e);
			cells.compareAndSet(id, null, linkage);
			return cells.get(id);
		}

		/**
		 * Runs the bootstrap with lookup, name and type; arguments[2] is the expected MethodType
		 * that the returned target must match. Errors pass through unchanged, and any other
		 * throwable becomes a BootstrapMethodError.
		 */
		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			try {
				final Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return made;
			} catch (final Error e) {
				throw e;
			} catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		Object get() {
			// A stored failure is rethrown on every call, so a site that failed to link stays
			// failed.
			if (e != null) throw e;
			return linkageValue;
		}

		/**
		 * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
		 * identity handle of the class in arguments[2], which checks the value's type.
		 */
		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				final MethodHandle mh = MethodHandles.identity((Class<?>) arguments[2]);
				final Object value = bootstrap.invokeWithArguments(arguments);
				return mh.invoke(value);
			} catch (final Error e) {
				throw e;
			} catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Turns a reflective exception into the nearest LinkageError, in order: a wrapped
		 * LinkageError is returned as is; otherwise IllegalAccessError, NoSuchMethodError or
		 * NoSuchFieldError, with IncompatibleClassChangeError for anything else.
		 */
		static LinkageError failure(final ReflectiveOperationException thrown) {
			LinkageError error;
			if (thrown.getCause() instanceof LinkageError) {
				error = (LinkageError) thrown.getCause();
				return error;
			} else error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			// The new error's cause is the original cause, or the exception itself when it has
			// none.
			error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
			return error;
		}

		/**
		 * T is inferred as RuntimeException at each call, so checked throwables escape without
		 * being declared; the RuntimeException return type lets callers write throw for flow
		 * analysis.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable thrown)
				throws T {
			throw (T) thrown;
		}
	}
}
