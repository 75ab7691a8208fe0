/*
 * Maps the language that LocaleHelper holds to a list position (0 English, 1 Chinese) and back, or
 * to a display name read from the app's string resources. Any other language falls back to
 * position 0 and the English name.
 */
package com.miderex.hwlink2.utils

import com.blankj.utilcode.util.Utils
import com.miderex.hwlink2.R
import com.miderex.multilanguage.utils.LocaleHelper
import java.util.Locale

object LocaleManage {

    /**
     * Any position other than 0 and 1 gives English.
     */
    fun getLocale(pos: Int) =  when (pos) {
        0 -> Locale.ENGLISH
        1 -> Locale.CHINA
        else -> Locale.ENGLISH
    }

    /**
     * Current language as a list position (the no-argument form the screens call).
     */
    fun getLocale(): Int = locale

    /**
     * Display name of the current language.
     */
    fun getLocaleString(): String = localeString

    /**
     * Without these JVM names the getters would compile to getLocale() and getLocaleString() and
     * clash with the functions above.
     */
    @get:JvmName("localeIndex")
    val locale: Int
        get() = when (LocaleHelper.instance.setLocale.language) {
            // Only the language code is compared, so any Chinese locale maps to 1 whatever its
            // country.
            Locale.ENGLISH.language -> 0
            Locale.CHINA.language -> 1
            else -> 0
        }


    @get:JvmName("localeName")
    val localeString: String
        get() {
             return when (LocaleHelper.instance.setLocale.language) {
                Locale.ENGLISH.language -> Utils.getApp().getString(R.string.english)
                Locale.CHINA.language -> Utils.getApp().getString(R.string.chinese)
                else -> Utils.getApp().getString(R.string.english)
            }
        }
}
