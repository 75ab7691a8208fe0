/*
 * Sorts RecordFile items by recordId, highest first.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.database.RecordFile

import java.util.Comparator

import kotlin.comparisons.compareValues

class RecordIdDescending<T> : Comparator<RecordFile> {
    /**
     * Comparing b before a reverses the natural order, so ids 3, 7, 5 sort as 7, 5, 3.
     */
    override fun compare(a: RecordFile, b: RecordFile): Int = compareValues(
        b.recordId, a.recordId
    )
}
