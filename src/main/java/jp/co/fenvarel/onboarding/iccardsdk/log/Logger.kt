/*
 * Logging contract: initialize takes an Android Context, format builds a string from a template
 * and non-null arguments, and debug, error, info and warn each come as a plain message, a message
 * with a Throwable, or a template with nullable arguments.
 */
package jp.co.fenvarel.onboarding.iccardsdk.log

import android.content.Context

/** Logger of the IC-card SDK; LoggerFactory hands out its implementation. */
interface Logger {
    fun initialize(context: Context)
    fun format(template: String, vararg arguments: Any): String
    fun debug(message: String)
    fun error(message: String)
    fun info(message: String)
    fun warn(message: String)
    fun debug(message: String, t: Throwable)
    fun error(message: String, t: Throwable)
    fun info(message: String, t: Throwable)
    fun warn(message: String, t: Throwable)
    fun debug(template: String, vararg arguments: Any?)
    fun error(template: String, vararg arguments: Any?)
    fun info(template: String, vararg arguments: Any?)
    fun warn(template: String, vararg arguments: Any?)
}
