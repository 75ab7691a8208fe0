/*
 * Loads the shipped database and builds the parameters of one ESC model through Params. It checks
 * the tabs, items and buffer that come out, and that an item edit reaches the save frame DataAct
 * builds.
 */
package com.miderex.hwlibrary.impl

import android.app.Application
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.ESC_SUCCESS
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParamsTest {

    private val params = Params.instance

    @Before
    fun readShippedDatabase() {
        // Params.instance is one shared object, so the database and model are loaded again before
        // each test.
        Common.initDatabaseForce()
        params.initData(EscInfo("CAR_ESC", "HW400_V1", "V1.0"), false, false, false)
    }

    @Test
    fun buildsTheVersionOfTheModelFromTheShippedDatabase() {
        val version = params.section
        assertEquals(ESC_SUCCESS, version.type)
        assertEquals(listOf("Basic", "Protection", "Timing", "Curves"), version.tabs.map { it.name })
        assertEquals(19, version.item)
        assertEquals("Boost Timing", version.items[16].name)
        assertEquals(3, version.site.value.size)
        assertEquals(528, params.takeParamsBuf().size)
    }

    @Test
    fun anItemEditChangesTheBlockThatSaveBufSends() {
        params.setItemValue(0, 3)
        params.setItemCustom(0, 3, 3, 42)
        val frame = DataAct.saveBuf(Constant.ADDR_ESC, Constant.ADDR_ESC_M_PARAMS_S)
        // Byte 13 of the frame carries item 0's value 3, and the byte 21 further on carries its
        // custom value 42.
        assertEquals(3, frame[13].toInt())
        assertEquals(42, frame[13 + 21].toInt())
        // Index 0 is the item named Throttle Rate.
        assertEquals(42, params.section.items.first { it.name == "Throttle Rate" }.custom)
    }
}
