package com.miderex.hwlink2

import android.database.sqlite.SQLiteDatabase
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.impl.Params
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * A zip opened from another app (ACTION_VIEW, application/zip) replaces the parameter database:
 * after the user confirms, Params builds its set from the new database.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ReplaceDatabaseTest {
    @Test
    fun aZipFromAnotherAppReplacesTheParameterDatabase() {
        val scenario = startHome()
        // a newer database of the family: one parameter renamed
        val work = File(Common.getFilePath("/zipwork/")).apply { mkdirs() }
        val db = File(work, "CAR_ESC_settings.db3")
        File(Common.getFilePath("/database/", "CAR_ESC_settings.db3")).copyTo(db, true)
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("UPDATE item SET name = ? WHERE idx = 0", arrayOf("Drive Mode"))
        }
        val ini = File(Common.getFilePath("/database/", "CAR_ESC_version_control.ini"))
        AppDriver.openZip(scenario, listOf(db, ini).associate { it.name to it.readBytes() })
        AppDriver.click(scenario, "Yes")

        scenario.close()
        Params.instance.initData(EscInfo("CAR_ESC", "HW400_V1", "V1.0"), false, false, false)
        assertEquals("Drive Mode", Params.instance.section.items[1].name)
    }
}
