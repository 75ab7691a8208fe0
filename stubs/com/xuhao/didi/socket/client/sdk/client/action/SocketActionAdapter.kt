/*
 * Stand-in for OkSocket's SocketActionAdapter: the connection's callbacks, each a no-op until
 * overridden. They run on the connection's own threads. The action strings are the ACTION_ values
 * of OkSocket.kt.
 */
package com.xuhao.didi.socket.client.sdk.client.action

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable
import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo

open class SocketActionAdapter {
    open fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {}

    open fun onSocketConnectionFailed(info: ConnectionInfo?, action: String?, e: Exception?) {}

    open fun onSocketDisconnection(info: ConnectionInfo?, action: String?, e: Exception?) {}

    open fun onSocketReadResponse(info: ConnectionInfo?, action: String?, data: OriginalData?) {}

    open fun onSocketWriteResponse(info: ConnectionInfo?, action: String?, data: ISendable?) {}

    /**
     * Connections send no heartbeat, so this is never called.
     */
    open fun onPulseSend(info: ConnectionInfo?, data: IPulseSendable?) {}

    open fun onSocketIOThreadStart(action: String?) {}

    /**
     * e is null when disconnect() ended the thread, else what ended it.
     */
    open fun onSocketIOThreadShutdown(action: String?, e: Exception?) {}
}
