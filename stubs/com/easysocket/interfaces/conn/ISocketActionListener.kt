/*
 * Stand-in for EasySocket's ISocketActionListener: a connection's callbacks, called on the
 * connection's own threads. Each frame read is given three ways: as OriginReadData, as text and as
 * the header and body bytes together.
 */
package com.easysocket.interfaces.conn

import com.easysocket.entity.OriginReadData
import com.easysocket.entity.SocketAddress

interface ISocketActionListener {
    fun onSocketConnSuccess(socketAddress: SocketAddress?)

    /**
     * Connections never reconnect by themselves, so isNeedReconnect is always false.
     */
    fun onSocketConnFail(socketAddress: SocketAddress?, isNeedReconnect: Boolean)

    fun onSocketDisconnect(socketAddress: SocketAddress?, isNeedReconnect: Boolean)

    fun onSocketResponse(socketAddress: SocketAddress?, readData: OriginReadData?)

    fun onSocketResponse(socketAddress: SocketAddress?, readData: String?)

    fun onSocketResponse(socketAddress: SocketAddress?, readData: ByteArray?)
}
