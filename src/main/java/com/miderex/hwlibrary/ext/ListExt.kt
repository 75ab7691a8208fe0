/*
 * Helpers that remove duplicates from a list in place and take one column from a list of rows.
 */
package com.miderex.hwlibrary.ext

fun <T> MutableList<T>.duplicate(): List<T> = this.toSet().let { set ->
    clear();addAll(set);this
}

fun List<List<Int>>.takeSub(pos: Int): List<Int> {
    val ret = mutableListOf<Int>()
    forEach { ret.add(it[pos]) }
    return ret
}
