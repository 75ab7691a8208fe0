/*
 * Converts between the language set through LocaleHelper and a two-entry choice, where position 0
 * is English and 1 is Chinese, given as an index, a display string or a Locale. Any other language
 * or position falls back to English.
 */
package com.miderex.app.utils

import com.blankj.utilcode.util.Utils
import com.miderex.app.R
import com.mallotec.reb.localeplugin.utils.LocaleHelper
import java.util.Locale

object LocaleManage {

    /**
     * 获取语言
     */
    fun getLocale(): Int {
        // Only the language part is compared, so any Chinese variant, such as zh_TW, also yields
        // 1.
        val currentLanguage = LocaleHelper.getInstance().setLocale.language
        return when (currentLanguage) {
            Locale.ENGLISH.language -> {
                0
            }
            Locale.CHINA.language -> {
                1
            }
            else -> {
                0
            }
        }
    }

    /**
     * 获取语言对应字符串
     */
    fun getLocaleString(): String {
        val currentLanguage = LocaleHelper.getInstance().setLocale.language

        return when (currentLanguage) {
            Locale.ENGLISH.language -> {
                Utils.getApp().getString(R.string.english)
            }
            Locale.CHINA.language -> {
                Utils.getApp().getString(R.string.chinese)
            }
            else -> {
                Utils.getApp().getString(R.string.english)
            }
        }
    }


    /**
     * 选择语言
     */
    fun getLocale(pos: Int): Locale {
        // Locale.CHINA has the language that getLocale() compares, so applying it maps back to
        // position 1.
        return when (pos) {
            0 -> {
                Locale.ENGLISH
            }
            1 -> {
                Locale.CHINA
            }
            else -> {
                Locale.ENGLISH
            }
        }
    }
}
