/*
 * Builds an Android Bundle holding four string entries and returns it from execute, which creates
 * the bundle, adds a "false" flag, then one decoded key/value pair, then a second decoded pair.
 * Each key and value is decoded by StringDecoder at call time from characters made by XORing a
 * KeyProvider key with a constant. The companion's mutable fields are shared by every instance and
 * are read and rewritten by checks placed between the puts.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import decoding.KeyProviderI
import decoding.KeyProviderJ
import decoding.KeyProviderU
import decoding.KeyProviderV
import decoding.StringDecoder
import android.os.Bundle

class FidoSdkParametersCreator {
    companion object {
        private val firstDecodedText = StringDecoder.decode("", (KeyProviderV.getKey() xor 0x1edc7ca9).toChar(), (KeyProviderV.getKey() xor 0x1edc7c22).toChar())
        private val secondDecodedText = StringDecoder.decode("", (KeyProviderV.getKey() xor 0x1edc7c53).toChar(), (KeyProviderU.getKey() xor 0xf9db2b79.toInt()).toChar(), (KeyProviderJ.getKey() xor 0xe9fc9051.toInt()).toChar())
        private val thirdDecodedText = StringDecoder.decode("", (KeyProviderU.getKey() xor 0xf9db2b45.toInt()).toChar(), (KeyProviderJ.getKey() xor 0xe9fc9018.toInt()).toChar(), (KeyProviderV.getKey() xor 0x1edc7c26).toChar())
        // State used only by the consistency checks; the produced bundle does not depend on it.
        var multiplierBase = 1;
        var divisor = 2;
        var stateValue = 0;
        var expectedRemainder = 0;
        /**
         * With stateValue 39 and multiplierBase 1, (1+65)*65 = 4290 and 39*40 = 1560 are both
         * even, so neither branch runs and init leaves expectedRemainder at 0.
         */
        init {
            stateValue = 39;
            if( (multiplierBase+getFactorA())*getFactorA()%divisor != expectedRemainder ){ stateValue = 70; expectedRemainder = getFactorA(); }
            if( stateValue*(multiplierBase+stateValue)%divisor != 0 ){ stateValue = 18; expectedRemainder = 16; }
        }
        @Suppress("SameReturnValue")
        fun getFactorA(): Int {
            return 65;
        }
        @Suppress("SameReturnValue")
        fun getFactorB(): Int {
            return 2;
        }
    }
    /**
     * Adds one decoded key/value pair; if this key equals another decoded key, the later putString
     * replaces the earlier value.
     */
    private fun putDecodedParameter(bundle: Bundle) {
        val key = StringDecoder.decode("", (KeyProviderV.getKey() xor 0x1edc7c14).toChar(), (KeyProviderV.getKey() xor 0x1edc7ce1).toChar(), (KeyProviderI.getKey() xor 0x3208d1c7).toChar())
        bundle.putString(key, StringDecoder.decode("", (KeyProviderU.getKey() xor 0xf9db2bc9.toInt()).toChar(), (KeyProviderJ.getKey() xor 0xe9fc9053.toInt()).toChar()))
        // The check here uses getFactorB(), which returns 2, in place of divisor, so the remainder
        // is the same as elsewhere.
        if( ((stateValue)*(multiplierBase+stateValue)%getFactorB()) != expectedRemainder ){
            if( stateValue*(multiplierBase+stateValue)%divisor != 0 ){ stateValue = 42; expectedRemainder = getFactorA(); }
            stateValue = 52; expectedRemainder = 1;
        }
    }
    private fun putFalseFlag(bundle: Bundle) {
        // The stored value is the literal text "false", not a boolean entry.
        val flag = false.toString()
        val key = StringDecoder.decode(
            "",
            (KeyProviderU.getKey() xor 0xf9db2b2d.toInt()).toChar(),
            (KeyProviderU.getKey() xor 0xf9db2ba5.toInt()).toChar(),
            (KeyProviderJ.getKey() xor 0xe9fc9057.toInt()).toChar()
        )

        // While multiplierBase is 1, stateValue*(1+stateValue) multiplies two consecutive
        // integers, so it is even and the remainder matches 0.
        if( ((stateValue)*(multiplierBase+stateValue)%divisor) != expectedRemainder ){
            stateValue = 79; expectedRemainder = getFactorA();
        }
        bundle.putString(key, flag)
    }
    fun execute(): Bundle {
        // For stateValue 39, 39*40 % 2 = 0, so the state is kept.
        if( (stateValue*(multiplierBase+stateValue)%divisor != 0) ){ stateValue = getFactorA(); multiplierBase = getFactorA(); }
        val bundle = Bundle()
        // The flag is added first, then the decoded parameter, then the final entry below.
        putFalseFlag(bundle)
        putDecodedParameter(bundle)
        val key = StringDecoder.decode(
            "",
            (KeyProviderJ.getKey() xor 0xe9fc9010.toInt()).toChar(),
            (KeyProviderU.getKey() xor 0xf9db2b4e.toInt()).toChar(),
            (KeyProviderU.getKey() xor 0xf9db2bff.toInt()).toChar(),
        )
        if( ((stateValue)*(multiplierBase+stateValue)%divisor) != expectedRemainder ){
            stateValue = getFactorA(); expectedRemainder = getFactorA();
        }
        bundle.putString(
            key,
            StringDecoder.decode(
                "",
                (KeyProviderJ.getKey() xor 0xe9fc90f6.toInt()).toChar(),
                (KeyProviderI.getKey() xor 0x3208d166).toChar(),
                (KeyProviderV.getKey() xor 0x1edc7c27).toChar(),
            )
        );
        return bundle
    }
}
