/*
 * Orders pairs by their Float first component only, ignoring the second value.
 */
package com.miderex.hwlink2.widget

class PointSortComparator<T> : Comparator<Pair<Float, T>> {
    override fun compare(left: Pair<Float, T>, right: Pair<Float, T>): Int =
        compareValues(left.first, right.first)
}
