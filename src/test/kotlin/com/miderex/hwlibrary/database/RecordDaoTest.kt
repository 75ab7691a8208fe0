/*
 * Inserts a RecordAir through the shared RecordDatabase's DAO and checks that the last stored
 * record reads back with equal fields and a positive id.
 */
package com.miderex.hwlibrary.database

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordDaoTest {

    @Test
    fun anInsertedRecordReadsBack() {
        val dao = RecordDatabase.instance.recordDao()
        dao.insertAir(RecordAir("45", "40", "25.2", "30000", "80", "CAR_ESC", "V1.0", "2024-06-01 12:00"))
        // The !! makes a null result fail the test.
        val read = dao.findLastAir()!!
        assertEquals(RecordAir("45", "40", "25.2", "30000", "80", "CAR_ESC", "V1.0", "2024-06-01 12:00"), read)
        assertTrue(read.id > 0)
    }
}
