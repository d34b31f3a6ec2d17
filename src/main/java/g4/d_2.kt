/*
 * Sets the JVM facade name and declares one private inline receiver-lambda function.
 */
@file:JvmName("d_2")

package g4

import kotlin.SinceKotlin
import kotlin.internal.InlineOnly

@f_2
@SinceKotlin("1.3")
@kotlin.internal.b_2
@InlineOnly
private inline fun a(builder: c_2.() -> Unit) {
}
