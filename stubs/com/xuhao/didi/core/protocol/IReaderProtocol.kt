/*
 * Stand-in for OkSocket's IReaderProtocol: how the reader cuts the stream into frames. The reader
 * takes getHeaderLength() bytes, then as many body bytes as getBodyLength gives for that header; a
 * negative body length refuses the header and ends the connection.
 */
package com.xuhao.didi.core.protocol

import java.nio.ByteOrder

interface IReaderProtocol {
    fun getHeaderLength(): Int

    fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int
}
