/*
 * Maps a vehicle-type index to its icon, loaded through the application context from
 * Utils.getApp(). Indices 0 to 15 each pick their own drawable, and any other value falls back to
 * the same icon as index 0.
 */
package com.miderex.hwlink2.utils

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.ext.drawable
import com.miderex.hwlink2.R

object DrawableUtils {

    /**
     * Negative or out-of-range indices do not throw; the else branch returns the index-0 drawable.
     * Adding a type means adding a branch here and keeping the numbering in step with whatever
     * stored the index.
     */
    fun getDrawable(index: Int): Drawable? {
        return when(index){
            0 -> Utils.getApp().drawable(R.drawable.ic_a_off_road)
            1 -> Utils.getApp().drawable(R.drawable.ic_a_on_road)
            2 -> Utils.getApp().drawable(R.drawable.ic_a_buggy)
            3 -> Utils.getApp().drawable(R.drawable.ic_a_crawler)
            4 -> Utils.getApp().drawable(R.drawable.ic_a_drifting)
            5 -> Utils.getApp().drawable(R.drawable.ic_a_f1)
            6 -> Utils.getApp().drawable(R.drawable.ic_a_monster)
            7 -> Utils.getApp().drawable(R.drawable.ic_a_short_course_truck)
            8 -> Utils.getApp().drawable(R.drawable.ic_a_truggy)
            9 -> Utils.getApp().drawable(R.drawable.ic_a_airplane)
            10 -> Utils.getApp().drawable(R.drawable.ic_a_helicopter)
            11 -> Utils.getApp().drawable(R.drawable.ic_a_boat)
            12 -> Utils.getApp().drawable(R.drawable.ic_a_drones1)
            13 -> Utils.getApp().drawable(R.drawable.ic_a_drones2)
            14 -> Utils.getApp().drawable(R.drawable.ic_a_drones3)
            15 -> Utils.getApp().drawable(R.drawable.ic_a_drones4)
            else -> Utils.getApp().drawable(R.drawable.ic_a_off_road)
        }
    }

}
