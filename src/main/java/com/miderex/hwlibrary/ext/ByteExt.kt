/*
 * Extension functions that render a byte as hex or bit strings and read single bits or 4-bit
 * halves from it. Each masks after widening to Int, so a negative byte's sign-extended bits never
 * reach the result.
 */
package com.miderex.hwlibrary.ext

import java.util.Locale

/**
 * 将一个类型为byte的16进制数转化成16进制字符串
 *
 * @param isUpper 转成大写还是小写
 */
fun Byte.toHexString(isUpper: Boolean = true): String {
    val sb = StringBuilder("")
    // Masking with 0xFF makes -1 give ff rather than ffffffff.
    var i = Integer.toHexString(this.toInt() and 0xFF)
    // Pads a single digit, so 0x0A gives "0A".
    if (i.length < 2) {
        sb.append(0)
    }
    sb.append(i)
    return if (isUpper) {
        sb.toString().uppercase(Locale.getDefault())
    } else {
        sb.toString().lowercase(Locale.getDefault())
    }
}

/**
 * 把一个8bit的bit数组按照高低位排列转成二进制字符串
 */
fun Byte.toBitString(): String {
    // Most significant bit first: 0x05 gives "00000101".
    return ((this.toInt() shr 7) and 0x01).toString() +
            ((this.toInt() shr 6) and 0x01) +
            ((this.toInt() shr 5) and 0x01) +
            ((this.toInt() shr 4) and 0x01) +
            ((this.toInt() shr 3) and 0x01) +
            ((this.toInt() shr 2) and 0x01) +
            ((this.toInt() shr 1) and 0x01) +
            (this.toInt() and 0x01)
}

/**
 * 从低位到高位只取1个bit的值
 */
fun Byte.getBit(position: Int): Int {
    // Position 0 is the lowest bit. For 0x05, getBit(2) is 1 and getBit(1) is 0.
    return ((this.toInt()) and (1 shl position)) shr position
}

/**
 * 转成8个bit的数组，高位在前
 */
fun Byte.getBoolArray(): ByteArray {
    val bin = ByteArray(8)
    var b = this
    // Fills from index 7 down, so index 0 holds the highest bit: 0x05 gives [0,0,0,0,0,1,0,1].
    for (i in 7 downTo 0) {
        bin[i] = (b.toInt() and 1).toByte()
        b = (b.toInt() shr 1).toByte()
    }
    return bin
}

/**----------------------

 * [0][0][0][0][0][0][0][0]
 * 列：7-0
 */

/**
 * 返回0-3
 */
fun Byte.lowFour(): Int {
    // Low nibble, so 0x35 gives 5.
    return this.lowByte().toInt()
}

/**
 * 返回4-7
 */
fun Byte.highFour(): Int {
    // For 0x35 this gives 3. Negative bytes give 8 to 15, so 0xF0 gives 15.
    return (this.toInt().and(0xF0)) shr 4
}

/**
 * 返回0-3
 */
fun Byte.lowByte(): Byte = (this.toInt().and(0x0F)).toByte()

/**
 * 返回4-7
 */
fun Byte.highByte(): Byte = this.highFour().toByte()
