/*
 * Holds one shared error object and twelve static error-code strings, each built by StringDecoder
 * from next() results XORed with fixed masks and then read through static getters. The static
 * block fills every string field, creates INSTANCE through the private constructor (whose
 * superclass message is decoded the same way), and then assigns each string a second time. Many
 * getters and the $annotations marker methods also run parity checks on the public int fields
 * passwordError, cardPasswordError, divisor and cancelPasswordError. Those checks write only the
 * int fields and never a string, so what a getter returns does not depend on them.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;

import androidx.annotation.NonNull;


import app.text.StringDecoder;
import app.text.StatePrng;
import app.text.RotatingPrng;
import app.text.XorShiftPrng;
import app.text.SplitMixRandom;

import markers.ApiMarker;

/**
 * Singleton subclass of BizPicoCISFormatError; the constructor is private and runs once, in the
 * static block, to create INSTANCE.
 */
public final class MNSupportPasswordError extends BizPicoCISFormatError {
   // State for the integrity checks spread over the accessors below.
   public static int divisor = 2;
   /**
    * Serves as the step added to passwordError in most checks; only
    * getCARD_INFO_SUPPORT_PASSWORD_VALIDATION_ERROR assigns it.
    */
   public static int cardPasswordError = 1;

   @NonNull
   private static String CARD_INFO_SUPPORT_PASSWORD_VALIDATION_ERROR;
   @NonNull
   private static String CARD_INFO_SUPPORT_PASSWORD_AUTHENTICATION_ERROR;
   @NonNull
   private static String CARD_INFO_SUPPORT_PASSWORD_LOCKED_ERROR;
   @NonNull
   private static String CARD_INFO_SUPPORT_VALIDATION_ERROR;
   @NonNull
   private static String CARD_INFO_SUPPORT_COMMAND_ERROR;
   @NonNull
   private static String CARD_INFO_SUPPORT_IMAGE_ERROR;
   @NonNull
   private static String SURFACE_AP_SUPPORT_PASSWORD_VALIDATION_ERROR;
   @NonNull
   private static String SURFACE_AP_SUPPORT_PASSWORD_AUTHENTICATION_ERROR;
   @NonNull
   private static String SURFACE_AP_SUPPORT_PASSWORD_LOCKED_ERROR;
   @NonNull
   private static String SURFACE_AP_SUPPORT_VALIDATION_ERROR;
   @NonNull
   private static String CARD_INFO_SUPPORT_COMMAND_BASIC_INFO_ERROR;
   @NonNull
   private static String CARD_INFO_SUPPORT_BASIC_INFO_ERROR;
   /**
    * Created partway through the static block, so its constructor's next() calls fall between the
    * two rounds of string assignments.
    */
   public static final MNSupportPasswordError INSTANCE;
   /**
    * Set to 62 at the start of the static block; the checks overwrite it with fixed values.
    */
   public static int passwordError;
   /**
    * Never assigned before the first check, so it holds the Java default 0; the checks compare
    * their parity result against it.
    */
   public static int cancelPasswordError;

   // Every code is decoded twice; the second decoding is the one kept.
   static {
      passwordError = 62;
      CARD_INFO_SUPPORT_PASSWORD_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char)(RotatingPrng.next() ^ 0x1edc7c9b), (char)(StatePrng.next() ^ 0xf9db2bfc));
      CARD_INFO_SUPPORT_PASSWORD_AUTHENTICATION_ERROR = StringDecoder.decodeSingle("", (char)(SplitMixRandom.next() ^ 0xe9fc90dd), (char)(XorShiftPrng.next() ^ 0x3208d1cf));
      CARD_INFO_SUPPORT_PASSWORD_LOCKED_ERROR = StringDecoder.decodeDouble("", (char)(SplitMixRandom.next() ^ 0xe9fc903e), (char)(SplitMixRandom.next() ^ 0xe9fc9003), (char)(RotatingPrng.next() ^ 0x1edc7c21));
      CARD_INFO_SUPPORT_VALIDATION_ERROR = StringDecoder.decodeDouble("", (char)(StatePrng.next() ^ 0xf9db2bb7), (char)(XorShiftPrng.next() ^ 0x3208d1b0), (char)(StatePrng.next() ^ 0xf9db2bfd));
      CARD_INFO_SUPPORT_COMMAND_ERROR = StringDecoder.decodeDouble("", (char)(XorShiftPrng.next() ^ 0x3208d134), (char)(SplitMixRandom.next() ^ 0xe9fc9011), (char)(XorShiftPrng.next() ^ 0x3208d1c5));
      CARD_INFO_SUPPORT_IMAGE_ERROR = StringDecoder.decodeDouble("", (char)(SplitMixRandom.next() ^ 0xe9fc9011), (char)(XorShiftPrng.next() ^ 0x3208d16b), (char)(RotatingPrng.next() ^ 0x1edc7c26));
      SURFACE_AP_SUPPORT_PASSWORD_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char)(StatePrng.next() ^ 0xf9db2bef), (char)(SplitMixRandom.next() ^ 0xe9fc9053));
      SURFACE_AP_SUPPORT_PASSWORD_AUTHENTICATION_ERROR = StringDecoder.decodeSingle("", (char)(RotatingPrng.next() ^ 0x1edc7c20), (char)(XorShiftPrng.next() ^ 0x3208d1c1));
      SURFACE_AP_SUPPORT_PASSWORD_LOCKED_ERROR = StringDecoder.decodeSingle("", (char)(XorShiftPrng.next() ^ 0x3208d131), (char)(RotatingPrng.next() ^ 0x1edc7c26));
      SURFACE_AP_SUPPORT_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char)(StatePrng.next() ^ 0xf9db2b5e), (char)(XorShiftPrng.next() ^ 0x3208d1c1));
      CARD_INFO_SUPPORT_COMMAND_BASIC_INFO_ERROR = StringDecoder.decodeSingle("", (char)(RotatingPrng.next() ^ 0x1edc7c2b), (char)(SplitMixRandom.next() ^ 0xe9fc9054));
      CARD_INFO_SUPPORT_BASIC_INFO_ERROR = StringDecoder.decodeDouble("", (char)(RotatingPrng.next() ^ 0x1edc7cd7), (char)(StatePrng.next() ^ 0xf9db2b9a), (char)(SplitMixRandom.next() ^ 0xe9fc9056));
      INSTANCE = new MNSupportPasswordError();
      int passwordValidationChar = StatePrng.next() ^ 0xf9db2bb2;
      int passwordValidationKey = SplitMixRandom.next();
      // Worked case: (62 + 1) * 62 = 3906, 3906 % 2 = 0, which equals cancelPasswordError 0, so
      // the branch is skipped.
      if ((passwordError + one()) * passwordError % divisor != cancelPasswordError) {
         passwordError = fiftyFour();
         cancelPasswordError = 55;
      }

      CARD_INFO_SUPPORT_PASSWORD_VALIDATION_ERROR = StringDecoder.decodeDouble("", (char)passwordValidationChar, (char)(passwordValidationKey ^ 0xe9fc90af), (char)(XorShiftPrng.next() ^ 0x3208d1c3));
      CARD_INFO_SUPPORT_PASSWORD_AUTHENTICATION_ERROR = StringDecoder.decodeSingle("", (char)(XorShiftPrng.next() ^ 0x3208d12b), (char)(XorShiftPrng.next() ^ 0x3208d1c4));
      CARD_INFO_SUPPORT_PASSWORD_LOCKED_ERROR = StringDecoder.decodeSingle("", (char)(StatePrng.next() ^ 0xf9db2b34), (char)(StatePrng.next() ^ 0xf9db2bfc));
      CARD_INFO_SUPPORT_VALIDATION_ERROR = StringDecoder.decodeDouble("", (char)(StatePrng.next() ^ 0xf9db2bfa), (char)(SplitMixRandom.next() ^ 0xe9fc9089), (char)(RotatingPrng.next() ^ 0x1edc7c23));
      CARD_INFO_SUPPORT_COMMAND_ERROR = StringDecoder.decodeSingle("", (char)(StatePrng.next() ^ 0xf9db2bc3), (char)(RotatingPrng.next() ^ 0x1edc7c24));
      CARD_INFO_SUPPORT_IMAGE_ERROR = StringDecoder.decodeSingle("", (char)(RotatingPrng.next() ^ 0x1edc7c10), (char)(0x3208d1c3 ^ XorShiftPrng.next()));
      SURFACE_AP_SUPPORT_PASSWORD_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char)(XorShiftPrng.next() ^ 0x3208d101), (char)(0xe9fc9054 ^ SplitMixRandom.next()));
      SURFACE_AP_SUPPORT_PASSWORD_AUTHENTICATION_ERROR = StringDecoder.decodeSingle("", (char)(StatePrng.next() ^ 0xf9db2b1c), (char)(0xf9db2bfc ^ StatePrng.next()));
      SURFACE_AP_SUPPORT_PASSWORD_LOCKED_ERROR = StringDecoder.decodeDouble("", (char)(XorShiftPrng.next() ^ 0x3208d1b0), (char)(XorShiftPrng.next() ^ 0x3208d181), (char)(XorShiftPrng.next() ^ 0x3208d1c1));
      SURFACE_AP_SUPPORT_VALIDATION_ERROR = StringDecoder.decodeSingle("", (char)(StatePrng.next() ^ 0xf9db2bf0), (char)(XorShiftPrng.next() ^ 0x3208d1c4));
      CARD_INFO_SUPPORT_COMMAND_BASIC_INFO_ERROR = StringDecoder.decodeDouble("", (char)(RotatingPrng.next() ^ 0x1edc7c10), (char)(SplitMixRandom.next() ^ 0xe9fc90a5), (char)(XorShiftPrng.next() ^ 0x3208d1c6));
      int basicInfoKey = RotatingPrng.next();
      int state = passwordError;
      if ((cardPasswordError + state) * state % divisor != cancelPasswordError) {
         passwordError = 42;
         cancelPasswordError = 20;
      }

      CARD_INFO_SUPPORT_BASIC_INFO_ERROR = StringDecoder.decodeSingle("", (char)(basicInfoKey ^ 0x1edc7c29), (char)(RotatingPrng.next() ^ 0x1edc7c25));
   }

   private MNSupportPasswordError() {
      // The superclass message is decoded in the same way as the static strings.
      super(StringDecoder.decodeDouble("", (char)(StatePrng.next() ^ 0xf9db2b18), (char)(RotatingPrng.next() ^ 0x1edc7c10), (char)(XorShiftPrng.next() ^ 0x3208d1c6)));
   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_BASIC_INFO_ERROR$annotations() {
      // The check uses the constant 54 rather than the field: 54 * 55 = 2970, which is even, so
      // nothing is written.
      int value = fiftyFour();
      if (value * (cardPasswordError + value) % divisor != 0) {
         passwordError = 83;
         cancelPasswordError = 83;
      }

   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_COMMAND_BASIC_INFO_ERROR$annotations() {
      int state = passwordError;
      // Same parity test as the other markers; these methods return nothing and touch only the int
      // fields.
      if (state * (cardPasswordError + state) % divisor != 0) {
         passwordError = 20;
         cancelPasswordError = 67;
      }

   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_COMMAND_ERROR$annotations() {
      int state = passwordError;
      if (state * (cardPasswordError + state) % divisor != 0) {
         passwordError = fiftyFour();
         cancelPasswordError = 42;
      }

   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_IMAGE_ERROR$annotations() {
   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_PASSWORD_AUTHENTICATION_ERROR$annotations() {
      int state = passwordError;
      // Compares with cancelPasswordError rather than 0, so the branch runs only when that field
      // is nonzero.
      if ((cardPasswordError + state) * state % divisor != cancelPasswordError) {
         passwordError = 43;
         cancelPasswordError = fiftyFour();
      }

   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_PASSWORD_LOCKED_ERROR$annotations() {
   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_PASSWORD_VALIDATION_ERROR$annotations() {
   }

   @ApiMarker
   public static void CARD_INFO_SUPPORT_VALIDATION_ERROR$annotations() {
      int state = passwordError;
      // two() returns the same 2 as divisor, so this test matches the others.
      if (state * (cardPasswordError + state) % two() != 0) {
         passwordError = 95;
         cancelPasswordError = 3;
      }

   }

   @ApiMarker
   public static void SURFACE_AP_SUPPORT_PASSWORD_AUTHENTICATION_ERROR$annotations() {
      int state = passwordError;
      if (state * (cardPasswordError + state) % divisor != 0) {
         passwordError = 91;
         cancelPasswordError = fiftyFour();
      }

   }

   @ApiMarker
   public static void SURFACE_AP_SUPPORT_PASSWORD_LOCKED_ERROR$annotations() {
      int state = passwordError;
      // Uses two() as the modulus and compares with cancelPasswordError.
      if ((cardPasswordError + state) * state % two() != cancelPasswordError) {
         passwordError = 78;
         cancelPasswordError = 19;
      }

   }

   @ApiMarker
   public static void SURFACE_AP_SUPPORT_PASSWORD_VALIDATION_ERROR$annotations() {
      int value = fiftyFour();
      // 54 * (1 + 54) is even while cardPasswordError is 1, so the branch does not run.
      if (value * (cardPasswordError + value) % two() != 0) {
         passwordError = fiftyFour();
         cancelPasswordError = 29;
      }

   }

   @ApiMarker
   public static void SURFACE_AP_SUPPORT_VALIDATION_ERROR$annotations() {
   }

   /**
    * The constant helpers one, zero, two and fiftyFour stand in for literals inside the checks.
    */
   public static int one() {
      return 1;
   }

   public static int zero() {
      return 0;
   }

   public static int two() {
      return 2;
   }

   public static int fiftyFour() {
      return 54;
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_BASIC_INFO_ERROR() {
      int state = passwordError;
      // Whatever the check decides, the stored string is returned unchanged.
      if ((cardPasswordError + state) * state % divisor != cancelPasswordError) {
         passwordError = fiftyFour();
         cancelPasswordError = fiftyFour();
      }

      return CARD_INFO_SUPPORT_BASIC_INFO_ERROR;
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_COMMAND_BASIC_INFO_ERROR() {
      try {
         while(true) {
            // new int[-1] throws NegativeArraySizeException on the first pass, so the loop never
            // repeats; the catch sets passwordError to 54 and returns the string.
            int[] array = new int[-1];
         }
      } catch (Exception e) {
         passwordError = fiftyFour();
         return CARD_INFO_SUPPORT_COMMAND_BASIC_INFO_ERROR;
      }
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_COMMAND_ERROR() {
      while(true) {
         try {
            // The negative size throws on the first pass, so the method returns from the catch
            // with passwordError set to 48.
            int[] array = new int[-1];
         } catch (Exception e) {
            passwordError = 48;
            return CARD_INFO_SUPPORT_COMMAND_ERROR;
         }

         int state = passwordError;
         if ((cardPasswordError + state) * state % divisor != zero()) {
            passwordError = fiftyFour();
            cancelPasswordError = fiftyFour();
         }
      }
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_IMAGE_ERROR() {
      int value = 2;
      try {
         while(true) {
            // Integer division by zero throws ArithmeticException on the first pass.
            value /= 0;
         }
      } catch (Exception e) {
         passwordError = fiftyFour();
         try {
            // throw null raises a NullPointerException, which the inner handler catches, so
            // passwordError ends as 70 before the return.
            throw null;
         } catch (Exception e1) {
            passwordError = 70;
            return CARD_INFO_SUPPORT_IMAGE_ERROR;
         }
      }
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_PASSWORD_AUTHENTICATION_ERROR() {
      return CARD_INFO_SUPPORT_PASSWORD_AUTHENTICATION_ERROR;
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_PASSWORD_LOCKED_ERROR() {
      // The string is read before the check, and the check never touches it.
      String result = CARD_INFO_SUPPORT_PASSWORD_LOCKED_ERROR;
      int state = passwordError;
      int step = cardPasswordError;
      int mod = divisor;
      if ((state + step) * state % mod != cancelPasswordError) {
         passwordError = 14;
         cancelPasswordError = 85;
         // Worked case: (1 + 14) * 14 = 210, 210 % 2 = 0, which is not 85, so passwordError
         // becomes 54 and cancelPasswordError stays 85.
         if ((step + 14) * 14 % mod != 85) {
            passwordError = fiftyFour();
            cancelPasswordError = 85;
         }
      }

      return result;
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_PASSWORD_VALIDATION_ERROR() {
      String result = CARD_INFO_SUPPORT_PASSWORD_VALIDATION_ERROR;
      int state = passwordError;
      if ((cardPasswordError + state) * state % divisor != cancelPasswordError) {
         passwordError = fiftyFour();
         cancelPasswordError = 2;
      }

      if (state * (cardPasswordError + state) % divisor != 0) {
         passwordError = 27;
         // Writes cardPasswordError, the step term used by most other checks, which changes their
         // parity from then on.
         cardPasswordError = fiftyFour();
      }

      return result;
   }

   @NonNull
   public static final String getCARD_INFO_SUPPORT_VALIDATION_ERROR() {
      int state = passwordError;
      // offset comes from one(), not from cardPasswordError, so the second test stays (n + 1) * n
      // even if the step field changes.
      int offset = one();
      int current = passwordError;
      if (current * (cardPasswordError + current) % divisor != 0) {
         passwordError = fiftyFour();
         cancelPasswordError = fiftyFour();
      }

      if ((state + offset) * passwordError % divisor != cancelPasswordError) {
         passwordError = fiftyFour();
         cancelPasswordError = 17;
      }

      return CARD_INFO_SUPPORT_VALIDATION_ERROR;
   }

   @NonNull
   public static final String getSURFACE_AP_SUPPORT_PASSWORD_AUTHENTICATION_ERROR() {
      return SURFACE_AP_SUPPORT_PASSWORD_AUTHENTICATION_ERROR;
   }

   @NonNull
   public static final String getSURFACE_AP_SUPPORT_PASSWORD_LOCKED_ERROR() {
      String result = SURFACE_AP_SUPPORT_PASSWORD_LOCKED_ERROR;
      int state = passwordError;
      // Uses one() as the step, so product is even and the outer branch does not run while divisor
      // is 2.
      int product = state * (one() + state);
      int mod = divisor;
      if (product % mod != 0) {
         int current = passwordError;
         if (current * (cardPasswordError + current) % mod != 0) {
            passwordError = 62;
            cancelPasswordError = 50;
         }

         passwordError = 84;
         cancelPasswordError = fiftyFour();
      }

      return result;
   }

   @NonNull
   public static final String getSURFACE_AP_SUPPORT_PASSWORD_VALIDATION_ERROR() {
      String result = SURFACE_AP_SUPPORT_PASSWORD_VALIDATION_ERROR;
      if ((passwordError + one()) * passwordError % two() != cancelPasswordError) {
         passwordError = fiftyFour();
         cancelPasswordError = fiftyFour();
      }

      int state = passwordError;
      if ((cardPasswordError + state) * state % divisor != cancelPasswordError) {
         passwordError = fiftyFour();
         cancelPasswordError = 86;
      }

      return result;
   }

   @NonNull
   public static final String getSURFACE_AP_SUPPORT_VALIDATION_ERROR() {
      String result = SURFACE_AP_SUPPORT_VALIDATION_ERROR;
      int state = passwordError;
      if ((cardPasswordError + state) * state % divisor != cancelPasswordError) {
         if ((state + one()) * passwordError % divisor != cancelPasswordError) {
            passwordError = fiftyFour();
            cancelPasswordError = fiftyFour();
         }

         passwordError = fiftyFour();
         cancelPasswordError = fiftyFour();
      }

      return result;
   }
}
