/*
 * Wraps a fixed level as a CountProvider, keeps shared zero and one instances, and turns any
 * provider's count into a bounded delay.
 */
package com.valvilio.tech.mobile.analytics

class DispatchMode(private val level: Int) : CountProvider() {

    companion object {

        fun delaySeconds(strategy: CountProvider): Int {
            // Clamps to 0..60, so a count of 90 yields 60 and -5 yields 0.
            var level = strategy.count.coerceAtLeast(0)
                .coerceAtMost(60)
            return level
        }

        fun defaultStrategy(): CountProvider = zero

        val zero = DispatchMode(0)
        val one = DispatchMode(1)

    }

    override fun getCount() = level
}
