package com.miderex.hwlink2

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {
    /** Each layout inflates in the app's theme, and its binding class finds every view it binds. */
    @Test
    fun everyLayoutInflatesAndBinds() {
        val ctx = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), R.style.AppTheme)
        // the app's own layouts (R.layout also holds the libraries')
        for (name in File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }) {
            // activity_main holds the nav host fragment, which only an activity can inflate
            if (name == "activity_main") continue
            val field = R.layout::class.java.getField(name)
            try {
                val root = LayoutInflater.from(ctx).inflate(field.getInt(null), FrameLayout(ctx), false)
                val binding = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
                runCatching { Class.forName("com.miderex.hwlink2.databinding.$binding") }.getOrNull()
                    ?.getMethod("bind", android.view.View::class.java)?.invoke(null, root)
            } catch (e: Throwable) {
                throw AssertionError(field.name, e)
            }
        }
    }
}
