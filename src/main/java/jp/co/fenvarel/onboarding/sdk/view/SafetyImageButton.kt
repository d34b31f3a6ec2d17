/*
 * Image button that accepts one click and then ignores clicks until unlock is called; lock can
 * also block it without a click.
 */
package jp.co.fenvarel.onboarding.sdk.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * 一度押されると unlock() まで押せなくなるボタン (シャッターの二度押しを防ぎます)
 */
class SafetyImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    private var locked = false

    fun isLock(): Boolean = locked

    fun lock() {
        locked = true
    }

    fun unlock() {
        locked = false
    }

    /**
     * Locks before delegating, so the click listener already sees isLock() as true; while locked,
     * the listener is skipped and false is returned.
     */
    override fun performClick(): Boolean {
        if (locked) {
            return false
        }
        locked = true
        return super.performClick()
    }
}
