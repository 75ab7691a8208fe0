/*
 * Holds a name together with a Bitmap that may be null, as one value.
 */
package com.miderex.hwlink2.utils

import android.graphics.Bitmap

data class ExportBitmap(
    val name:String,
    val bitmap:Bitmap?
)
