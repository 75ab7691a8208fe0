/*
 * Pairs an integer index with a mutable isSkip flag; data-class equality compares both.
 */
package com.miderex.hwlibrary.bean

data class AssociationItem(val index: Int, var isSkip: Boolean)
