/*
 * Wraps a ProtocolLib tab-complete packet sent by the server, and exposes its Suggestions object
 * and its integer transaction id through the inherited handle. The class initializer fills the
 * shared constants table first, because every accessor reads position constants[0] from it. The
 * remaining static code holds tables of member descriptions, helpers that decode strings with XOR,
 * AES, DES or Blowfish, and a set of linkN methods. Each linkN method asks handle0 for the
 * bootstrap lIlllIIlll, binds a call site for one description index, and caches either the site or
 * the linkage error in Linkage.cells.
 */
package me.Entity303.AntiPluginLookUp.Packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.mojang.brigadier.suggestion.Suggestions;

import java.lang.invoke.CallSite;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps one ProtocolLib PacketContainer in the inherited handle and reads or writes its fields by
 * type and position; the static tables below are shared by all instances.
 */
public class WrapperPlayServerTabComplete extends AbstractPacket
{
	/**
	 * Packet type passed to AbstractPacket by both constructors; it is assigned in the static
	 * block only after initConstants has run.
	 */
	public static final PacketType TYPE;
	/**
	 * Pieces cut from a stack frame's file name by initNameParts; initStrings reads the first
	 * eight of them and then sets the field to null.
	 */
	private static String[] nameParts;
	/**
	 * Twelve decoded strings: entry 0 is the separator that lIlllIIlll splits descriptions on, and
	 * entries 1 to 11 are copied into methodNames.
	 */
	private static String[] strings;
	/**
	 * Eleven member descriptions, looked up by the decimal index that each linkN method passes as
	 * the bootstrap name.
	 */
	private static String[] methodNames;
	/**
	 * Index table computed in initConstants; once the arithmetic is done it holds 0, 1, 3, 2, 4,
	 * 5, 11, 8, 10, 6, 7, 9, 12 for positions 0 to 12.
	 */
	private static int[] constants;
	/**
	 * Field types chosen by number in field descriptions: 0 is PacketType and 1 is
	 * PacketContainer.
	 */
	private static Class[] paramTypes;
	
	static
	{
		// Must run before TYPE is assigned and before any accessor is used, since every index in
		// the class is read from constants.
		initConstants();
		TYPE = PacketType.Play.Server.TAB_COMPLETE;
	}
	
	private static void initMethodNames()
	{
		// constants[6] is 11, so the array has slots 0 to 10, and the eleven assignments below
		// fill each slot exactly once from strings 1 to 11 in shuffled order; for example, slot 8
		// receives strings[1].
		methodNames = new java.lang.String[constants[6]];
		methodNames[constants[7]] = strings[constants[1]];
		methodNames[constants[3]] = strings[constants[3]];
		methodNames[constants[8]] = strings[constants[2]];
		methodNames[constants[1]] = strings[constants[4]];
		methodNames[constants[9]] = strings[constants[5]];
		methodNames[constants[5]] = strings[constants[9]];
		methodNames[constants[10]] = strings[constants[10]];
		methodNames[constants[2]] = strings[constants[7]];
		methodNames[constants[4]] = strings[constants[11]];
		methodNames[constants[11]] = strings[constants[8]];
		methodNames[constants[0]] = strings[constants[6]];
		// constants[3] is 2, giving two slots, and both are filled below.
		paramTypes = new java.lang.Class[constants[3]];
		paramTypes[constants[1]] = com.comphenix.protocol.events.PacketContainer.class;
		paramTypes[constants[0]] = com.comphenix.protocol.PacketType.class;
	}
	
	private static void initConstants()
	{
		// Thirteen entries; later lines use earlier entries, so the order of the assignments
		// matters.
		constants = new int[13];
		// 9 ^ 92 and 91 ^ 14 both equal 85, so this is 85 & ~85, which is 0.
		constants[0] = (9 ^ 92) & ~(91 ^ 14);
		constants[1] = 1;
		constants[2] = 3;
		constants[3] = 1 << constants[1];
		constants[4] = 1 << (1 << constants[1]);
		// Shift binds tighter than XOR: 3 << 3 is 24, 77 ^ 80 is 29, and 29 ^ 24 gives 5.
		constants[5] = 77 ^ 80 ^ constants[2] << constants[2];
		constants[6] = 112 ^ 123;
		constants[7] = 1 << constants[2];
		constants[8] = (107 ^ 110) << constants[1];
		constants[9] = constants[2] << constants[1];
		// Addition binds tightest, then shift, then XOR: 111 ^ 54 is 89, and shifting it left once
		// gives 178; 72 + 127 - 155 + 137 is 181; 178 ^ 181 is 7.
		constants[10] = (111 ^ 54) << constants[1] ^ 72 + 127 - 155 + 137;
		constants[11] = 26 ^ 19;
		// Shifts group left to right, so (3 << 1) << 1 is 12, the size of strings.
		constants[12] = constants[2] << 1 << constants[1];
	}
	
	private static void initNameParts()
	{
		// Takes the source file name recorded in the stack frame at constants[0], which is 0, the
		// frame of this very method.
		String s = new Exception().getStackTrace()[constants[0]].getFileName();
		int i = s.indexOf("");
		s = s.substring(i + constants[1], s.lastIndexOf(""));
		// initStrings reads nameParts indices 0 to 7, so the split must yield at least eight
		// pieces or that method throws ArrayIndexOutOfBoundsException.
		nameParts = s.split("");
	}
	
	private static boolean isLess(int obj, int obj1)
	{
		return obj < obj1;
	}
	
	private static void initStrings()
	{
		// constants[12] is 12. Entries 0 to 3 are decoded from consecutive pairs of nameParts (0
		// and 1, 2 and 3, 4 and 5, 6 and 7), each pair being data and then key; entries 4 to 11
		// come from literal pairs. Indices go through constants, so strings[constants[3]] is
		// strings[2].
		strings = new java.lang.String[constants[12]];
		strings[constants[0]] = decodeXor(nameParts[constants[0]], nameParts[constants[1]]);
		strings[constants[1]] = decryptBlowfish(nameParts[constants[3]], nameParts[constants[2]]);
		strings[constants[3]] = decodeXor(nameParts[constants[4]], nameParts[constants[5]]);
		strings[constants[2]] = decodeXor(nameParts[constants[9]], nameParts[constants[10]]);
		// decryptDes, decryptBlowfish and decryptAes catch their own exceptions and return null,
		// so a bad pair leaves a null entry and initialization goes on; decodeXor has no such
		// catch and throws instead.
		strings[constants[4]] = decryptDes("", "IAZZZ");
		strings[constants[5]] = decryptBlowfish("", "DPPIA");
		strings[constants[9]] = decryptBlowfish("", "");
		strings[constants[10]] = decryptAes("", "");
		strings[constants[7]] = decodeXor("", "");
		strings[constants[11]] = decryptBlowfish("", "");
		strings[constants[8]] = decodeXor("", "");
		strings[constants[6]] = decryptBlowfish("", "");
		// Drops the pieces after use; initNameParts must run again before any later call, because
		// the lines above dereference nameParts.
		nameParts = null;
	}
	
	// Resolves the member description stored at the given index into a constant call site.
	@SuppressWarnings("Duplicates") private static java.lang.invoke.CallSite lIlllIIlll(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String s, java.lang.invoke.MethodType methodType) throws java.lang.IllegalAccessException, java.lang.NoSuchMethodException
	{
		try
		{
			// s is the decimal index sent by a linkN method, such as "10" from link3 and link19.
			// The description is split on strings[0] into a class name, a member name, a
			// descriptor or field-type index, and a kind marker whose length selects the lookup.
			String as[] = methodNames[java.lang.Integer.parseInt(s)].split(strings[constants[0]]);
			// Class.forName resolves with this class's loader; a missing class raises
			// ClassNotFoundException, which the catch below prints.
			Class class1 = java.lang.Class.forName(as[constants[0]]);
			String s1 = as[constants[1]];
			java.lang.invoke.MethodHandle methodHandle1 = null;
			// as[constants[2]] is as[3], and only its length matters: lengths up to 2 mean a
			// method, and longer lengths mean a field.
			int i = as[constants[2]].length();
			if(isLessOrEqual(i, constants[3]))
			{
				// as[constants[3]] is as[2], a JVM method descriptor resolved against this class's
				// loader.
				java.lang.invoke.MethodType methodType1 = java.lang.invoke.MethodType.fromMethodDescriptorString(as[constants[3]], WrapperPlayServerTabComplete.class.getClassLoader());
				// A length of exactly 2 binds an instance method, whose receiver becomes the
				// handle's first parameter; shorter lengths bind a static method.
				if(isEqual(i, constants[3]))
					methodHandle1 = lookup.findVirtual(class1, s1, methodType1);
				else
					methodHandle1 = lookup.findStatic(class1, s1, methodType1);
			} else
			{
				// For fields, as[2] is a decimal index into paramTypes, so only 0 and 1 are valid
				// values.
				Class class2 = paramTypes[java.lang.Integer.parseInt(as[constants[3]])];
				// Length 3 gives an instance getter, 4 a static getter, 5 an instance setter, and
				// any longer length a static setter.
				if(isEqual(i, constants[2]))
					methodHandle1 = lookup.findGetter(class1, s1, class2);
				else
					if(isEqual(i, constants[4]))
						methodHandle1 = lookup.findStaticGetter(class1, s1, class2);
					else
						if(isEqual(i, constants[5]))
							methodHandle1 = lookup.findSetter(class1, s1, class2);
						else
							methodHandle1 = lookup.findStaticSetter(class1, s1, class2);
			}
			// ConstantCallSite fixes the target, so the handle cannot be relinked later.
			return new java.lang.invoke.ConstantCallSite(methodHandle1);
		} catch(java.lang.Exception e)
		{
			// On any failure, including a member the given Lookup may not access, the trace is
			// printed and null is returned; Linkage.site then rejects null as not being a CallSite
			// and raises BootstrapMethodError.
			e.printStackTrace();
		}
		return null;
	}
	
	public WrapperPlayServerTabComplete()
	{
		// Builds an empty tab-complete container for creating a packet from scratch.
		super(new PacketContainer(TYPE), TYPE);
		// Fills the new packet's fields with ProtocolLib's default values before any setter runs.
		this.handle.getModifier().writeDefaults();
	}
	
	public WrapperPlayServerTabComplete(PacketContainer packet)
	{
		// Wraps an existing container, for example one taken from a packet event, and declares it
		// to AbstractPacket as TYPE.
		super(packet, TYPE);
	}
	
	public Suggestions getSuggestions()
	{
		// Reads the first field of type Suggestions, at position constants[0], which is 0, from
		// the wrapped packet.
		return this.handle.getSpecificModifier(Suggestions.class).read(constants[0]);
	}
	
	public void setSuggestions(Suggestions value)
	{
		// Writes into the same first Suggestions field that getSuggestions reads.
		this.handle.getSpecificModifier(Suggestions.class).write(constants[0], value);
	}
	
	public int getTransactionId()
	{
		// Reads the first int field, at position 0 of the integer modifier; setTransactionId
		// writes the same slot.
		return this.handle.getIntegers().read(constants[0]);
	}
	
	public void setTransactionId(int value)
	{
		this.handle.getIntegers().write(constants[0], value);
	}
	
	/**
	 * lIlllIIlll uses this to test the length of the kind marker against 2.
	 */
	private static boolean isLessOrEqual(int obj, int obj1)
	{
		return obj <= obj1;
	}
	
	private static boolean isEqual(int obj, int obj1)
	{
		return obj == obj1;
	}
	
	private static String decryptAes(String data, String key)
	{
		try
		{
			// The AES key is the 32-byte SHA-256 digest of the UTF-8 key text, which selects
			// AES-256.
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
			// Plain "AES" uses the provider's default mode and padding, which for the standard JDK
			// provider is ECB with PKCS5 padding.
			Cipher cipher = Cipher.getInstance("AES");
			// constants[3] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(constants[3], secretKey);
			// The data is Base64 text; invalid Base64 raises IllegalArgumentException, which the
			// catch below prints before null is returned.
			byte[] decryptedValue = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
			byte[] decValue = cipher.doFinal(decryptedValue);
			return new String(decValue, StandardCharsets.UTF_8);
		} catch(Exception ignored)
		{
			ignored.printStackTrace();
		}
		return null;
	}
	
	private static String decryptDes(String data, String key)
	{
		try
		{
			// DES needs an 8-byte key, so the digest is cut to constants[7], which is 8 bytes.
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], secretKey);
			byte[] decryptedValue = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
			byte[] decValue = cipher.doFinal(decryptedValue);
			return new String(decValue, StandardCharsets.UTF_8);
		} catch(Exception ignored)
		{
			ignored.printStackTrace();
		}
		return null;
	}
	
	private static String decryptBlowfish(String data, String key)
	{
		try
		{
			// Unlike in decryptDes, the whole digest is used as the key, since Blowfish takes keys
			// of variable length.
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// Decrypts with the same Base64 input and null-on-failure handling as decryptAes and
			// decryptDes.
			cipher.init(constants[3], secretKey);
			byte[] decryptedValue = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
			byte[] decValue = cipher.doFinal(decryptedValue);
			return new String(decValue, StandardCharsets.UTF_8);
		} catch(Exception ignored)
		{
			ignored.printStackTrace();
		}
		return null;
	}
	
	private static String decodeXor(String data, String key)
	{
		// Base64-decodes data first and reads the bytes as UTF-8 text; bad Base64 throws
		// IllegalArgumentException, which this method does not catch.
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] keyArray = key.toCharArray();
		// The key position starts at constants[0], which is 0, and wraps with the modulo; with key
		// "ab", for example, the characters are XORed with a, b, a, b in turn.
		int j = constants[0];
		for(char c : data.toCharArray())
		{
			// XOR works on UTF-16 chars, so the text and the key are combined character by
			// character, not byte by byte.
			stringBuilder.append((char) (c ^ keyArray[j % keyArray.length]));
			j++;
		}
		return String.valueOf(stringBuilder);
	}
	
	private static com.comphenix.protocol.PacketType link0()
	{
		// Cell 0 caches the call site for description "0"; a null cell means it has not been
		// linked yet.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(0);
		if(linked == null)
		{
			try
			{
				// handle0 supplies the bootstrap handle, and the arguments are this class's
				// Lookup, the index string and type1, the exact type that invokeExact below
				// requires.
				linked = WrapperPlayServerTabComplete.Linkage.keep(0, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "0", WrapperPlayServerTabComplete.type1()), null);
			} catch(LinkageError error)
			{
				// A linkage failure is stored too, so later calls rethrow the same error from
				// get() instead of linking again.
				linked = WrapperPlayServerTabComplete.Linkage.keep(0, null, error);
			}
		}
		try
		{
			// The cast to PacketType makes the call type match the site exactly; any mismatch
			// would throw WrongMethodTypeException.
			return (PacketType) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch(Throwable cause)
		{
			// pass rethrows the original throwable unchanged, checked ones included.
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodHandle handle0()
	{
		// Cell 1 holds the bootstrap handle itself, shared by every linkN method.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(1);
		if(linked == null)
		{
			try
			{
				// Finds lIlllIIlll by name with type0's signature, the standard shape of an
				// invokedynamic bootstrap method.
				linked = WrapperPlayServerTabComplete.Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(WrapperPlayServerTabComplete.class, "lIlllIIlll", WrapperPlayServerTabComplete.type0()), null);
			} catch(ReflectiveOperationException error)
			{
				// Reflective failures are converted to the matching LinkageError, so the cell only
				// ever stores LinkageError values.
				linked = WrapperPlayServerTabComplete.Linkage.keep(1, null, WrapperPlayServerTabComplete.Linkage.failure(error));
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(1, null, error);
			}
		}
		// If the cell holds an error, get() throws it, and the calling linkN method's LinkageError
		// catch then stores it in its own cell as well.
		return (java.lang.invoke.MethodHandle) linked.get();
	}
	
	private static java.lang.invoke.MethodType type0()
	{
		Class[] a = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
		// Lookup, String and MethodType parameters with a CallSite return; this must match
		// lIlllIIlll's declaration or findStatic fails.
		return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, a);
	}
	
	private static java.lang.invoke.MethodType type1()
	{
		Class[] a = {};
		// No parameters, returning PacketType; link0, link1, link13 and link14 share this type.
		return java.lang.invoke.MethodType.methodType(PacketType.class, a);
	}
	
	private static com.comphenix.protocol.PacketType link1()
	{
		// Same pattern as link0, in cell 2 for description "1"; link13 and link14 link the same
		// description into cells 14 and 15, and each resolves its own call site.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(2);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(2, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "1", WrapperPlayServerTabComplete.type1()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(2, null, error);
			}
		}
		try
		{
			return (PacketType) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.Object link2(com.comphenix.protocol.reflect.StructureModifier a, int b)
	{
		// Cell 3 for description "6", called with a StructureModifier and an int position; link6
		// links the same description separately in cell 7.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(3);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(3, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "6", WrapperPlayServerTabComplete.type2()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(3, null, error);
			}
		}
		try
		{
			// The arguments keep their exact static types, StructureModifier and int, so that
			// invokeExact matches type2.
			return (Object) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type2()
	{
		Class[] a = {com.comphenix.protocol.reflect.StructureModifier.class, int.class};
		return java.lang.invoke.MethodType.methodType(java.lang.Object.class, a);
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link3(com.comphenix.protocol.events.PacketContainer a, java.lang.Class b)
	{
		// Cell 4 for description "10", taking a container and a Class; link19 repeats it in cell
		// 20. The description must resolve to a handle of exactly type3, or Linkage.site throws
		// WrongMethodTypeException.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(4);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(4, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "10", WrapperPlayServerTabComplete.type3()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(4, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type3()
	{
		Class[] a = {com.comphenix.protocol.events.PacketContainer.class, java.lang.Class.class};
		return java.lang.invoke.MethodType.methodType(com.comphenix.protocol.reflect.StructureModifier.class, a);
	}
	
	private static com.comphenix.protocol.events.PacketContainer link4(WrapperPlayServerTabComplete a)
	{
		// Cell 5 for description "2"; link8, link11, link17 and link20 use the same description
		// and type4 in cells 9, 12, 18 and 21.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(5);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(5, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "2", WrapperPlayServerTabComplete.type4()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(5, null, error);
			}
		}
		try
		{
			return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type4()
	{
		// A single parameter of this wrapper type, returning PacketContainer.
		Class[] a = {me.Entity303.AntiPluginLookUp.Packets.WrapperPlayServerTabComplete.class};
		return java.lang.invoke.MethodType.methodType(com.comphenix.protocol.events.PacketContainer.class, a);
	}
	
	private static int link5(java.lang.Integer a)
	{
		// Cell 6 for description "7", taking an Integer and returning int; link12 in cell 13 goes
		// the other way with description "8".
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(6);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(6, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "7", WrapperPlayServerTabComplete.type5()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(6, null, error);
			}
		}
		try
		{
			// The (int) cast fixes the return type to primitive int so that it matches type5
			// exactly.
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type5()
	{
		Class[] a = {java.lang.Integer.class};
		return java.lang.invoke.MethodType.methodType(int.class, a);
	}
	
	private static java.lang.Object link6(com.comphenix.protocol.reflect.StructureModifier a, int b)
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(7);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(7, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "6", WrapperPlayServerTabComplete.type2()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(7, null, error);
			}
		}
		try
		{
			return (java.lang.Object) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link7(com.comphenix.protocol.events.PacketContainer a)
	{
		// Cell 8 for description "5", taking only a container; link10 repeats it in cell 11.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(8);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(8, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "5", WrapperPlayServerTabComplete.type6()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(8, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type6()
	{
		Class[] a = {com.comphenix.protocol.events.PacketContainer.class};
		return java.lang.invoke.MethodType.methodType(com.comphenix.protocol.reflect.StructureModifier.class, a);
	}
	
	private static com.comphenix.protocol.events.PacketContainer link8(WrapperPlayServerTabComplete a)
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(9);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(9, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "2", WrapperPlayServerTabComplete.type4()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(9, null, error);
			}
		}
		try
		{
			return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link9(com.comphenix.protocol.reflect.StructureModifier a, int b, java.lang.Object c)
	{
		// Cell 10 for description "9", taking a modifier, a position and a value; link18 repeats
		// it in cell 19.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(10);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(10, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "9", WrapperPlayServerTabComplete.type7()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(10, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a, b, c);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type7()
	{
		// Modifier, int position and Object value, returning StructureModifier.
		Class[] a = {com.comphenix.protocol.reflect.StructureModifier.class, int.class, java.lang.Object.class};
		return java.lang.invoke.MethodType.methodType(com.comphenix.protocol.reflect.StructureModifier.class, a);
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link10(com.comphenix.protocol.events.PacketContainer a)
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(11);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(11, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "5", WrapperPlayServerTabComplete.type6()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(11, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.events.PacketContainer link11(WrapperPlayServerTabComplete a)
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(12);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(12, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "2", WrapperPlayServerTabComplete.type4()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(12, null, error);
			}
		}
		try
		{
			return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.Integer link12(int a)
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(13);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(13, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "8", WrapperPlayServerTabComplete.type8()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(13, null, error);
			}
		}
		try
		{
			return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type8()
	{
		Class[] a = {int.class};
		// Takes a primitive int and returns a boxed Integer.
		return java.lang.invoke.MethodType.methodType(java.lang.Integer.class, a);
	}
	
	private static com.comphenix.protocol.PacketType link13()
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(14);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(14, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "1", WrapperPlayServerTabComplete.type1()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(14, null, error);
			}
		}
		try
		{
			return (PacketType) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.PacketType link14()
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(15);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(15, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "1", WrapperPlayServerTabComplete.type1()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(15, null, error);
			}
		}
		try
		{
			return (PacketType) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link15(com.comphenix.protocol.reflect.StructureModifier a)
	{
		// Cell 16 for description "4", mapping one StructureModifier to another through type9.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(16);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(16, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "4", WrapperPlayServerTabComplete.type9()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(16, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static java.lang.invoke.MethodType type9()
	{
		Class[] a = {com.comphenix.protocol.reflect.StructureModifier.class};
		return java.lang.invoke.MethodType.methodType(com.comphenix.protocol.reflect.StructureModifier.class, a);
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link16(com.comphenix.protocol.events.PacketContainer a)
	{
		// Cell 17 for description "3"; it uses type6 like link7 and link10 but a different
		// description.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(17);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(17, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "3", WrapperPlayServerTabComplete.type6()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(17, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.events.PacketContainer link17(WrapperPlayServerTabComplete a)
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(18);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(18, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "2", WrapperPlayServerTabComplete.type4()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(18, null, error);
			}
		}
		try
		{
			return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link18(com.comphenix.protocol.reflect.StructureModifier a, int b, java.lang.Object c)
	{
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(19);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(19, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "9", WrapperPlayServerTabComplete.type7()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(19, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a, b, c);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.reflect.StructureModifier link19(com.comphenix.protocol.events.PacketContainer a, java.lang.Class b)
	{
		// Cell 20 has the same description and type as link3, but the two cells are linked
		// independently.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(20);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(20, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "10", WrapperPlayServerTabComplete.type3()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(20, null, error);
			}
		}
		try
		{
			return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	private static com.comphenix.protocol.events.PacketContainer link20(WrapperPlayServerTabComplete a)
	{
		// Cell 21 is the last of the 22 cells in Linkage.cells.
		WrapperPlayServerTabComplete.Linkage linked = WrapperPlayServerTabComplete.Linkage.cells.get(21);
		if(linked == null)
		{
			try
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(21, WrapperPlayServerTabComplete.Linkage.site(WrapperPlayServerTabComplete.handle0(), java.lang.invoke.MethodHandles.lookup(), "2", WrapperPlayServerTabComplete.type4()), null);
			} catch(LinkageError error)
			{
				linked = WrapperPlayServerTabComplete.Linkage.keep(21, null, error);
			}
		}
		try
		{
			return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(a);
		} catch(Throwable cause)
		{
			throw WrapperPlayServerTabComplete.Linkage.pass(cause);
		}
	}
	
	// Holds the linked call site (or linkage failure) for each index once it has been resolved.
	private static final class Linkage
	{
		/**
		 * One slot for each linkN method plus slot 1 for handle0, 22 in total with indices 0 to
		 * 21; atomic slots let threads link at the same time without locking.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<WrapperPlayServerTabComplete.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(22);
		/**
		 * The linked object, either a CallSite or the bootstrap MethodHandle; it is null when
		 * error is set.
		 */
		final Object value;
		/**
		 * The failure recorded during linking; when it is non-null, get() always throws it.
		 */
		final LinkageError error;
		
		Object get()
		{
			if(this.error != null)
				throw this.error;
			return this.value;
		}
		
		static RuntimeException pass(Throwable cause) throws RuntimeException
		{
			// T is inferred as RuntimeException, so any Throwable, checked or not, is thrown
			// without being declared or wrapped; the return type only lets callers write throw
			// pass(cause).
			throw (WrapperPlayServerTabComplete.Linkage.<RuntimeException> doThrow(cause));
		}
		
		@SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException doThrow(Throwable cause) throws T
		{
			// The cast to T is unchecked and erased, so it does nothing at run time and the
			// original exception object propagates.
			throw (T) cause;
		}
		
		Linkage(Object value, LinkageError error)
		{
			this.value = value;
			this.error = error;
		}
		
		static WrapperPlayServerTabComplete.Linkage keep(int index, Object value, LinkageError error)
		{
			// Only the first value stored in a slot is kept; if another thread linked the same
			// index first, its Linkage is returned and this one is discarded.
			cells.compareAndSet(index, null, new WrapperPlayServerTabComplete.Linkage(value, error));
			return cells.get(index);
		}
		
		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args)
		{
			try
			{
				// args are the Lookup, the name string and the MethodType, in the order a
				// bootstrap method expects.
				Object callSite = bootstrap.invokeWithArguments(args);
				if(!(callSite instanceof java.lang.invoke.CallSite))
					throw new ClassCastException();
				// args[2] is the requested MethodType; a target of any other type would make the
				// caller's invokeExact fail, so it is rejected here.
				if(!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2]))
					throw new java.lang.invoke.WrongMethodTypeException();
				return callSite;
			} catch(Error failure)
			{
				// Errors, including LinkageError, pass through unchanged; everything else, such as
				// the ClassCastException and WrongMethodTypeException above, becomes
				// BootstrapMethodError.
				throw failure;
			} catch(Throwable cause)
			{
				throw new java.lang.BootstrapMethodError(cause);
			}
		}
		
		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args)
		{
			try
			{
				// Requires a bootstrap method with at least two parameters and a Lookup as the
				// first.
				if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
					throw new java.lang.BootstrapMethodError();
				// The identity handle for the class in args[2], invoked with the bootstrap's
				// result, converts that result to the class, for example unboxing an Integer when
				// the class is int, and throws ClassCastException if it does not fit.
				return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch(Error failure)
			{
				throw failure;
			} catch(Throwable cause)
			{
				throw new java.lang.BootstrapMethodError(cause);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException error)
		{
			// A cause that is already a LinkageError is returned as it is.
			if(error.getCause() instanceof LinkageError)
				return (LinkageError) error.getCause();
			// The default is IncompatibleClassChangeError, and the checks below narrow it; for
			// example, NoSuchMethodException becomes NoSuchMethodError with the same message.
			LinkageError replacement = new java.lang.IncompatibleClassChangeError(error.getMessage());
			if(error instanceof java.lang.IllegalAccessException)
				replacement = new java.lang.IllegalAccessError(error.getMessage());
			if(error instanceof java.lang.NoSuchMethodException)
				replacement = new java.lang.NoSuchMethodError(error.getMessage());
			if(error instanceof java.lang.NoSuchFieldException)
				replacement = new java.lang.NoSuchFieldError(error.getMessage());
			// The new error's cause is the original cause, or the exception itself when it had
			// none.
			replacement.initCause(error.getCause() == null ? error : error.getCause());
			return replacement;
		}
	}
}
