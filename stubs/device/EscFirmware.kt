/*
 * Stand-in for the boot loader of the ESC that EscDevice plays (hardware, not code of this
 * project): it takes a firmware update in the RC protocol. 'A' (0x41) with bytes 8..9 zero starts
 * one (last packet number, image size), 0x42 frames carry the packets (their CRC checked with the
 * frame), 'A' with byte 9 = 1 closes a packet. Each 'A' is answered with its own bytes 4..9 (the
 * close with byte 9 = 1 if that packet came whole, 0 if not). When the last packet closes and the
 * packets fill the announced size, the image becomes the firmware: its version (the image's first
 * 16 bytes, space padded) goes into the info the app reads.
 */
package device

import com.miderex.hwlibrary.help.Constant

class EscFirmware(private val device: EscDevice) {
    private var packets = arrayOfNulls<ByteArray>(0)
    private var size = 0

    /** the image last taken */
    var image = ByteArray(0)
        private set

    /** 'A' frame f: the reply's bytes 4..9 */
    fun pack(f: ByteArray): ByteArray = synchronized(this) {
        val no = u16(f, 4)
        if (f[9].toInt() != 1) {
            packets = arrayOfNulls(no + 1)
            size = u16(f, 6)
            return f.copyOfRange(4, 10)
        }
        val taken = packets.getOrNull(no) != null
        if (taken && no == packets.size - 1 && packets.all { it != null } && packets.sumOf { it!!.size } == size) {
            image = packets.fold(ByteArray(0)) { all, p -> all + p!! }
            val info = String(device.read(Constant.ADDR_INFO and 0xffff, 32), Charsets.US_ASCII).split('\u0000')
            device.setInfo(info[0], info[1], String(image, 0, 16, Charsets.US_ASCII).trim())
        }
        return f.copyOfRange(4, 10).also { it[5] = if (taken) 1 else 0 }
    }

    /** 0x42 frame f (CRC already checked): keeps the packet */
    fun content(f: ByteArray) = synchronized(this) {
        val no = u16(f, 4)
        if (no < packets.size) packets[no] = f.copyOfRange(8, 8 + u16(f, 6))
    }

    private fun u16(b: ByteArray, at: Int) = (b[at].toInt() and 0xff shl 8) or (b[at + 1].toInt() and 0xff)
}
