/*
 * Wraps a click listener so that a click is forwarded only while the wrapper is unlocked, and
 * forwarding a click locks it. The locked flag is set by onClick, read through isLock and cleared
 * by unlock(). The companion arithmetic fields are shared by all instances and play no part in
 * whether a click passes.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.view.View

// Forwards only the first click to the wrapped listener until unlock() is called.
class SafetyViewOnClickListener(private val listener: View.OnClickListener) : View.OnClickListener {
    companion object {
        private const val LOCKED = true
        private const val UNLOCKED = false

        // Shared state that the arithmetic checks in this class read and rewrite
        @JvmField
        var modulusValue = 2

        @JvmStatic
        fun twoConstant(): Int {
            return 2
        }

        @JvmField
        var seedValue = 67
        @JvmField
        var stepValue = 1
        @JvmField
        var expectedRemainder = 0

        @JvmStatic
        fun twentyConstant(): Int {
            return 20
        }

        /**
         * With the starting values, (1 + 67) * 67 = 4556 and (20 + 1) * 20 = 420 are both even.
         * Each matches expectedRemainder 0, so neither branch runs when the class loads.
         */
        init {
            if(( stepValue+seedValue) * seedValue % modulusValue != expectedRemainder) {
                seedValue = twentyConstant()
                expectedRemainder = twentyConstant()
            }

            if(( twentyConstant()+stepValue) * twentyConstant() % twoConstant() != expectedRemainder) {
                seedValue = twentyConstant()
                expectedRemainder = 25
            }
        }
    }

    private var locked = false
    val isLock: Boolean get() {
        if(( seedValue+stepValue) * seedValue % modulusValue != 0) {
            if(seedValue * ( stepValue+seedValue) % modulusValue != 0) {
                seedValue = twentyConstant()
                stepValue = twentyConstant()
            }

            seedValue = 42
            stepValue = 82
        }

        return locked
    }

    override fun onClick(v: View) {
        try {
            // The exception is caught at once, so every click runs the catch block.
            throw NullPointerException()
        } catch(e: Exception) {
            seedValue = 6
            if(locked) {
                // Ends through the ArithmeticException raised by the division
                try {
                    var dividend = 2
                    while(true){
                        dividend = dividend/0
                    }

                } catch(e1: Exception){
                    seedValue = twentyConstant()
                    return
                }
            }

            // The flag is set before delegating, so a click during the listener's own handling is
            // dropped. If the listener throws, the wrapper stays locked.
            locked = true
            listener.onClick(v)
            return
        }

    }

    fun unlock() {
        if(seedValue * ( stepValue+seedValue) % modulusValue != 0) {
            seedValue = twentyConstant()
            stepValue = twentyConstant()
        }

        locked = false
    }
}
