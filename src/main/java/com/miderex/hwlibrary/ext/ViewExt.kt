/*
 * Extensions on View for visibility, the enabled state and showing or hiding the soft keyboard.
 */
package com.miderex.hwlibrary.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * GONE also removes the view's space from the layout.
 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun View.enabled(enabled: Boolean) {
    isEnabled = enabled
}

/**
 * 获取焦点并弹出软键盘
 */
fun View.showSoftInput() {
    // Focus comes first, so the keyboard attaches to this view.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * 收起软键盘
 */
fun View.hideSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}
