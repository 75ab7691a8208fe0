/*
 * Checks that, after Common.initDatabaseForce loads the database, DBUtils lists a model's firmware
 * versions and splits one version into packets.
 */
package com.miderex.hwlibrary.help

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DBUtilsTest {

    @Test
    fun firmwaresOfAModelComeFromTheShippedDatabase() {
        Common.initDatabaseForce()
        assertEquals(listOf("V1.0", "V1.1"), DBUtils.instance.getFirmwares("CAR_ESC", "HW400_V1", "V1.0"))
        val packets = DBUtils.instance.getFirmware("CAR_ESC", "HW400_V1", "V1.1", ByteArray(1))
        // V1.1 comes as three packets of 120, 120 and 16 bytes, and the first packet starts with
        // the version text padded to 16 bytes.
        assertEquals(listOf(120, 120, 16), packets.map { it!!.size })
        assertEquals("V1.1", String(packets[0]!!, 0, 16).trim())
    }
}
