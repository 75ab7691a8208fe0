/*
 * Stand-in for EasySocket's EasySocketOptions: the address and framing of one connection.
 */
package com.easysocket.config

import com.easysocket.entity.SocketAddress
import com.easysocket.interfaces.config.IMessageProtocol

class EasySocketOptions private constructor(
    val socketAddress: SocketAddress,
    val messageProtocol: IMessageProtocol
) {
    class Builder {
        private var socketAddress: SocketAddress? = null
        private var messageProtocol: IMessageProtocol? = null

        fun setSocketAddress(address: SocketAddress) = apply { socketAddress = address }

        fun setReaderProtocol(protocol: IMessageProtocol) = apply { messageProtocol = protocol }

        /**
         * These time out callback requests (a reply matched to its request), which this stand-in
         * does not have; the values are accepted and unused.
         */
        fun setOpenRequestTimeout(open: Boolean) = this

        fun setRequestTimeout(millis: Long) = this

        fun build() = EasySocketOptions(
            checkNotNull(socketAddress) { "no socket address" },
            checkNotNull(messageProtocol) { "no reader protocol" }
        )
    }
}
