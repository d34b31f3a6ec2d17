/*
 * Holds one shared error object for reading common data from a card, plus six message strings
 * exposed through static getters. The static initializer builds each message from StringDecoder
 * calls whose char arguments are seed values XORed with constants. It creates INSTANCE between two
 * rounds of assignments, and the second round replaces all six values. Getters and two
 * $annotations methods share the public guardState and guardRemainder fields, and may reassign
 * both, but each returns a field that those checks never write.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;


import members.StaticMember;

import androidx.annotation.NonNull;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

/**
 * The private constructor plus the static INSTANCE give one shared object, and final stops
 * subclasses from adding constructors.
 */
public final class DLCommonDataReadingError extends BizPicoEFormatError {
   // Counters for arithmetic guard checks; they never change the returned values.
   public static int guardModulus = 2;
   public static int guardIncrement = 1;
   @NonNull
   private static String ISODEP_NULL_ERROR;
   public static int guardState;
   /**
    * After the static initializer this stays at its default 0, because with guardState 26 both
    * checks there compute 0 and take no branch.
    */
   public static int guardRemainder;
   @NonNull
   private static String CARD_CONNECT_ERROR;
   @NonNull
   private static String SELECT_COMMON_DATA_ERROR;
   @NonNull
   private static String SELECT_COMMON_DATA_CONNECTION_ERROR;
   @NonNull
   private static String READ_COMMON_DATA_ERROR;
   @NonNull
   private static String READ_COMMON_DATA_CONNECTION_ERROR;
   public static final DLCommonDataReadingError INSTANCE;

   private DLCommonDataReadingError() {
      // Passes the decoded text to the BizPicoEFormatError constructor; each (char) cast keeps
      // only the low 16 bits of the XOR result.
      super(StringDecoder.decodeDouble("", (char)(StatePrng.getSeed() ^ 0xf9db2b67), (char)(StatePrng.getSeed() ^ 0xf9db2b73), (char)(StatePrng.getSeed() ^ 0xf9db2bf9)));
   }

   @StaticMember
   public static void ISODEP_NULL_ERROR$annotations() {
   }

   @StaticMember
   public static void CARD_CONNECT_ERROR$annotations() {
      int state = guardState;
      // This is the same parity test as the getters use, but it compares with 0 rather than
      // guardRemainder.
      if (state * (guardIncrement + state) % guardModulus != 0) {
         guardState = nextGuardState();
         guardRemainder = nextGuardState();
      }
   }

   @StaticMember
   public static void SELECT_COMMON_DATA_ERROR$annotations() {
   }

   @StaticMember
   public static void SELECT_COMMON_DATA_CONNECTION_ERROR$annotations() {
   }

   @StaticMember
   public static void READ_COMMON_DATA_ERROR$annotations() {
      int state = guardState;
      if ((guardIncrement + state) * state % guardModulus != guardRemainder) {
         guardState = nextGuardState();
         guardRemainder = nextGuardState();
      }
   }

   @StaticMember
   public static void READ_COMMON_DATA_CONNECTION_ERROR$annotations() {
   }

   /**
    * Returns the same 1 that guardIncrement starts with.
    */
   public static int guardIncrementValue() {
      return 1;
   }

   /**
    * Returns the constant 80; 80*81=6480 is even, so once this value is stored a later parity
    * check again yields 0.
    */
   public static int nextGuardState() {
      return 80;
   }

   @NonNull
   public static final String getISODEP_NULL_ERROR() {
      int state = guardState;
      if ((guardIncrement + state) * state % guardModulus != guardRemainder) {
         guardState = nextGuardState();
         guardRemainder = nextGuardState();
      }
      return ISODEP_NULL_ERROR;
   }

   @NonNull
   public static final String getCARD_CONNECT_ERROR() {
      // The field is read into s before the checks, so the reassignments below cannot change what
      // is returned.
      String s = CARD_CONNECT_ERROR;
      int state = guardState;
      if ((guardIncrement + state) * state % guardModulus != guardRemainder) {
         guardState = 39;
         guardRemainder = nextGuardState();
      }
      int state1 = guardState;
      if ((guardIncrement + state1) * state1 % guardModulus != guardRemainder) {
         guardState = 31;
         guardRemainder = 84;
      }
      return s;
   }

   @NonNull
   public static final String getSELECT_COMMON_DATA_ERROR() {
      return SELECT_COMMON_DATA_ERROR;
   }

   @NonNull
   public static final String getSELECT_COMMON_DATA_CONNECTION_ERROR() {
      String s = SELECT_COMMON_DATA_CONNECTION_ERROR;
      int state = guardState;
      if ((guardIncrement + state) * state % guardModulus != guardRemainder) {
         guardState = nextGuardState();
         guardRemainder = nextGuardState();
         int state1 = guardState;
         // This is reached only just after guardState was set to 80; 80*81%2=0, so with modulus 2
         // the inner branch does not run.
         if (state1 * (guardIncrementValue() + state1) % guardModulus != 0) {
            guardState = 12;
            guardRemainder = nextGuardState();
         }
      }
      return s;
   }

   @NonNull
   public static final String getREAD_COMMON_DATA_ERROR() {
      String s = READ_COMMON_DATA_ERROR;
      int state = guardState;
      int increment = guardIncrement;
      int modulus = guardModulus;
      // The remainder is computed from the local copies before the first branch may rewrite
      // guardState and guardRemainder, so the second comparison pairs the old state with the
      // possibly new guardRemainder of 54.
      int remainder = (state + increment) * state % modulus;
      if (state * (increment + state) % modulus != 0) {
         guardState = nextGuardState();
         guardRemainder = 54;
      }
      if (remainder != guardRemainder) {
         guardState = 3;
         guardRemainder = 88;
      }
      return s;
   }

   @NonNull
   public static final String getREAD_COMMON_DATA_CONNECTION_ERROR() {
      // Exceptions are raised on purpose; the second catch always returns.
      while (true) {
         try {
            // A negative length makes the array creation throw NegativeArraySizeException, which
            // the catch below takes.
            int[] array = new int[-1];
         } catch (Exception e) {
            guardState = 58;
            int i = 4;
            try {
               while (true) {
                  // Integer division by zero throws ArithmeticException on the first pass.
                  i /= 0;
               }
            } catch (Exception e1) {
               // Leaves guardState at 80, a side effect that later guard checks see.
               guardState = nextGuardState();
               return READ_COMMON_DATA_CONNECTION_ERROR;
            }
         }
         try {
            throw null;
         } catch (Exception e) {
            guardState = 2;
         }
      }
   }

   static {
      // Set before any check runs; 26*27=702 is even, so both checks in this block leave the
      // fields unchanged while the modulus is 2.
      guardState = 26;
      ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c7a), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c2));
      // Read before the check and kept for the first argument of CARD_CONNECT_ERROR.
      int key = XorShiftPrng.getSeed();
      int state = guardState;
      if (state * (guardIncrement + state) % guardModulus != 0) {
         guardState = nextGuardState();
         guardRemainder = 15;
      }
      CARD_CONNECT_ERROR = StringDecoder.decodeSingle("", (char) (key ^ 0x3208d188), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c7));
      SELECT_COMMON_DATA_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1a7), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9058));
      SELECT_COMMON_DATA_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d16f), (char) (SplitMixRandom.nextInt() ^ 0xe9fc903e), (char) (StatePrng.getSeed() ^ 0xf9db2bfc));
      READ_COMMON_DATA_ERROR = StringDecoder.decodeSingle("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c25), (char) (0x1edc7c25 ^ RotatingPrng.getSeed()));
      READ_COMMON_DATA_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d107), (char) (RotatingPrng.getSeed() ^ 0x1edc7c20));
      // Constructed after the first six assignments, so the constructor's own StringDecoder call
      // follows those seed reads.
      INSTANCE = new DLCommonDataReadingError();
      // In this second round each field is overwritten, so the getters return these values rather
      // than the ones above.
      ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char) (RotatingPrng.getSeed() ^ 0x1edc7c74), (char) (SplitMixRandom.nextInt() ^ 0xe9fc9019), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c0));
      CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d1ec), (char) (StatePrng.getSeed() ^ 0xf9db2b5c), (char) (StatePrng.getSeed() ^ 0xf9db2bfc));
      SELECT_COMMON_DATA_ERROR = StringDecoder.decodeSingle("", (char) (XorShiftPrng.getSeed() ^ 0x3208d14c), (char) (RotatingPrng.getSeed() ^ 0x1edc7c23));
      SELECT_COMMON_DATA_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) (SplitMixRandom.nextInt() ^ 0xe9fc9063), (char) (XorShiftPrng.getSeed() ^ 0x3208d1c0));
      READ_COMMON_DATA_ERROR = StringDecoder.decodeDouble("", (char) (XorShiftPrng.getSeed() ^ 0x3208d18f), (char) (XorShiftPrng.getSeed() ^ 0x3208d1fa), (char) (RotatingPrng.getSeed() ^ 0x1edc7c24));
      // Computed before the guard check and then passed as the first char for
      // READ_COMMON_DATA_CONNECTION_ERROR.
      int key0 = RotatingPrng.getSeed() ^ 0x1edc7cb0;
      int state1 = guardState;
      if ((guardIncrement + state1) * state1 % guardModulus != guardRemainder) {
         guardState = 64;
         guardRemainder = nextGuardState();
      }
      READ_COMMON_DATA_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char) key0, (char) (SplitMixRandom.nextInt() ^ 0xe9fc9050));
   }
}
