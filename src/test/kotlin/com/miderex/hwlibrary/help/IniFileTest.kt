/*
 * Writes typed values into one section of a temporary ini file and saves it. A fresh IniFile on
 * the same path then reads them back, so the checks see only what save put on disk.
 */
package com.miderex.hwlibrary.help

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class IniFileTest {

    @Test
    fun savedSectionsReadBackWithTheirTypes() {
        val file = File.createTempFile("version_control", ".ini").apply { deleteOnExit() }
        val ini = IniFile(file.path)
        ini.putValue("ESC", "count", "12")
        ini.putValue("ESC", "scale", "0.5")
        ini.putValue("ESC", "advanced", "1")
        ini.putValue("ESC", "hidden", "false")
        ini.save()

        val read = IniFile(file.path)
        assertTrue(read.hasSection("ESC"))
        assertEquals(12, read.getInteger("ESC", "count", 0))
        assertEquals(0.5f, read.getFloat("ESC", "scale", 0f))
        // The stored value "1" reads as true.
        assertTrue(read.getBoolean("ESC", "advanced", false))
        assertFalse(read.getBoolean("ESC", "hidden", true))
        // An absent key returns the default passed in.
        assertEquals(7, read.getInteger("ESC", "missing", 7))
        assertEquals(4, read.getCount("ESC"))
    }
}
