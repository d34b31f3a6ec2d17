package jp.co.fenvarel.onboarding.iccardsdk.log.impl

/** Fills each "{}" of a log template with the next argument, in order. */
object Formatter {
    fun format(template: String, vararg arguments: Any): String {
        val builder = StringBuilder()
        var start = 0
        for (argument in arguments) {
            val index = template.indexOf("{}", start)
            if (index < 0) break
            builder.append(template, start, index).append(argument)
            start = index + 2
        }
        return builder.append(template, start, template.length).toString()
    }
}
