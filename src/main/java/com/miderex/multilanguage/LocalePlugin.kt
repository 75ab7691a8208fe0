package com.miderex.multilanguage

import android.app.Application
import com.miderex.multilanguage.utils.LocaleHelper

/**
 * Entry point of the in-app language switch, called once from Application.onCreate. The
 * activities then wrap their contexts through LocaleHelper.
 */
object LocalePlugin {

    fun init(app: Application) {
        // The helper keeps the chosen language in this application's preferences; the
        // application's own resources follow it from the start.
        LocaleHelper.instance.app = app
        LocaleHelper.instance.updateContext(app)
    }
}
