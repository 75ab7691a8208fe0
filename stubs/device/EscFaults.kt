/*
 * Stand-in for the fault memory of the ESC that EscDevice plays (hardware, not code of this
 * project). It keeps what a controller would log: runtimes that grow while it runs, power-on
 * count, the fault records (code, count, power-on of the last time, last start and end) and the
 * trigger samples taken when a fault fired (groups of samples of the masked data items). It
 * answers the fault reads (0x19 at the system info, record and trigger record addresses; 0x20 at
 * the trigger manage address) from what it keeps, and clears parts of it by the clear flags
 * (trigger 1, records 2, power count 4, runtime 8) written to the clear register.
 */
package device

import com.miderex.hwlibrary.help.Constant

class EscFaults {
    private val started = System.currentTimeMillis()
    private var runtimeBase = 445_000
    var powerOnCount = 128

    /** code to (count, power-on of the last time, its end, its start), as the records hold them */
    val records = linkedMapOf<Int, IntArray>()

    // the data items each sample holds, and the groups kept: trigger code and samples of those items
    val mask = listOf(0x01, 0x02, 0x03, 0x04, 0x10, 0x11, 0x12)
    val samplesPerGroup = 8
    val groupsKept = 2
    val groups = mutableListOf<Pair<Int, List<IntArray>>>()

    /** the controller logs fault code that lasted seconds: its record counts up, a trigger group
     * samples the moment */
    fun fault(code: Int, seconds: Int, values: (sample: Int, item: Int) -> Int) = synchronized(this) {
        val now = runtime()
        val r = records.getOrPut(code) { IntArray(4) }
        r[0]++
        r[1] = powerOnCount
        r[2] = now
        r[3] = now - seconds
        groups += code to List(samplesPerGroup) { s -> IntArray(mask.size) { values(s, it) } }
        // the trigger storage holds the latest groupsKept groups
        if (groups.size > groupsKept) groups.removeAt(0)
    }

    fun clear(flags: Int) = synchronized(this) {
        if (flags and 1 != 0) groups.clear()
        if (flags and 2 != 0) records.clear()
        if (flags and 4 != 0) powerOnCount = 0
        if (flags and 8 != 0) runtimeBase = -seconds()
    }

    private fun seconds() = ((System.currentTimeMillis() - started) / 1000).toInt()

    private fun runtime() = runtimeBase + seconds()

    /** the payload of a fault read (0x19 or 0x20) at addr, count bytes asked */
    fun read(func: Byte, addr: Int, count: Int): ByteArray? = synchronized(this) {
        when {
            func == Constant.FUNC_READ_FAULT_MANAGE && addr == Constant.ADDR_FR_TRIGGER_MANAGE ->
                byteArrayOf(groups.size.toByte(), samplesPerGroup.toByte(), mask.size.toByte()) +
                    mask.map { it.toByte() }.toByteArray()
            func != Constant.FUNC_READ_FAULT -> null
            addr == Constant.ADDR_FR_SYSTEM_INFO ->
                le32(runtime()) + le32(seconds()) + le32(powerOnCount) +
                    byteArrayOf(records.size.toByte())
            addr == Constant.ADDR_FR_RECORD -> records.entries.take(10).fold(ByteArray(0)) { b, (code, r) ->
                b + le16(code) + r.fold(ByteArray(0)) { x, v -> x + le32(v) }
            }.copyOf(count)
            addr == Constant.ADDR_FR_READ_TRIGGER_RECORD -> groups.fold(ByteArray(0)) { b, (code, samples) ->
                b + le16(code) + samples.fold(ByteArray(0)) { x, s -> s.fold(x) { y, v -> y + le16(v) } }
            }.copyOf(count)
            else -> null
        }
    }

    private fun le16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())

    private fun le32(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())
}
