/*
 * Immutable spinner row: the shown text, its own index, and an optional color.
 */
package com.miderex.hwlink2.adapter

import androidx.annotation.ColorInt

data class MySpinnerItem(
    val index: Int,
    val text: CharSequence,
    @ColorInt val textColor: Int? = null
)
