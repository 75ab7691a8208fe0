/*
 * Stand-in for OkSocket's OkSocketOptions: framing, connect timeout and read/write package sizes
 * of one connection. Builder(options) starts from the options a connection has.
 */
package com.xuhao.didi.socket.client.sdk.client

import com.xuhao.didi.core.protocol.IReaderProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder

class OkSocketOptions(
    val readerProtocol: IReaderProtocol = LengthHeaderProtocol,
    val connectTimeoutSecond: Int = 3,
    val readPackageBytes: Int = 1024,
    val writePackageBytes: Int = 1024
) {
    class Builder(options: OkSocketOptions) {
        private var readerProtocol = options.readerProtocol
        private var connectTimeoutSecond = options.connectTimeoutSecond
        private var readPackageBytes = options.readPackageBytes
        private var writePackageBytes = options.writePackageBytes

        fun setReaderProtocol(protocol: IReaderProtocol) = apply { readerProtocol = protocol }

        fun setConnectTimeoutSecond(seconds: Int) = apply { connectTimeoutSecond = seconds }

        fun setReadPackageBytes(bytes: Int) = apply { readPackageBytes = bytes }

        fun setWritePackageBytes(bytes: Int) = apply { writePackageBytes = bytes }

        fun build() = OkSocketOptions(readerProtocol, connectTimeoutSecond, readPackageBytes, writePackageBytes)
    }

    /**
     * Until a protocol is set, a frame is a 4-byte header holding the body length.
     */
    private object LengthHeaderProtocol : IReaderProtocol {
        override fun getHeaderLength() = 4

        override fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int =
            ByteBuffer.wrap(header ?: return -1).order(byteOrder ?: ByteOrder.BIG_ENDIAN).int
    }
}
