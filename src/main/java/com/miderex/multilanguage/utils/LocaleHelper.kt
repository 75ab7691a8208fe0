package com.miderex.multilanguage.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import java.util.Locale

/**
 * Keeps the language picked in the app (apart from the system's) and applies it to contexts.
 * Until a language is picked, the system's is used.
 */
class LocaleHelper private constructor() {

    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LocaleHelper() }

        private const val PREFS_NAME = "locale_plugin"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_COUNTRY = "country"
    }

    /**
     * Set by LocalePlugin.init; while it is null nothing is stored and the system language is used.
     */
    internal var app: Application? = null

    /**
     * The language in use: the last one picked, or the system's when none has been picked.
     */
    val setLocale: Locale
        get() {
            val prefs = app?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val language = prefs?.getString(KEY_LANGUAGE, null) ?: return Resources.getSystem().configuration.locales[0]
            return Locale(language, prefs.getString(KEY_COUNTRY, "") ?: "")
        }

    /**
     * Puts setLocale into ctx's resources and returns a context built on that configuration (for
     * attachBaseContext).
     */
    fun updateContext(ctx: Context): Context {
        val locale = setLocale
        Locale.setDefault(locale)
        val config = Configuration(ctx.resources.configuration)
        config.setLocale(locale)
        config.setLocales(LocaleList(locale))
        @Suppress("DEPRECATION")
        ctx.resources.updateConfiguration(config, ctx.resources.displayMetrics)
        return ctx.createConfigurationContext(config)
    }

    /**
     * A configuration change (rotation, system language) resets the resources to the system's
     * language; the picked one is put back on ctx and on the application.
     */
    fun onConfigurationChanged(ctx: Context) {
        updateContext(ctx)
        app?.let { updateContext(it) }
    }

    fun language(locale: Locale): Language = Language(locale)

    inner class Language(private val locale: Locale) {

        /**
         * Stores the language, applies it to the application and starts intent as a new task, so
         * every screen is created again in the new language.
         */
        fun apply(ctx: Context, intent: Intent) {
            app?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
                ?.putString(KEY_LANGUAGE, locale.language)
                ?.putString(KEY_COUNTRY, locale.country)
                ?.apply()
            updateContext(ctx.applicationContext)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            ctx.startActivity(intent)
        }
    }
}
