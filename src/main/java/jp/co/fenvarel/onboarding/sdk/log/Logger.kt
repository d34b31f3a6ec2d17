/*
 * Defines a logging contract with four levels. Each level accepts a plain message, a message with
 * a Throwable, or a template with arguments. format turns a template and its arguments into a
 * single String.
 */
package jp.co.fenvarel.onboarding.sdk.log

import android.content.Context

/**
 * SDK のログ出力インターフェース
 */
interface Logger {
    fun initialize(context: Context)
    fun debug(message: String)
    fun debug(message: String, t: Throwable)
    fun debug(template: String, vararg arguments: Any)
    fun error(message: String)
    fun error(message: String, t: Throwable)
    fun error(template: String, vararg arguments: Any)
    fun info(message: String)
    fun info(message: String, t: Throwable)
    fun info(template: String, vararg arguments: Any)
    fun warn(message: String)
    fun warn(message: String, t: Throwable)
    fun warn(template: String, vararg arguments: Any)
    /**
     * Unlike the level methods, this accepts null arguments.
     */
    fun format(template: String, vararg arguments: Any?): String
}
