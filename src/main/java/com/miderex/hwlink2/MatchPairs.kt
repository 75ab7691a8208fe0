/*
 * Lazily yields groups 1 and 2 of each regex match as ints, with an absent group becoming 0.
 */
package com.miderex.hwlink2

import java.util.regex.Matcher

fun pairsFromMatches(matches: Matcher) =
    sequence {
        while (matches.find()) {
            yield((matches.group(1)?.toInt() ?: 0) to (matches.group(2)?.toInt() ?: 0))
        }
    }
