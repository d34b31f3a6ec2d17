/*
 * Supplies JDK hooks for Kotlin's standard library: the default Random and regex group lookup by
 * name.
 */
package app.regex

import kotlin.internal.jdk7.JDK7PlatformImplementations
import kotlin.random.Random
import kotlin.ranges.IntRange
import kotlin.text.MatchGroup
import r4.a_2
import java.util.regex.Matcher
import java.util.regex.MatchResult

internal open class JdkRegexSupport : JDK7PlatformImplementations() {
    
    override fun defaultPlatformRandom(): Random {
        return a_2()
    }

    override fun getMatchResultNamedGroup(matchResult: MatchResult, name: String): MatchGroup? {
        // Named lookup needs a Matcher; other MatchResult types throw.
        val mr = matchResult as? Matcher
            ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
        // A group that did not take part gives start and end -1, so the range is -1..-2 and the
        // result is null.
        val range = IntRange(mr.start(name), mr.end(name) - 1)
        return if (range.endInclusive >= 0)
            MatchGroup(mr.group(name), range)
        else
            null
    }
}
