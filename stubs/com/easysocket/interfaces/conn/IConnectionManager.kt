/*
 * Stand-in for EasySocket's IConnectionManager: one TCP connection.
 */
package com.easysocket.interfaces.conn

interface IConnectionManager {
    /**
     * A listener added after the connection is up hears onSocketConnSuccess at once.
     */
    fun subscribeSocketAction(listener: ISocketActionListener)

    /**
     * Writes on the caller's thread; throws when the connection is down or the write fails.
     */
    fun upBytes(bytes: ByteArray)

    /** Dials on a background thread, unless the connection is up or already dialling. */
    fun connect()

    /** Closes the connection; this stand-in never dials it again by itself. */
    fun disconnect(isNeedReconnect: Boolean)
}
