package com.miderex.hwlink2.ui

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.NetworkUtils
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.AppDriver
import com.miderex.hwlink2.MainActivity
import com.miderex.hwlink2.R
import com.miderex.hwlink2.widget.MyTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkInfo
import server.UpdateServer
import java.io.File
import java.util.Locale

/** the phone is online: NetworkUtils' probe would ask hosts on the internet, which this machine can't reach */
@Implements(NetworkUtils::class)
class ShadowOnline {
    companion object {
        @JvmStatic
        @Implementation
        fun isAvailable() = true
    }
}

/**
 * The update checks against the update server's stand-in: none while the phone is on the module's
 * Wi-Fi; otherwise About shows a newer app and downloads a newer database, which replaces the local
 * one and shows its version. Help and Privacy show their pages; the language picked in Settings: the
 * app starts anew in it, with its texts in that language.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
// the JDK's TLS, which the server's stand-in and Fuel's HttpsURLConnection use, fails to start beside Robolectric's Conscrypt
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = [ShadowOnline::class], instrumentedPackages = ["com.blankj.utilcode.util"])
class SettingsTest {
    private lateinit var server: UpdateServer
    private val locale = Locale.getDefault()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        server = UpdateServer(appVersion = "2.4.5", appCode = 245, dbVersion = "1.1", dbCode = 2).start()
        server.dbFiles["CAR_ESC_version_control.ini"] = "[CAR_ESC HW400_V1]\nbatch=1\n".toByteArray()
    }

    @After
    fun stop() {
        server.stop()
        Locale.setDefault(locale)
    }

    /** the phone on Wi-Fi with the address a.b.c.d */
    private fun onWifi(vararg ip: Int) {
        shadowOf(app.getSystemService(WifiManager::class.java))
            .setDhcpInfo(DhcpInfo().apply { ipAddress = ip.foldIndexed(0) { i, acc, v -> acc or (v shl (8 * i)) } })
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    private fun tap(scenario: ActivityScenario<MainActivity>, id: Int) {
        scenario.onActivity { it.findViewById<View>(id).performClick() }
        AppDriver.idle()
    }

    /** a text shown that holds all the parts (the version comes as the file has it, line end and tabs after) */
    private fun shownWith(scenario: ActivityScenario<MainActivity>, vararg parts: String): Boolean {
        fun find(v: View): Boolean = if (v is TextView) v.isShown && parts.all { v.text.contains(it) }
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { find(g.getChildAt(it)) } } ?: false
        var found = false
        scenario.onActivity { found = find(it.window.decorView) }
        return found
    }

    @Test
    fun updateChecksPagesAndLanguage() {
        // on the module's network Home's check asks nothing
        onWifi(10, 10, 100, 100)
        val scenario = AppDriver.startToHome()
        Thread.sleep(500)
        AppDriver.idle(500)
        assertEquals(emptyList<String>(), server.requests)

        // on another network About asks the server
        onWifi(192, 168, 1, 20)
        tap(scenario, R.id.btnSettings)
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_settings }
        tap(scenario, R.id.btnAbout)
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_about }

        // a newer app: the dialog offers it
        tap(scenario, R.id.appVersion)
        AppDriver.waitUntil { shownWith(scenario, "Version 2.4.5", "of the app is available") }
        AppDriver.click(scenario, "Cancel")

        // a newer database: downloaded, unzipped into the database folder, its version shown
        tap(scenario, R.id.dbVersion)
        AppDriver.waitUntil { shownWith(scenario, "Parameter database 1.1", "is available") }
        AppDriver.click(scenario, "Download")
        AppDriver.waitUntil { shownWith(scenario, "Parameter database updated") }
        AppDriver.click(scenario, "OK")
        val dbVersion = { var v = ""; scenario.onActivity { v = it.findViewById<MyTextView>(R.id.dbVersion).getValue() }; v }
        AppDriver.waitUntil { dbVersion() == "1.1 (2)" }
        assertEquals("[CAR_ESC HW400_V1]\nbatch=1\n", File(Common.getFilePath("/database/", "CAR_ESC_version_control.ini")).readText())
        assertTrue(server.requests.any { it.endsWith(".zip") })

        // Help and Privacy show their pages from the assets
        val back = {
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_settings }
        }
        back()
        tap(scenario, R.id.btnHelp)
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_help }
        back()
        tap(scenario, R.id.btnPolicy)
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_privacy }
        scenario.onActivity { assertEquals("file:///android_asset/privacy_policy_en.html", shadowOf(it.findViewById<WebView>(R.id.webView)).lastLoadedUrl) }
        back()

        // the language picked in Settings: the app starts anew in it, Home, Settings and the dialog in Chinese
        val zh = pickLanguage(scenario, "Select the language", "中文")
        zh.onActivity { assertEquals("zh", it.resources.configuration.locales[0].language) }
        assertTrue(shownWith(zh, "参数") && shownWith(zh, "数据与记录"))
        tap(zh, R.id.btnSettings)
        AppDriver.waitUntil { AppDriver.destination(zh) == R.id.nav_settings }
        assertTrue(shownWith(zh, "语言") && shownWith(zh, "连接方式") && shownWith(zh, "隐私政策"))
        // and back in English
        val en = pickLanguage(zh, "请选择语言", "English")
        assertTrue(shownWith(en, "Parameters") && !shownWith(en, "参数"))
    }

    /** picks a language in Settings' dialog (its title in the language shown) and returns the app started anew, on Home */
    private fun pickLanguage(scenario: ActivityScenario<MainActivity>, title: String, language: String): ActivityScenario<MainActivity> {
        tap(scenario, R.id.btnLanguage)
        assertTrue(shownWith(scenario, title))
        AppDriver.click(scenario, language)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        scenario.close()
        return ActivityScenario.launch<MainActivity>(restart).also { next ->
            AppDriver.waitUntil { AppDriver.destination(next) == R.id.nav_home }
        }
    }
}
