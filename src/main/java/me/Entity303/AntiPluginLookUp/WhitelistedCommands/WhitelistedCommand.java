/*
 * Holds one whitelisted command: its text, a permission string, a flag saying whether that
 * permission is required, and the list of worlds it applies to. isGlobal tests that list for
 * aplu.GLOBAL_WORLD. The static part is linkage machinery. Index constants drive the filling of
 * decodedStrings, which are copied into entries. Each entry names an owner class, a member, an
 * access kind and a type, and llIIllIIlI turns it into a constant call site. Each private accessor
 * helper resolves its own slot in Linkage.cells once, caches the site or the error, and calls
 * through the site's target afterwards.
 */
package me.Entity303.AntiPluginLookUp.WhitelistedCommands;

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

public class WhitelistedCommand {
   private String command;
   private List<String> worlds;
   private String permission;
   private boolean permissionNeeded;


   /**
    * The worlds list is stored as passed, not copied here, so later changes made by the caller
    * show through getWorlds and isGlobal.
    */
   public WhitelistedCommand(String command, String permission, boolean permissionNeeded, List<String> worlds) {

      this.command = command;
      this.permission = permission;
      this.worlds = worlds;
      this.permissionNeeded = permissionNeeded;
   }


   /**
    * A command whose list holds the marker counts as global even if it also names specific worlds;
    * a null worlds list throws NullPointerException here.
    */
   public boolean isGlobal() {
       return this.worlds.contains(aplu.GLOBAL_WORLD);
   }

   public String getCommand() {
      return this.command;
   }

   public String getPermission() {
      return this.permission;
   }

   public boolean isPermissionNeeded() {
      return this.permissionNeeded;
   }

   /**
    * Returns the stored list itself, so a caller that edits it changes this command's worlds.
    */
   public List<String> getWorlds() {
      return this.worlds;
   }

     /**
      * Sized to constants[11] = 11 slots by initStrings; slot 1 is the separator llIIllIIlI splits
      * entries on, and slots 2 to 10 feed entries.
      */
     private static String[] decodedStrings;

     /**
      * Field types for the getter and setter kinds, chosen by an index parsed from an entry's
      * fourth part.
      */
     private static Class[] parameterTypes;

     /**
      * Descriptor strings for call sites, indexed by the call-site name parsed as a decimal
      * integer.
      */
     private static String[] entries;

     /**
      * Pieces produced by initFileName and consumed by initStrings, which clears the field
      * afterwards.
      */
     private static String[] fileNameParts;

     /**
      * Every array index in the string setup goes through this table, so changing one value
      * reroutes which slot is written or read.
      */
     private static int[] constants;

     /**
      * Needs constants and fileNameParts filled first. Each target and source index is looked up
      * in constants; for example decodedStrings[constants[1]] is slot 1, filled by decryptAes from
      * fileNameParts[2] as input and fileNameParts[3] as key, because constants[3] is 2 and
      * constants[2] is 3.
      */
     private static void initStrings() {
        decodedStrings = new String[constants[11]];
        decodedStrings[constants[0]] = decryptEmpty(fileNameParts[constants[0]], fileNameParts[constants[1]]); 
        decodedStrings[constants[1]] = decryptAes(fileNameParts[constants[3]], fileNameParts[constants[2]]);
        decodedStrings[constants[3]] = decryptXor(fileNameParts[constants[4]], fileNameParts[constants[5]]);
        decodedStrings[constants[2]] = decryptEmpty(fileNameParts[constants[7]], fileNameParts[constants[8]]);
        decodedStrings[constants[4]] = decryptEmpty(fileNameParts[constants[9]], fileNameParts[constants[6]]);
        decodedStrings[constants[5]] = decryptEmpty("", "");
        decodedStrings[constants[7]] = decryptDes("", "");
        decodedStrings[constants[8]] = decryptDes("", "");
        decodedStrings[constants[9]] = decryptDes("", "");
        decodedStrings[constants[6]] = decryptXor("", "");
        decodedStrings[constants[10]] = decryptEmpty("", "");
        // After this, a second initStrings call fails with NullPointerException on its first read
        // of fileNameParts.
        fileNameParts = null;
    }





   /**
    * Plain integer comparisons used by llIIllIIlI to choose the lookup kind.
    */
   private static boolean intLessOrEqual( int a,  int b) {
      return (a <= b);
   }

     private static boolean intEquals( int a,  int b) {
      return a == b;
   }

    /**
     * Needs initStrings to have run. Copies nine decoded strings (constants[6] = 9) in permuted
     * order: entries[5] takes decodedStrings[2], entries[0] takes decodedStrings[3], entries[3]
     * takes decodedStrings[4], and so on. Slots 0 and 1 of decodedStrings are not copied.
     */
    private static void initEntries() {
        entries = new String[constants[6]];
        entries[constants[5]] = decodedStrings[constants[3]];
        entries[constants[0]] = decodedStrings[constants[2]];
        entries[constants[2]] = decodedStrings[constants[4]];
        entries[constants[1]] = decodedStrings[constants[5]];
        entries[constants[4]] = decodedStrings[constants[7]];
        entries[constants[8]] = decodedStrings[constants[8]];
        entries[constants[7]] = decodedStrings[constants[9]];
        entries[constants[3]] = decodedStrings[constants[6]];
        entries[constants[9]] = decodedStrings[constants[10]];

 
        // Three slots (constants[2] = 3): index 0 is String, 1 is List, 2 is boolean, matching the
        // types of the command/permission, worlds and permissionNeeded fields.
        parameterTypes = new Class[constants[2]];
        parameterTypes[constants[3]] = boolean.class;
        parameterTypes[constants[1]] = List.class;
        parameterTypes[constants[0]] = String.class;
    }

     /**
      * The values form a permutation of 0 to 11, each appearing once; 98 & 0 evaluates to 0.
      */
     private static void initConstants(){
        constants = new int[12];
        constants[0] = 98 & 0;
        constants[1] = 1;
        constants[2] = 3;
        constants[3] = 2;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 9;
        constants[7] = 6;
        constants[8] = 7;
        constants[9] = 8;
        constants[10] = 10;
        constants[11] = 11;
    }

     /**
      * Reads the source file name recorded for stack frame constants[0] = 0, which is this
      * method's own frame, and splits a substring of it into fileNameParts.
      */
     private static void initFileName() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String self = stackTrace[constants[0]].getFileName();
        String sub = self.substring(self.indexOf("") + constants[1], self.lastIndexOf(""));
        fileNameParts = sub.split("");
    }
     static {

       // Class initialization fills constants and nothing else, so decodedStrings, entries,
       // parameterTypes and fileNameParts stay null until their init methods run.
       initConstants();

    }

   // Resolves an invokedynamic site; the site name indexes a descriptor of owner, member, access kind and type.
   private static CallSite llIIllIIlI( MethodHandles.Lookup lookup,  String siteName,  MethodType siteType) throws IllegalAccessException, NoSuchMethodException {
      try {
         // The site name must be a decimal index into entries. The entry is split on
         // decodedStrings[1] into owner class name, member name, kind marker and type.
         String[] parts = entries[Integer.parseInt(siteName)].split(decodedStrings[constants[1]]);
         Class<?> owner = Class.forName(parts[constants[0]]);
         String memberName = parts[constants[1]];
         MethodHandle handle = null;
         // The kind is the length of the third part. A length up to 2 means a method: exactly 2
         // gives findVirtual and shorter gives findStatic, with part 3 parsed as a method
         // descriptor through this class's loader. Otherwise part 3 indexes parameterTypes: 3 is
         // an instance getter, 4 a static getter, 5 an instance setter, and anything longer a
         // static setter. For example, a three-character marker with type part "1" looks up an
         // instance getter of type List.
         int kind = parts[constants[2]].length();
         if (intLessOrEqual(kind, constants[3])) {
            MethodType methodType = MethodType.fromMethodDescriptorString(parts[constants[3]], WhitelistedCommand.class.getClassLoader());
            if (intEquals(kind, constants[3])) {
               handle = lookup.findVirtual(owner, memberName, methodType);
            } else {
               handle = lookup.findStatic(owner, memberName, methodType);
            }
         } else {
            Class fieldType = parameterTypes[Integer.parseInt(parts[constants[3]])];
            if (intEquals(kind, constants[2])) {
               handle = lookup.findGetter(owner, memberName, fieldType);
            } else if (intEquals(kind, constants[4])) {
               handle = lookup.findStaticGetter(owner, memberName, fieldType);
            } else if (intEquals(kind, constants[5])) {
               handle = lookup.findSetter(owner, memberName, fieldType);
            } else {
               handle = lookup.findStaticSetter(owner, memberName, fieldType);
            }
         }
         return new ConstantCallSite(handle);
      } catch (Exception e) {
         // Every failure, including NumberFormatException, an out-of-range index or
         // ClassNotFoundException, reaches the caller as BootstrapMethodError.
         throw new BootstrapMethodError(e);
      }
   }

/**
 * One cached resolution result: either a value or the LinkageError that resolving it produced.
 */
private static final class Linkage {
      final Object value;

      final LinkageError error;

      Linkage( final Object value,  final LinkageError error) {

         this.value = value;

         this.error = error;

      }
/**
 * Eleven slots, one per accessor helper below (0 and 2 to 10), with slot 1 holding the bootstrap
 * handle; an empty slot means not yet resolved.
 */
static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(11);
      /**
       * Rejects a bootstrap handle whose first parameter isn't Lookup. The result is passed
       * through an identity handle of type args[2], so a result of another class raises
       * ClassCastException, which is wrapped as BootstrapMethodError. Errors propagate unchanged.
       */
      static Object constant(MethodHandle bsm, Object... args) {
         try {
            if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class) args[2]).invoke(bsm.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Maps a reflective exception to the matching LinkageError. A cause that is already a
       * LinkageError is returned as is. Otherwise the default is IncompatibleClassChangeError,
       * replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type,
       * with the original cause, or the exception itself, attached.
       */
      static LinkageError failure( ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         } else {
            LinkageError toThrow = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               toThrow = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
               toThrow = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
               toThrow = new NoSuchFieldError(e.getMessage());
            }
            toThrow.initCause(e.getCause() == null ? e : e.getCause());
            return toThrow;
         }
      }

      /**
       * Rethrows any Throwable without declaring checked exceptions, because the cast to T is
       * erased. It never returns; the return type only lets callers write throw pass(t).
       */
      static <T extends Throwable> RuntimeException pass(Throwable obj) throws T {
         throw (T) obj;
      }

      /**
       * A cached failure is rethrown on every call, so a slot that failed to link keeps failing
       * the same way.
       */
      Object get() {
         if (error != null) throw error;
         return value;
      }

      /**
       * compareAndSet installs only into an empty slot, and the slot's current content is
       * returned. If two threads race, both continue with the first stored Linkage and the other
       * result is dropped.
       */
      static Linkage keep( final int cellIndex,  final Object value,  final LinkageError error) {
         final Linkage temp = new Linkage(value, error);
         cells.compareAndSet(cellIndex, null, temp);
         return cells.get(cellIndex);
      }

      /**
       * Accepts only a CallSite whose target type equals the requested type args[2]. Anything else
       * becomes ClassCastException or WrongMethodTypeException, wrapped as BootstrapMethodError.
       */
      static Object site(MethodHandle bsm, Object... args) {
         try {
            Object site = bsm.invokeWithArguments(args);
            if (!(site instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return site;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

   }

   private static MethodType containsType() {
      return MethodType.methodType(boolean.class, new Class[]{List.class, Object.class});
   }

   /**
    * Slot 1 caches a handle to a static method of this class with bootstrapType's signature. A
    * lookup failure is converted by failure and cached, so later calls rethrow the same error
    * instead of retrying.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(WhitelistedCommand.class, "", bootstrapType()) , null);
         } catch (ReflectiveOperationException rex) {
            linkage = Linkage.keep(1, null, Linkage.failure(rex));
         } catch (LinkageError lex) {
            linkage = Linkage.keep(1, null, lex);
         }
      }
      return (MethodHandle) linkage.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }




   /**
    * Slot 0 links once to a site of type (List, Object) boolean, then calls its target.
    * invokeExact needs the argument types and the boolean cast to match containsType exactly, or
    * it throws WrongMethodTypeException. Checked throwables escape unwrapped through pass.
    */
   private static boolean listContains( List list,  Object item) {
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", containsType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(0, null, lex);
         }
      }
      try {
         return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(list, item);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType worldsType() {
      return MethodType.methodType(List.class, new Class[]{WhitelistedCommand.class});
   }

   /**
    * Slot 2 links a (WhitelistedCommand) List site once and calls its target.
    */
   private static List worldsOf( WhitelistedCommand obj) {
      Linkage linkage = Linkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", worldsType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(2, null, lex);
         }
      }
      try {
         return (List) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType booleanGetterType() {
      return MethodType.methodType(boolean.class, new Class[]{WhitelistedCommand.class});
   }

   /**
    * Slot 3 links a (WhitelistedCommand) boolean site once; the boolean cast must stay to keep
    * invokeExact's type exact.
    */
   private static boolean permissionNeededOf( WhitelistedCommand obj) {
      Linkage linkage = Linkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanGetterType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(3, null, lex);
         }
      }
      try {
         return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType stringGetterType() {
      return MethodType.methodType(String.class, new Class[]{WhitelistedCommand.class});
   }

   /**
    * Slot 4 links a (WhitelistedCommand) String site once and calls its target.
    */
   private static String permissionOf( WhitelistedCommand obj) {
      Linkage linkage = Linkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringGetterType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(4, null, lex);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   /**
    * Same site type as worldsOf but cached in its own slot 5, so each helper keeps its own
    * resolved target.
    */
   private static List worldsFor( WhitelistedCommand obj) {
      Linkage linkage = Linkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", worldsType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(5, null, lex);
         }
      }
      try {
         return (List) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType setStringType() {

      return MethodType.methodType(void.class, new Class[]{WhitelistedCommand.class, String.class});

   }

   /**
    * Slot 6 links a two-argument void site taking the object and a String.
    */
   private static void setCommand( WhitelistedCommand obj,  String val) {
      Linkage linkage = Linkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setStringType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(6, null, lex);
         }
      }
      try {
         ((CallSite) linkage.get()).getTarget().invokeExact(obj, val);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType setBooleanType() {

      return MethodType.methodType(void.class, new Class[]{WhitelistedCommand.class, boolean.class});

   }

   /**
    * Same site type as setCommand, kept separately in slot 7.
    */
   private static void setPermission( WhitelistedCommand obj,  String val) {
      Linkage linkage = Linkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setStringType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(7, null, lex);
         }
      }
      try {
         ((CallSite) linkage.get()).getTarget().invokeExact(obj, val);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   private static MethodType setListType() {
      return MethodType.methodType(void.class, new Class[]{WhitelistedCommand.class, List.class});

   }

   /**
    * Slot 8 links a void site taking the object and a List.
    */
   private static void setWorlds( WhitelistedCommand obj,  List<String> val) {
      Linkage linkage = Linkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setListType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(8, null, lex);
         }
      }
      try {
         ((CallSite) linkage.get()).getTarget().invokeExact(obj, val);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   /**
    * Slot 9 links a void site taking the object and a primitive boolean, matching setBooleanType.
    */
   private static void setPermissionNeeded( WhitelistedCommand obj,  boolean val) {
      Linkage linkage = Linkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setBooleanType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(9, null, lex);
         }
      }
      try {
         ((CallSite) linkage.get()).getTarget().invokeExact(obj, val);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }

   /**
    * Slot 10 links a String getter site, separate from permissionOf's slot 4.
    */
   private static String commandOf( WhitelistedCommand obj) {
      Linkage linkage = Linkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringGetterType()), null);
         } catch (LinkageError lex) {
            linkage = Linkage.keep(10, null, lex);
         }
      }
      try {
         return (String) ((CallSite) linkage.get()).getTarget().invokeExact(obj);
      } catch (Throwable t) {
         throw Linkage.pass(t);
      }
   }


   private static String decryptEmpty( String encodedInput,  String keyInput) {

      try {
         byte[] key = keyInput.getBytes(StandardCharsets.UTF_8);
         MessageDigest sha = MessageDigest.getInstance("");
         key = sha.digest(key);
         SecretKeySpec secretKeySpec = new SecretKeySpec(key, "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(constants[3], secretKeySpec);
         // Input is Base64 text, and the key bytes are digested before use. Any failure prints a
         // stack trace and returns null, so the caller's slot ends up null.
         byte[] cipherText = Base64.getDecoder().decode(encodedInput.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   private static String decryptDes( String encodedInput,  String keyInput) {

      try {
         byte[] key = keyInput.getBytes(StandardCharsets.UTF_8);
         MessageDigest sha = MessageDigest.getInstance("");
         key = sha.digest(key);
         // Keeps the first constants[9] = 8 bytes of the digest, the key length DES expects.
         key = Arrays.copyOf(key, constants[9]);
         SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DES");
         Cipher cipher = Cipher.getInstance("DES");
         // The mode is constants[3] = 2, which is Cipher.DECRYPT_MODE.
         cipher.init(constants[3], secretKeySpec);
         byte[] cipherText = Base64.getDecoder().decode(encodedInput.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   private static String decryptAes( String encodedInput,  String keyInput) {

      try {
         byte[] key = keyInput.getBytes(StandardCharsets.UTF_8);
         MessageDigest sha = MessageDigest.getInstance("");
         key = sha.digest(key);
         // The whole digest becomes the AES key, so its length must be 16, 24 or 32 bytes or init
         // fails and null is returned.
         SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
         Cipher cipher = Cipher.getInstance("AES");
         cipher.init(2, secretKeySpec);
         byte[] cipherText = Base64.getDecoder().decode(encodedInput.getBytes(StandardCharsets.UTF_8));
         return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Base64-decodes the input to UTF-8 text, then XORs each character with the key, cycling
    * through it. With a three-character key, characters 0, 1 and 2 use key characters 0, 1 and 2,
    * and character 3 wraps back to key character 0. An empty key throws ArithmeticException from
    * the modulo, and invalid Base64 throws IllegalArgumentException, since nothing here catches.
    */
   private static String decryptXor( String encodedInput,  String keyInput) {

      encodedInput = new String(Base64.getDecoder().decode(encodedInput.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
       char[] chars = encodedInput.toCharArray();
       char[] keyChars = keyInput.toCharArray();
       int pos = constants[0];
      for ( char ch : chars) {
         builder.append((char) (ch ^ keyChars[pos % keyChars.length]));
         pos++;
      }
      return String.valueOf(builder);
   }

}
