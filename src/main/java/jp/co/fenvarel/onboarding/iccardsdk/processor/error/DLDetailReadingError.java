/*
 * Defines one shared error object, a subtype of BizPicoEFormatError, and ten static message
 * strings that callers read through static getters. Every string, and the message passed to the
 * super constructor, is built when the class initializes, by StringDecoder from char keys made by
 * XORing constants with values from four helper classes. Each getter reads its field and returns
 * it. Around that read, some getters run arithmetic checks on the shared public ints counter,
 * addend, divisor and guard; these checks may reassign counter and guard. The @ApiMarker methods
 * hold the same kind of check or an empty body.
 */
package jp.co.fenvarel.onboarding.iccardsdk.processor.error;


import marker.ApiMarker;

import androidx.annotation.NonNull;

import app.text.SplitMixRandom;
import app.text.RotatingPrng;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

public final class DLDetailReadingError extends BizPicoEFormatError {
   // State for the opaque checks below; they never change the returned values
   public static int addend = 1;
   /**
    * With divisor 2 and an odd addend, current and current+addend differ in parity, so their
    * product is even. Int overflow wraps modulo 2^32, which keeps parity, so the remainder is 0.
    * For example, 75*(75+1)=5700 and 5700%2=0.
    */
   public static int divisor = 2;
   @NonNull
   private static String ISODEP_NULL_ERROR;
   @NonNull
   private static String CARD_CONNECT_ERROR;
   @NonNull
   private static String REQUEST_MATTER_ERROR;
   @NonNull
   private static String SELECT_DF1_ERROR;
   @NonNull
   private static String SELECT_DF1_CONNECTION_ERROR;
   @NonNull
   private static String READ_LICENSE_INFO_ERROR;
   @NonNull
   private static String READ_LICENSE_INFO_CONNECTION_ERROR;
   @NonNull
   private static String READ_ADDITIONAL_DATA_ERROR;
   @NonNull
   private static String READ_ADDITIONAL_DATA_CONNECTION_ERROR;
   /**
    * This is 0 until the static block sets it to 75. The checks read it, and some of them
    * overwrite it with fixed values.
    */
   public static int counter;
   /**
    * This stays at its default of 0 unless a check's branch runs. The checks that compare against
    * guard rather than 0 depend on that.
    */
   public static int guard;
   @NonNull
   private static String RESPONSE_DATA_ERROR;
   /**
    * The constructor is private, so this object, built once in the static block, is the only
    * instance.
    */
   public static final DLDetailReadingError INSTANCE;

   private DLDetailReadingError() {
      // Each int key is cast to char, which keeps only its low 16 bits before the key reaches
      // decodeSingle.
      super(StringDecoder.decodeSingle("", (char)(0xe9fc901b ^ SplitMixRandom.nextInt()), (char)(0xf9db2bf8 ^ StatePrng.getSeed())));
   }

   @ApiMarker
   public static void CARD_CONNECT_ERROR$annotations() {
      int current = counter;
      int step = addend;
      int modulus = divisor;
      // getZero() returns 0, so this is the same test as comparing with 0. The branch writes 23 to
      // addend, which keeps addend odd.
      if ((step + current) * current % modulus != getZero()) {
         counter = getLargeValue();
         addend = 23;
      }

   }

   @ApiMarker
   public static void ISODEP_NULL_ERROR$annotations() {
      int current = counter;
      int step = addend;
      int modulus = divisor;
      if (current * (step + current) % modulus != 0) {
         counter = getLargeValue();
         addend = getLargeValue();
      }

   }

   @ApiMarker
   public static void READ_ADDITIONAL_DATA_CONNECTION_ERROR$annotations() {
   }

   @ApiMarker
   public static void READ_ADDITIONAL_DATA_ERROR$annotations() {
      // Here the product starts from getLargeValue() instead of counter: 69*(addend+69) with
      // addend 1 is 4830, and 4830%2=0.
      int current = getLargeValue();
      int step = addend;
      int modulus = divisor;
      if (current * (step + current) % modulus != 0) {
         counter = getLargeValue();
         guard = getLargeValue();
      }

   }

   @ApiMarker
   public static void READ_LICENSE_INFO_CONNECTION_ERROR$annotations() {
      int current = counter;
      int step = addend;
      int modulus = divisor;
      // This tests against guard, not 0. While guard is still 0, the outcome matches the zero
      // tests.
      if ((step + current) * current % modulus != guard) {
         counter = 3;
         guard = 10;
      }

   }

   @ApiMarker
   public static void READ_LICENSE_INFO_ERROR$annotations() {
   }

   @ApiMarker
   public static void REQUEST_MATTER_ERROR$annotations() {
   }

   @ApiMarker
   public static void RESPONSE_DATA_ERROR$annotations() {
   }

   @ApiMarker
   public static void SELECT_DF1_CONNECTION_ERROR$annotations() {
   }

   @ApiMarker
   public static void SELECT_DF1_ERROR$annotations() {
      int current = counter;
      int step = addend;
      int modulus = divisor;
      if ((step + current) * current % modulus != getZero()) {
         counter = getLargeValue();
         guard = getLargeValue();
      }

   }

   @NonNull
   public static final String getCARD_CONNECT_ERROR() {
      int current = counter;
      int step = addend;
      int modulus = divisor;
      if ((current + step) * current % modulus != guard) {
         counter = 40;
         guard = 55;
      }

      // The value is read between the two checks. The second check re-reads counter but reuses the
      // step and modulus read before the first check.
      String value = CARD_CONNECT_ERROR;
      int updated = counter;
      if ((step + updated) * updated % modulus != guard) {
         counter = 20;
         guard = 32;
      }

      return value;
   }

   @NonNull
   public static final String getISODEP_NULL_ERROR() {
      return ISODEP_NULL_ERROR;
   }

   @NonNull
   public static final String getREAD_ADDITIONAL_DATA_CONNECTION_ERROR() {
      return READ_ADDITIONAL_DATA_CONNECTION_ERROR;
   }

   @NonNull
   public static final String getREAD_ADDITIONAL_DATA_ERROR() {
      String value = READ_ADDITIONAL_DATA_ERROR;
      int current = counter;
      int step = addend;
      // sum is fixed before the first check. If that check sets counter to 28, the second check
      // multiplies the old counter+addend by 28.
      int sum = current + step;
      int modulus = divisor;
      if (current * (step + current) % modulus != 0) {
         counter = 28;
         guard = getLargeValue();
      }

      current = counter;
      modulus = divisor;
      if (sum * current % modulus != getZero()) {
         counter = 46;
         guard = 82;
      }

      return value;
   }

   @NonNull
   public static final String getREAD_LICENSE_INFO_CONNECTION_ERROR() {
      String value = READ_LICENSE_INFO_CONNECTION_ERROR;
      int current = counter;
      // getOne() stands in for addend here, so this check ignores any change made to addend.
      int one = getOne();
      int modulus = divisor;
      if ((current + one) * current % modulus != guard) {
         counter = getLargeValue();
         guard = 33;
      }

      return value;
   }

   @NonNull
   public static final String getREAD_LICENSE_INFO_ERROR() {
      int current = counter;
      int step = addend;
      int modulus = divisor;
      // If this outer test passes, counter and guard both become 69. The inner test then computes
      // 69*70%2=0, which differs from 69, so the inner branch also runs and leaves counter 69,
      // guard 84.
      if ((step + current) * current % modulus != guard) {
         counter = getLargeValue();
         guard = getLargeValue();
         current = counter;
         step = addend;
         modulus = divisor;
         if ((step + current) * current % modulus != guard) {
            counter = getLargeValue();
            guard = 84;
         }
      }

      return READ_LICENSE_INFO_ERROR;
   }

   @NonNull
   public static final String getREQUEST_MATTER_ERROR() {
      String value = REQUEST_MATTER_ERROR;
      int current = counter;
      int step = addend;
      int modulus = divisor;
      // When the outer branch runs, counter 83 and guard 10 are written last, whatever the inner
      // check did.
      if ((step + current) * current % modulus != getZero()) {
         current = counter;
         step = addend;
         modulus = divisor;
         if (current * (step + current) % modulus != 0) {
            counter = getLargeValue();
            guard = getLargeValue();
         }

         counter = 83;
         guard = 10;
      }

      return value;
   }

   @NonNull
   public static final String getRESPONSE_DATA_ERROR() {
      String value = RESPONSE_DATA_ERROR;
      int current = counter;
      int step = addend;
      int modulus = divisor;
      if (current * (current + step) % modulus != 0) {
         counter = 62;
         guard = 49;
      }

      current = counter;
      // counter is re-read after the first check, but step and modulus keep the values read before
      // it.
      if ((step + current) * current % modulus != getZero()) {
         counter = getLargeValue();
         guard = 96;
      }

      return value;
   }

   @NonNull
   public static final String getSELECT_DF1_CONNECTION_ERROR() {
      int current = counter;
      int step = addend;
      int modulus = divisor;
      if ((step + current) * current % modulus != guard) {
         counter = getLargeValue();
         guard = 76;
      }

      return SELECT_DF1_CONNECTION_ERROR;
   }

   @NonNull
   public static final String getSELECT_DF1_ERROR() {
      String value = SELECT_DF1_ERROR;
      int current = counter;
      int step = addend;
      int modulus = divisor;
      if ((step + current) * current % modulus != guard) {
         counter = getLargeValue();
         guard = 34;
      }

      current = counter;
      step = addend;
      modulus = divisor;
      if ((step + current) * current % modulus != guard) {
         counter = getLargeValue();
         guard = getLargeValue();
      }

      return value;
   }

   public static int getLargeValue() {
      return 69;
   }

   public static int getOne() {
      return 1;
   }

   public static int getZero() {
      return 0;
   }

   static {
      // counter is set before the checks in this block run, so they read 75, not the default 0.
      counter = 75;
      // Keys come from calls made in this exact order. Moving or adding a call to these helper
      // classes could change which values each key receives.
      ISODEP_NULL_ERROR = StringDecoder.decodeDouble("", (char)(0xe9fc90f0 ^ SplitMixRandom.nextInt()), (char)(0xf9db2b73 ^ StatePrng.getSeed()), (char)(0xf9db2bfd ^ StatePrng.getSeed()));
      CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char)(0x1edc7c23 ^ RotatingPrng.getSeed()), (char)(0xf9db2b4e ^ StatePrng.getSeed()), (char)(0x1edc7c21 ^ RotatingPrng.getSeed()));
      REQUEST_MATTER_ERROR = StringDecoder.decodeSingle("", (char)(0x1edc7c22 ^ RotatingPrng.getSeed()), (char)(0x3208d1c7 ^ XorShiftPrng.getSeed()));
      SELECT_DF1_ERROR = StringDecoder.decodeSingle("", (char)(0x1edc7c91 ^ RotatingPrng.getSeed()), (char)(0xf9db2bfd ^ StatePrng.getSeed()));
      SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char)(0xe9fc903b ^ SplitMixRandom.nextInt()), (char)(0x1edc7cbc ^ RotatingPrng.getSeed()), (char)(0x1edc7c24 ^ RotatingPrng.getSeed()));
      READ_LICENSE_INFO_ERROR = StringDecoder.decodeSingle("", (char)(0x3208d1e9 ^ XorShiftPrng.getSeed()), (char)(0x1edc7c2c ^ RotatingPrng.getSeed()));
      READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char)(0xf9db2bc9 ^ StatePrng.getSeed()), (char)(0xf9db2b84 ^ StatePrng.getSeed()), (char)(0xf9db2bff ^ StatePrng.getSeed()));
      READ_ADDITIONAL_DATA_ERROR = StringDecoder.decodeDouble("", (char)(0x1edc7c45 ^ RotatingPrng.getSeed()), (char)(0xf9db2b5e ^ StatePrng.getSeed()), (char)(0x1edc7c25 ^ RotatingPrng.getSeed()));
      READ_ADDITIONAL_DATA_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char)(0x1edc7cd1 ^ RotatingPrng.getSeed()), (char)(0xf9db2b0f ^ StatePrng.getSeed()), (char)(0xe9fc9052 ^ SplitMixRandom.nextInt()));
      // Both keys for RESPONSE_DATA_ERROR are computed here, before the two checks run. They are
      // cast to char only when passed on.
      int firstKey = 0xe9fc90a2 ^ SplitMixRandom.nextInt();
      int current = counter;
      // With counter 75, addend 1 and divisor 2, the product is 5700 and 5700%2=0, so neither this
      // check nor the next one enters its branch.
      if (current * (addend + current) % divisor != 0) {
         counter = getLargeValue();
         guard = 74;
      }

      int secondKey = 0x3208d1c1 ^ XorShiftPrng.getSeed();
      current = counter;
      if (current * (addend + current) % divisor != 0) {
         counter = 61;
         guard = 74;
      }

      RESPONSE_DATA_ERROR = StringDecoder.decodeSingle("", (char)firstKey, (char)secondKey);
      // The singleton is created between the two rounds of assignments. Its constructor decodes
      // its own message and reads none of these fields.
      INSTANCE = new DLDetailReadingError();
      // From here, every message field is assigned again. These later values are the ones the
      // getters return.
      ISODEP_NULL_ERROR = StringDecoder.decodeSingle("", (char)(0x3208d15a ^ XorShiftPrng.getSeed()), (char)(0xe9fc9051 ^ SplitMixRandom.nextInt()));
      CARD_CONNECT_ERROR = StringDecoder.decodeDouble("", (char)(0x3208d19e ^ XorShiftPrng.getSeed()), (char)(0xe9fc901d ^ SplitMixRandom.nextInt()), (char)(0xf9db2bf8 ^ StatePrng.getSeed()));
      REQUEST_MATTER_ERROR = StringDecoder.decodeDouble("", (char)(0xf9db2bb2 ^ StatePrng.getSeed()), (char)(0x3208d1e5 ^ XorShiftPrng.getSeed()), (char)(0x3208d1c4 ^ XorShiftPrng.getSeed()));
      SELECT_DF1_ERROR = StringDecoder.decodeDouble("", (char)(0x1edc7cc9 ^ RotatingPrng.getSeed()), (char)(0xe9fc9095 ^ SplitMixRandom.nextInt()), (char)(0xe9fc9053 ^ SplitMixRandom.nextInt()));
      SELECT_DF1_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char)(0xe9fc9016 ^ SplitMixRandom.nextInt()), (char)(0x1edc7c25 ^ RotatingPrng.getSeed()));
      READ_LICENSE_INFO_ERROR = StringDecoder.decodeDouble("", (char)(0x3208d182 ^ XorShiftPrng.getSeed()), (char)(0xf9db2b86 ^ StatePrng.getSeed()), (char)(0x1edc7c27 ^ RotatingPrng.getSeed()));
      READ_LICENSE_INFO_CONNECTION_ERROR = StringDecoder.decodeDouble("", (char)(0x3208d12d ^ XorShiftPrng.getSeed()), (char)(0xf9db2b5a ^ StatePrng.getSeed()), (char)(0x1edc7c23 ^ RotatingPrng.getSeed()));
      READ_ADDITIONAL_DATA_ERROR = StringDecoder.decodeSingle("", (char)(0x3208d112 ^ XorShiftPrng.getSeed()), (char)(0xf9db2bfb ^ StatePrng.getSeed()));
      READ_ADDITIONAL_DATA_CONNECTION_ERROR = StringDecoder.decodeSingle("", (char)(0xf9db2b44 ^ StatePrng.getSeed()), (char)(0x3208d1c4 ^ XorShiftPrng.getSeed()));
      RESPONSE_DATA_ERROR = StringDecoder.decodeSingle("", (char)(0x3208d1ba ^ XorShiftPrng.getSeed()), (char)(0x1edc7c24 ^ RotatingPrng.getSeed()));
   }
}
