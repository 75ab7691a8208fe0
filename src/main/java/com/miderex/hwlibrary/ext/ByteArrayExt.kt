package com.miderex.hwlibrary.ext

/**
 * 将byte数组转化成16进制字符串，如 "01 A5 FF"
 *
 * @param hasSpace 字节之间加空格
 * @param isUpper 转成大写还是小写
 */
fun ByteArray.toHexString(hasSpace: Boolean = true, isUpper: Boolean = true): String =
    joinToString(if (hasSpace) " " else "") { it.toHexString(isUpper) }

/**
 * 前 size 个字节的16进制字符串
 */
fun ByteArray.toHexString(size: Int): String = take(size).toByteArray().toHexString()

/**
 * 16进制字符串转byte数组，如 "01A5FF" 或 "01 A5 FF"
 */
fun String.hex2ByteArray(): ByteArray =
    filterNot { it.isWhitespace() }.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

/**
 * 从 offset 读无符号16位数，高字节在前。超出数组的字节按0计，所以空数组读出0。
 */
fun ByteArray.readUInt16BE(offset: Int = 0): Int =
    ((getOrElse(offset) { 0 }.toInt() and 0xFF) shl 8) or (getOrElse(offset + 1) { 0 }.toInt() and 0xFF)

/**
 * 从 offset 读32位数，低字节在前
 */
fun ByteArray.readUInt32LE(offset: Int = 0): Int =
    (0..3).fold(0) { value, i -> value or ((this[offset + i].toInt() and 0xFF) shl (8 * i)) }

/**
 * 跳过 skip 个字节后取 take 个字节
 */
fun ByteArray.skipTake(skip: Int, take: Int): ByteArray = copyOfRange(skip, skip + take)
