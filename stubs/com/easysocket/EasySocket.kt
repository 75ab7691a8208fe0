/*
 * Stand-in for EasySocket's entry point: it makes and keeps TCP connections, each a
 * java.net.Socket dialled and then read on its own thread. createConnection makes the default
 * connection; getConnection(ip) gives the connection made last for that host.
 */
package com.easysocket

import android.content.Context
import android.util.Log
import com.easysocket.config.EasySocketOptions
import com.easysocket.entity.OriginReadData
import com.easysocket.interfaces.conn.IConnectionManager
import com.easysocket.interfaces.conn.ISocketActionListener
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

private const val CONNECT_TIMEOUT_MILLIS = 5000

class EasySocket private constructor() {
    private var defConnection: SocketConnection? = null
    private val byHost = ConcurrentHashMap<String, SocketConnection>()
    private val connections = CopyOnWriteArrayList<SocketConnection>()

    @Volatile
    private var debug = false

    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    /**
     * Makes the default connection and starts dialling it; the one it replaces is closed.
     */
    fun createConnection(options: EasySocketOptions, context: Context): EasySocket {
        defConnection?.disconnect(false)
        defConnection = open(options)
        return this
    }

    fun getDefconnection(): IConnectionManager = checkNotNull(defConnection) { "no default connection" }

    /**
     * Makes one more connection, besides the default one, and starts dialling it.
     */
    fun createSpecifyConnection(options: EasySocketOptions, context: Context): IConnectionManager? =
        open(options)

    fun getConnection(ip: String?): IConnectionManager? = ip?.let { byHost[it] }

    /**
     * Closes every connection made so far, the default one too.
     */
    fun destroyConnection() {
        defConnection = null
        byHost.clear()
        connections.forEach { it.disconnect(false) }
        connections.clear()
    }

    private fun open(options: EasySocketOptions) = SocketConnection(options) {
        if (debug) Log.d("EasySocket", it)
    }.also {
        connections.add(it)
        byHost[options.socketAddress.ip] = it
        it.connect()
    }

    companion object {
        private val easySocket by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { EasySocket() }

        fun getInstance() = easySocket
    }
}

private class SocketConnection(
    private val options: EasySocketOptions,
    private val log: (String) -> Unit
) : IConnectionManager {
    private val address = options.socketAddress
    private val listeners = CopyOnWriteArrayList<ISocketActionListener>()

    @Volatile
    private var socket: Socket? = null
    private var connecting = false

    // set by disconnect(), so a dial that finishes afterwards is dropped
    @Volatile
    private var closing = false

    override fun subscribeSocketAction(listener: ISocketActionListener) {
        val up = synchronized(this) { listeners.addIfAbsent(listener) && socket != null }
        if (up) listener.onSocketConnSuccess(address)
    }

    override fun upBytes(bytes: ByteArray) {
        val s = socket ?: throw IOException("not connected to ${address.ip}:${address.port}")
        try {
            synchronized(s) { s.getOutputStream().write(bytes) }
        } catch (e: IOException) {
            close(s)
            throw e
        }
    }

    @Synchronized
    override fun connect() {
        if (connecting || socket != null) return
        connecting = true
        closing = false
        thread(isDaemon = true, name = "EasySocket ${address.ip}:${address.port}") { open() }
    }

    /**
     * isNeedReconnect is ignored here. In EasySocket, a disconnect with true lets its reconnection
     * manager dial the connection again.
     */
    override fun disconnect(isNeedReconnect: Boolean) {
        closing = true
        socket?.let { close(it) }
    }

    private fun open() {
        val s = Socket()
        try {
            s.connect(InetSocketAddress(address.ip, address.port), CONNECT_TIMEOUT_MILLIS)
        } catch (e: Exception) {
            s.close()
            synchronized(this) { connecting = false }
            log("connect ${address.ip}:${address.port} failed: $e")
            listeners.forEach { it.onSocketConnFail(address, false) }
            return
        }
        val subscribed = synchronized(this) {
            connecting = false
            if (closing) null else listeners.toList().also { socket = s }
        }
        if (subscribed == null) {
            s.close()
            return
        }
        subscribed.forEach { it.onSocketConnSuccess(address) }
        read(s)
    }

    /**
     * Cuts the stream into frames with the options' protocol and hands each one over.
     */
    private fun read(s: Socket) {
        try {
            val input = DataInputStream(BufferedInputStream(s.getInputStream()))
            val protocol = options.messageProtocol
            while (true) {
                val head = ByteArray(protocol.headerLength)
                input.readFully(head)
                val bodyLength = protocol.getBodyLength(head, ByteOrder.BIG_ENDIAN)
                if (bodyLength < 0) throw IOException("protocol refused header, body length $bodyLength")
                val body = ByteArray(bodyLength)
                input.readFully(body)
                val frame = head + body
                listeners.forEach {
                    it.onSocketResponse(address, OriginReadData(head, body))
                    it.onSocketResponse(address, String(frame))
                    it.onSocketResponse(address, frame)
                }
            }
        } catch (e: Exception) {
            log("${address.ip}:${address.port} read ended: $e")
            close(s)
        }
    }

    private fun close(s: Socket) {
        synchronized(this) {
            if (socket !== s) return
            socket = null
        }
        s.close()
        listeners.forEach { it.onSocketDisconnect(address, false) }
    }
}
