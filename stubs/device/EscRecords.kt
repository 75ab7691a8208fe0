/*
 * Stand-in for the record files the ESC that EscDevice plays keeps (hardware, not code of this
 * project): sessions of its telemetry, each the monitor register blocks (Constant.ADDR_MONITOR, 26
 * registers) sampled once a tick, one after another, under a record id that counts up. It answers
 * the record reads the app sends as read/write frames (0x17), by the address they read:
 * - Constant.ADDR_RECORD_DIR_R, written the page index (16 bits, low byte first): the directory page,
 *   8 bytes an entry (record id, size in bytes; 32 bits each, low byte first), as many entries as the
 *   read asks room for; a page not full is the last;
 * - Constant.ADDR_RECORD_FILE, written the record id (32 bits) and the package index (16 bits): the
 *   package, its index and the package count (16 bits each, low byte first), then up to as many bytes
 *   of the file as the read asks room for (a record without samples, record(0), is one empty
 *   package); nothing for a record it doesn't keep;
 * - Constant.ADDR_RECORD_TOTAL, written a record id (32 bits): that record is deleted; the answer is
 *   the number of records kept (16 bits, high byte first, as a register).
 */
package device

import com.miderex.hwlibrary.help.Constant

class EscRecords(private val device: EscDevice, private val telemetry: Telemetry) {
    /** record id to its bytes */
    val files = linkedMapOf<Int, ByteArray>()
    private var nextId = 1

    /** the controller records a session of ticks telemetry samples (0.1 s apart); returns its id */
    fun record(ticks: Int): Int = synchronized(this) {
        val start = telemetry.tick()
        val bytes = (0 until ticks).fold(ByteArray(0)) { acc, i ->
            telemetry.update(start + i)
            acc + device.read(Constant.ADDR_MONITOR, 26)
        }
        telemetry.update()
        files[nextId] = bytes
        nextId++
    }

    /** the answer to a read/write frame that reads addr (count registers) after writing content, null if addr isn't a record address */
    fun answer(addr: Int, count: Int, content: ByteArray): ByteArray? = synchronized(this) {
        when (addr) {
            Constant.ADDR_RECORD_DIR_R -> {
                val perPage = count * 2 / 8
                val page = u16le(content, 0)
                files.entries.drop(page * perPage).take(perPage)
                    .fold(ByteArray(0)) { acc, (id, bytes) -> acc + le32(id) + le32(bytes.size) }
            }
            Constant.ADDR_RECORD_FILE -> {
                val bytes = files[u16le(content, 0) or (u16le(content, 2) shl 16)] ?: return@synchronized ByteArray(0)
                val size = count * 2 - 4
                val index = u16le(content, 4)
                val packs = maxOf(1, (bytes.size + size - 1) / size)
                byteArrayOf(index.toByte(), (index shr 8).toByte(), packs.toByte(), (packs shr 8).toByte()) +
                    bytes.copyOfRange(minOf(index * size, bytes.size), minOf((index + 1) * size, bytes.size))
            }
            Constant.ADDR_RECORD_TOTAL -> {
                files.remove(u16le(content, 0) or (u16le(content, 2) shl 16))
                byteArrayOf((files.size shr 8).toByte(), files.size.toByte())
            }
            else -> null
        }
    }

    private fun le32(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())

    private fun u16le(b: ByteArray, at: Int) = (b[at].toInt() and 0xff) or (b[at + 1].toInt() and 0xff shl 8)
}
