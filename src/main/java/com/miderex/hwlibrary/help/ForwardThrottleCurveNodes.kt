/*
 * Converts throttle curve nodes between a raw 0..255 axis and a 0..1000 coordinate axis, checking
 * them with validPoints on both ends and returning null on failure.
 */
package com.miderex.hwlibrary.help

import kotlin.math.roundToInt

object ForwardThrottleCurveNodes {
    private const val RAW_AXIS_MAX = 255.0
    private const val COORD_AXIS_MAX = 1000.0
    private const val MAX_NODE_COUNT = 17
    private const val MIN_NODE_COUNT = 2

    fun isForwardCurve(name: String): Boolean {
        // The same name is passed as both cname and ename, and brake, reverse and frequency words
        // are excluded first, so only plain forward throttle curves pass.
        return !name.contains("刹") &&
            !name.contains("反向") &&
            !name.contains("频率") &&
            !name.contains("Frequency", ignoreCase = true) &&
            !name.contains("Brake", ignoreCase = true) &&
            !name.contains("Reverse", ignoreCase = true) &&
            identifyCurveType(name, name) == CurveType.THROTTLE_CURVE
    }

    fun toCoordinates(points: List<Pair<Int, Int>>): List<Pair<Int, Int>>? {
        if (!validPoints(points, RAW_AXIS_MAX.toInt())) return null
        // Example: raw (128, 255) becomes (502, 1000) after rounding.
        return points.map { (x, y) ->
            (x * COORD_AXIS_MAX / RAW_AXIS_MAX).roundToInt() to
                (y * COORD_AXIS_MAX / RAW_AXIS_MAX).roundToInt()
        }.toMutableList()
    }

    fun toRawPoints(points: List<Pair<Int, Int>>, maxNodes: Int): List<Pair<Int, Int>>? {
        if (points.size > maxNodes || !validCoordinates(points)) return null
        val raw = points.map { (x, y) ->
            (x * RAW_AXIS_MAX / COORD_AXIS_MAX).roundToInt() to
                (y * RAW_AXIS_MAX / COORD_AXIS_MAX).roundToInt()
        }
        // Rounding can merge neighbouring x values: coordinates 0 and 1 both become raw 0, so the
        // result is checked again and null is returned.
        return raw.takeIf { validPoints(it, RAW_AXIS_MAX.toInt()) }
    }

    internal fun validCoordinates(points: List<Pair<Int, Int>>): Boolean {
        return validPoints(points, COORD_AXIS_MAX.toInt())
    }

    private fun validPoints(points: List<Pair<Int, Int>>, axisMax: Int): Boolean {
        // Only 2 to 17 nodes pass, and x must strictly increase.
        return points.size in MIN_NODE_COUNT..MAX_NODE_COUNT &&
            points.all { (x, y) ->
                x in 0..axisMax && y in 0..axisMax
            } &&
            points.zipWithNext().all { (left, right) -> left.first < right.first }
    }
}
