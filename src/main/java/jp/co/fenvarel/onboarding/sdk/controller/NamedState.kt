package jp.co.fenvarel.onboarding.sdk.controller

/**
 * カメラ制御の状態 (名前つき)。[isNull] は状態が無いことを表す NullState だけが true を返します。
 */
open class NamedState(val name: String) {
    open fun isNull(): Boolean = false

    override fun toString(): String = name
}
