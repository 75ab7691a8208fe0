/*
 * Stand-in for the database (LCD) store of the programme card (hardware, not code of this project):
 * the EscDevice part of a BleModule started as a PROGRAMECARD takes the card's database update in
 * the RC protocol, as DatabaseUpdater.kt sends it. A single write at ADDR_START_FILE starts taking
 * files. 'C' names a file (size 4 bytes high first, CRC-16/MODBUS low first, name): answered with
 * byte 5 = 1 when a file of that name, size and CRC is kept, else that file is opened, empty. 'D'
 * pieces, checked as packFile builds them (size at 4..5, the data's CRC at 6..7), go onto the open
 * file and are answered with the size taken (0: refused). The bytes held of the open file are at
 * ADDR_FILE_OFFSET_SERV (2 registers, high first); a file whole (its size and CRC) is kept. A single
 * write at ADDR_END_FILE ends the update: the [Common] version of the config.ini kept becomes the
 * database version at ADDR_DB_INFO (8 registers of text).
 */
package device

import com.miderex.hwlibrary.help.CRC16
import com.miderex.hwlibrary.help.Constant
import java.nio.ByteBuffer

class LcdDatabase(private val device: EscDevice) {
    /** the files kept, by name */
    val files = HashMap<String, ByteArray>()
    private var name = ""
    private var size = -1
    private var crc = 0
    private var held = ByteArray(0)

    /** the database version the app reads at ADDR_DB_INFO */
    var version: String
        get() = String(device.read(Constant.ADDR_DB_INFO, 8), Charsets.US_ASCII).trimEnd('\u0000')
        set(v) = device.write(Constant.ADDR_DB_INFO, v.toByteArray(Charsets.US_ASCII).copyOf(16))

    fun start() = synchronized(this) { size = -1 }

    /** 'C' frame f: byte 5 of the reply */
    fun exist(f: ByteArray): Byte = synchronized(this) {
        val info = ByteBuffer.wrap(f, 6, 55)
        val fileSize = info.int
        val fileCrc = (info.get().toInt() and 0xff) or (info.get().toInt() and 0xff shl 8)
        val fileName = String(f, 12, 49, Charsets.UTF_8).trimEnd('\u0000')
        val kept = files[fileName]
        if (kept != null && kept.size == fileSize && CRC16.modbus(kept, kept.size) == fileCrc) return 1
        name = fileName
        size = fileSize
        crc = fileCrc
        hold(ByteArray(0))
        return 0
    }

    /** 'D' frame f: bytes 4..5 of the reply, the size taken */
    fun piece(f: ByteArray): ByteArray = synchronized(this) {
        val n = (f[4].toInt() and 0xff shl 8) or (f[5].toInt() and 0xff)
        val data = f.copyOfRange(8, f.size)
        val good = data.size == n && CRC16.modbus(data, n) == ((f[6].toInt() and 0xff) or (f[7].toInt() and 0xff shl 8))
        if (!good || held.size + n > size) return byteArrayOf(0, 0)
        hold(held + data)
        if (held.size == size && CRC16.modbus(held, size) == crc) files[name] = held
        return f.copyOfRange(4, 6)
    }

    fun end(): Unit = synchronized(this) {
        val common = files["config.ini"]?.toString(Charsets.UTF_8)?.substringAfter("[Common]", "")?.substringBefore('[')
        Regex("(?m)^\\s*version\\s*=\\s*(\\S+)").find(common ?: return)?.let { version = it.groupValues[1] }
    }

    private fun hold(bytes: ByteArray) {
        held = bytes
        device.write(Constant.ADDR_FILE_OFFSET_SERV, ByteBuffer.allocate(4).putInt(bytes.size).array())
    }
}
