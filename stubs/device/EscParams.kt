/*
 * Stand-in for the ESC's factory parameter block (hardware, not code of this project): the 528 bytes
 * the device stand-in keeps from Constant.ADDR_ESC_M_PARAMS_S on, laid out as the shipped settings
 * of CAR_ESC HW400_V1 describe them (src/main/sql/settings/CAR_ESC.sql).
 */
package device

internal fun factoryParams(): ByteArray {
    val block = ByteArray(528)
    // bytes 0..18: the item values (their defaults), byte 19: the current profile
    intArrayOf(1, 0, 2, 1, 0, 5, 30, 0, 0, 2, 2, 0, 0, 64, 0, 3, 0, 0, 1, 0)
        .forEachIndexed { i, v -> block[i] = v.toByte() }
    // bytes 20..23: Throttle Rate custom 20 (ms), Start Power custom 5.0 (%) in tenths
    block[21] = 20
    block[23] = 50
    // bytes 24..71: three profile names of 16 bytes
    for (p in 0..2) "Profile ${p + 1}".toByteArray().copyInto(block, 24 + p * 16)
    // bytes 72..199: the timing curve, 64 values of 16 bits (rpm) rising from Boost Start RPM to
    // Boost End RPM at their defaults, 1000 to 40000, the axis of the curve's editor
    for (i in 0 until 64) {
        val v = 1000 + i * 39000 / 63
        block[72 + i * 2] = (v shr 8).toByte()
        block[73 + i * 2] = v.toByte()
    }
    // bytes 200..455: the throttle curve, linear; 456..519: the drive frequency, 16 kHz (twice the kHz)
    for (i in 0 until 256) block[200 + i] = i.toByte()
    for (i in 0 until 64) block[456 + i] = 32
    return block
}
