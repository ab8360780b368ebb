/*
 * Adds files to the class path of a ReflectionClassLoader that is built over the class loader of
 * the plugin's class, one path per addDependency call. The static initializer fills only the
 * integer table, whose slots serve as array indices across the class. initEncodedParts,
 * initStrings and initNamesAndClasses build, in that order, the cipher parts, the decrypted string
 * table and the member-name and class tables. bootstrap turns a names entry into a method or field
 * handle. The static helpers each resolve one call site through it once, cache it in Linkage, then
 * invoke its target.
 */
package me.Entity303.AntiPluginLookUp.Dependencies;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.Entity303.AntiPluginLookUp.Main.aplu;

public class DependencyLoader {

	private final aplu plugin;
	private final ReflectionClassLoader reflectionClassLoader;

	/**
	 * Cipher text and key pairs cut from the source file name; initStrings reads ten of them and
	 * then sets this to null.
	 */
	private static String[] encodedParts;
	/**
	 * Six decrypted strings: slot 0 is the separator that bootstrap splits on, and slots 1 to 5
	 * fill the names table.
	 */
	private static String[] strings;
	/**
	 * Index table; most slots hold their own index, but slot 2 holds 3 and slot 3 holds 2, so
	 * constants[2] and constants[3] cross over wherever they are used.
	 */
	private static int[] constants;
	/**
	 * Member descriptors split by strings[0] into owner class, member name, method descriptor or
	 * class index, and a kind tag.
	 */
	private static String[] names;
	/**
	 * Field types for bootstrap, picked by the index in a names entry: 0 is aplu and 1 is
	 * ReflectionClassLoader.
	 */
	private static Class[] classes;

	static {
		initConstants();
	}

	private static boolean isEqual(int lhs, int rhs) {
		return lhs == rhs;
	}

	// The encrypted string table is carried in the source file name of this class.
	private static void initEncodedParts() {
		// Element 0 of a fresh exception's stack trace is this method's own frame, so getFileName
		// yields this class's source file name.
		String fileName = new Exception().getStackTrace()[constants[0]].getFileName();

		// Keeps the text between the two delimiters, skipping constants[1] (one) character after
		// the first delimiter.
		fileName = fileName.substring(fileName.indexOf("") + constants[1],
				fileName.lastIndexOf(""));

		encodedParts = fileName.split("");
	}

	public DependencyLoader(aplu plugin) {
		this.plugin = plugin;

		// One loader per DependencyLoader instance; every path added through addDependency goes
		// into it.
		reflectionClassLoader = new ReflectionClassLoader(plugin.getClass().getClassLoader());
	}

	public void addDependency(File file) {
		// The File is turned into a Path because the loader's addPath takes a Path.
		this.reflectionClassLoader.addPath(file.toPath());
	}

	/**
	 * Bootstrap method: resolves the call site whose index is given as name from the decoded name table,
	 * as a method (virtual/static) or a field accessor (getter/setter, instance/static).
	 */
	private static CallSite bootstrap(MethodHandles.Lookup callerLookup, String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
		try {
			// For example, a split entry could read owner, name, descriptor, tag: the tag is
			// info[3] (constants[2] is 3) and the descriptor is info[2] (constants[3] is 2).
			String[] info = names[Integer.parseInt(name)].split(strings[constants[0]]);

			Class<?> ownerClass = Class.forName(info[constants[0]]);

			String stringName = info[constants[1]];

			String desc = info[constants[2]];

			MethodHandle handle = null;

			int descLength = desc.length();

			// Only the tag's length selects the kind. Length 2 finds a virtual method, 0 or 1 a
			// static method, 3 a getter, 4 a static getter, 5 a setter, and anything longer a
			// static setter.
			if (isLessOrEqual(descLength, constants[3])) {
				MethodType mt = MethodType.fromMethodDescriptorString(info[constants[3]], DependencyLoader.class.getClassLoader());

				if (isEqual(descLength, constants[3])) {
					handle = 
							callerLookup.findVirtual(ownerClass, stringName, mt);
				} else {
					handle = 
							callerLookup.findStatic(ownerClass, stringName, mt);
				}
			} else {
				// For fields, info[2] holds a decimal index into classes instead of a descriptor.
				Class<?> fieldType = classes[Integer.parseInt(info[constants[3]])];

				if (isEqual(descLength, constants[2])) {
					handle = callerLookup.findGetter(ownerClass, stringName, fieldType);
				} else if (isEqual(descLength, constants[4])) {
					handle = callerLookup.findStaticGetter(ownerClass, stringName, fieldType);
				} else if (isEqual(descLength, constants[5])) {
					handle = callerLookup.findSetter(ownerClass, stringName, fieldType);
				} else {
					handle = callerLookup.findStaticSetter(ownerClass, stringName, fieldType);
				}
			}

			return new ConstantCallSite(handle);
		} catch (Exception e) {
			// Any lookup or parse failure yields null; Linkage.site then rejects that null as not
			// being a CallSite.
			e.printStackTrace();
		}

		return null;
	}

	private static void initNamesAndClasses() {
		// Five entries. strings[0] is left out, since it is the separator and not a descriptor.
		names = new String[constants[5]];

		names[constants[2]] = strings[constants[1]];
		names[constants[0]] = strings[constants[3]];
		names[constants[1]] = strings[constants[2]];
		names[constants[3]] = strings[constants[4]];
		names[constants[4]] = strings[constants[5]];

		classes = new Class[constants[3]];

		classes[constants[1]] = ReflectionClassLoader.class;
		classes[constants[0]] = aplu.class;
	}

	private static String decryptDes(String encryptedString, String keyString) {
		try {
			SecretKeySpec key = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), constants[8]),
					"DES");

			Cipher cipher = Cipher.getInstance("DES");

			// constants[3] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(constants[3], key);

			return new String(
					cipher.doFinal(
							Base64.getDecoder()
							.decode(
									encryptedString.getBytes(StandardCharsets.UTF_8)
									)
							),
					StandardCharsets.UTF_8
					);
		} catch (Exception e) {
			e.printStackTrace();

			// A failed decryption leaves null in the string table, so later splits of that entry
			// throw NullPointerException.
			return null;
		}
	}

	private static void initConstants() {
		constants = new int[10];

		constants[0] = 0;
		constants[1] = 1;
		constants[2] = 3;
		constants[3] = 2;
		constants[4] = 4;
		constants[5] = 5;
		constants[6] = 6;
		constants[7] = 7;
		constants[8] = 8;
		constants[9] = 9;
	}

	private static String decryptBlowfish(String encryptedString, String keyString) {
		try {
			SecretKeySpec key = new SecretKeySpec(
					MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)),
					"Blowfish");

			Cipher cipher = Cipher.getInstance("Blowfish");

			cipher.init(constants[3], key);

			return new String(
					cipher.doFinal(
							Base64.getDecoder()
							.decode(
									encryptedString.getBytes(StandardCharsets.UTF_8)
									)
							),
					StandardCharsets.UTF_8
					);
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	private static boolean isLess(int lhs, int rhs) {
		return lhs < rhs;
	}

	private static void initStrings() {
		strings = new String[constants[6]];

		// Parts are read in pairs of cipher text then key, using parts 0 through 9, so
		// encodedParts needs at least ten entries; DES and Blowfish alternate per pair.
		strings[constants[0]] = decryptDes(encodedParts[constants[0]], encodedParts[constants[1]]);
		strings[constants[1]] = decryptBlowfish(encodedParts[constants[3]], encodedParts[constants[2]]);
		strings[constants[3]] = decryptDes(encodedParts[constants[4]], encodedParts[constants[5]]);
		strings[constants[2]] = decryptBlowfish(encodedParts[constants[6]], encodedParts[constants[7]]);
		strings[constants[4]] = decryptBlowfish(encodedParts[constants[8]], encodedParts[constants[9]]);
		strings[constants[5]] = xorDecode(
				"",
				""
				);

		// Dropping the parts array means this method cannot run a second time without
		// initEncodedParts running again first.
		encodedParts = null;
	}

	private static String xorDecode(String encodedString, String keyString) {
		encodedString = new String(
				Base64.getDecoder()
				.decode(
						encodedString.getBytes(
								StandardCharsets.UTF_8
								)
						),
				StandardCharsets.UTF_8
				);

		StringBuilder sB = new StringBuilder();
		char[] keyChars = keyString.toCharArray();

		for (int i = constants[0], j = constants[0], length = encodedString.length(); isLess(i, length); ++i, ++j) {
			// The key repeats cyclically; with a two-character key, text character 3 is XORed with
			// key character 1. If the key is empty while the text is not, the modulo throws
			// ArithmeticException.
			sB.append((char) (encodedString.toCharArray()[i] ^ keyChars[j % keyChars.length]));
		}

		return String.valueOf(sB);
	}

	private static boolean isLessOrEqual(int lhs, int rhs) {
		return lhs <= rhs;
	}

	/**
	 * Holds one resolved result or one linkage error per helper slot, so each call site is
	 * resolved at most once and then shared.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells;

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int index, Object value, LinkageError error) {
			Linkage candidate = new Linkage(value, error);

			// compareAndSet lets only the first writer fill a slot; racing threads discard their
			// candidate and use the stored one, so every caller sees the same handle or error.
			Linkage result = cells.compareAndSet(index, null, candidate) ? candidate : cells.get(index);

			return result;
		}

		Object get() {
			if (error != null) {
				// A cached failure is rethrown on every later call instead of retrying resolution.
				throw error;
			}

			return value;
		}

		static {
			cells = new AtomicReferenceArray<Linkage>(6);
		}

		static Object site(MethodHandle bytecode, Object... arguments) {
			Object result;

			try {
				result = bytecode.invokeWithArguments(arguments);

				// The bootstrap result must be a CallSite whose target type equals the requested
				// type, arguments[2]; this makes the callers' invokeExact calls match exactly.
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
			} catch (Error e) {
				// Errors pass through unchanged, while checked and runtime exceptions are wrapped
				// as BootstrapMethodError.
				throw e;	
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}

			return result;
		}

		static Object constant(MethodHandle bytecode, Object... arguments) {
			Object result;

			try {
				// The bootstrap handle must take a Lookup first and at least one more parameter.
				if (bytecode.type().parameterCount() < 2 ||
						bytecode.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				// The identity handle for the requested class, arguments[2], casts the produced
				// value to that class or fails.
				result = MethodHandles.identity((Class<?>) arguments[2]).invoke(bytecode.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}

			return result;
		}

		static LinkageError failure(ReflectiveOperationException e) {
			// A cause that is already a LinkageError is returned as is, rather than wrapped again.
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}

			// IncompatibleClassChangeError is the fallback; the checks below replace it with the
			// specific error for access, method or field failures.
			LinkageError loadingConstraint = new IncompatibleClassChangeError(e.getMessage());

			if (e instanceof IllegalAccessException) {
				loadingConstraint = new IllegalAccessError(e.getMessage());
			}

			if (e instanceof NoSuchMethodException) {
				loadingConstraint = new NoSuchMethodError(e.getMessage());
			}

			if (e instanceof NoSuchFieldException) {
				loadingConstraint = new NoSuchFieldError(e.getMessage());
			}

			loadingConstraint.initCause(e.getCause() == null ? e : e.getCause());

			return loadingConstraint;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

	private static ClassLoader getClassLoader(Class receiverType) {
		// Slot 0 caches a call site of type (Class)ClassLoader.
		Linkage link = Linkage.cells.get(constants[0]);

		if (link == null) {
			try {
				link = Linkage.keep(constants[0], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getClassLoader$Type()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(constants[0], null, error);
			}
		}

		try {
			// invokeExact works because site already checked that the target type is exactly
			// (Class)ClassLoader.
			return (ClassLoader) ((CallSite) link.get()).getTarget().invokeExact(receiverType);
		} catch (Throwable arrayIndexOutOfBounds$Exception) {
			throw Linkage.pass(arrayIndexOutOfBounds$Exception);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 caches the handle to the static bootstrap method that the other five slots
		// resolve through.
		Linkage link = Linkage.cells.get(constants[1]);

		if (link == null) {
			try {
				link = Linkage.keep(
						constants[1],
						MethodHandles.lookup()
						.findStatic(
								DependencyLoader.class,
								"",
								bootstrapType()
								),
						null
						);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures are turned into the matching LinkageError by failure
				// before being cached.
				link = Linkage.keep(
						constants[1],
						null,
						Linkage.failure(error)
						);
			} catch (LinkageError error) {
				link = Linkage.keep(
						constants[1],
						null,
						error
						);
			}
		}

		Object result = link.get();

		return (MethodHandle) result;
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = {
				MethodHandles.Lookup.class,
				String.class,
				MethodType.class
		};

		return MethodType.methodType(CallSite.class, parameterTypes);
	}

	private static MethodType getClassLoader$Type() {
		Class<?>[] parameterTypes = {Class.class};

		return MethodType.methodType(ClassLoader.class, parameterTypes);
	}

	private static Class toClass(Object receiverType) {
		// constants[3] is 2, so this helper uses slot 2 with type (Object)Class.
		Linkage link = Linkage.cells.get(constants[3]);

		if (link == null) {
			try {
				link = Linkage.keep(constants[3], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toClass$Type()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(constants[3], null, error);
			}
		}

		try {
			return (Class) ((CallSite) link.get()).getTarget().invokeExact(receiverType);
		} catch (Throwable arrayIndexOutOfBounds$Exception) {
			throw Linkage.pass(arrayIndexOutOfBounds$Exception);
		}
	}

	private static MethodType toClass$Type() {
		Class<?>[] parameterTypes = {Object.class};

		return MethodType.methodType(Class.class, parameterTypes);
	}

	private static void addPath(ReflectionClassLoader reflectionClassLoader, Path path) {
		// constants[2] is 3, so this helper uses slot 3 with type (ReflectionClassLoader,
		// Path)void.
		Linkage link = Linkage.cells.get(constants[2]);

		if (link == null) {
			try {
				link = Linkage.keep(constants[2], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", addPath$Type()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(constants[2], null, error);
			}
		}

		try {
			 ((CallSite) link.get()).getTarget().invokeExact(reflectionClassLoader, path);
		} catch (Throwable arrayIndexOutOfBounds$Exception) {
			throw Linkage.pass(arrayIndexOutOfBounds$Exception);
		}
	}

	private static MethodType addPath$Type() {
		Class<?>[] parameterTypes = {ReflectionClassLoader.class, Path.class};

		return MethodType.methodType(void.class, parameterTypes);
	}

	private static ReflectionClassLoader getReflectionLoader(DependencyLoader receiverType) {
		// Slot 4 caches a call site of type (DependencyLoader)ReflectionClassLoader.
		Linkage link = Linkage.cells.get(constants[4]);

		if (link == null) {
			try {
				link = Linkage.keep(constants[4], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getReflectionLoader$Type()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(constants[4], null, error);
			}
		}

		try {
			return (ReflectionClassLoader) ((CallSite) link.get()).getTarget().invokeExact(receiverType);
		} catch (Throwable arrayIndexOutOfBounds$Exception) {
			throw Linkage.pass(arrayIndexOutOfBounds$Exception);
		}
	}

	private static MethodType getReflectionLoader$Type() {
		Class<?>[] parameterTypes = {DependencyLoader.class};

		return MethodType.methodType(ReflectionClassLoader.class, parameterTypes);
	}

	private static Path toPath(File receiverType) {
		// Slot 5 caches a call site of type (File)Path; across the helpers this fills all six
		// cells.
		Linkage link = Linkage.cells.get(constants[5]);

		if (link == null) {
			try {
				link = Linkage.keep(constants[5], Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toPath$Type()), null);
			} catch (LinkageError error) {
				link = Linkage.keep(constants[5], null, error);
			}
		}

		try {
			return (Path) ((CallSite) link.get()).getTarget().invokeExact(receiverType);
		} catch (Throwable arrayIndexOutOfBounds$Exception) {
			throw Linkage.pass(arrayIndexOutOfBounds$Exception);
		}
	}

	private static MethodType toPath$Type() {
		Class<?>[] parameterTypes = {File.class};

		return MethodType.methodType(Path.class, parameterTypes);
	}
}
