/*
 * Fills each "{}" in a template with the next argument, from left to right.
 */
package jp.co.fenvarel.onboarding.sdk.log.impl

/**
 * "{}" で示された位置に引数を順に埋め込む
 */
object Formatter {
    fun format(template: String, arguments: Array<out Any?>): String {
        val builder = StringBuilder()
        var index = 0
        var start = 0
        while (true) {
            val found = template.indexOf("{}", start)
            // Stops at the first missing placeholder or argument: "a {} b {}" with [1] gives "a 1
            // b {}", and any spare arguments are dropped.
            if (found < 0 || index >= arguments.size) break
            builder.append(template, start, found).append(arguments[index++])
            start = found + 2
        }
        // Appends the rest of the template, including any placeholders that were not filled.
        return builder.append(template.substring(start)).toString()
    }
}
