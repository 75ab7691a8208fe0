/*
 * Holds one spinner row's position, label and optional color integer.
 */
package com.miderex.app.adapter

import androidx.annotation.ColorInt

data class MySpinnerItem @JvmOverloads constructor(
    val index: Int,
    val text: CharSequence,
    @ColorInt val textColor: Int? = null
)
