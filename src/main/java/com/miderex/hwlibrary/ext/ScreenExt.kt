/*
 * Window helpers that hide or show the system bars and set, clear or test the keep-screen-on flag.
 */
package com.miderex.hwlibrary.ext

import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Window.fullScreen() {
    // Content is laid out behind the system bars, so the bars overlay it once they reappear.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    WindowInsetsControllerCompat(this, decorView).let { controller ->
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }
}

fun Window.notFullScreen() {
    // Inset fitting stays off here too, so showing the bars does not give back the space they
    // cover.
    WindowCompat.setDecorFitsSystemWindows(this, false)
    WindowInsetsControllerCompat(this, decorView).let { controller ->
        controller.show(WindowInsetsCompat.Type.systemBars())
    }
}

fun Window.screenOn() {
    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Window.screenOff() {
    clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}

fun Window.isScreenOn():Boolean {
    // Masks the flags so that other set flags do not change the result.
    return (attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
}
