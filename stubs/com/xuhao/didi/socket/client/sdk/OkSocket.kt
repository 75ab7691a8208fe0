/*
 * Stand-in for OkSocket's entry point OkSocket.open: each call gives a new TCP connection to the
 * given host, over java.net.Socket with a read thread and a write thread.
 */
package com.xuhao.didi.socket.client.sdk

import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

private const val ACTION_CONNECTION_SUCCESS = "action_connection_success"
private const val ACTION_CONNECTION_FAILED = "action_connection_failed"
private const val ACTION_DISCONNECTION = "action_disconnection"
private const val ACTION_READ_RESPONSE = "action_read_response"
private const val ACTION_WRITE_RESPONSE = "action_write_response"
private const val ACTION_READ_THREAD_START = "action_read_thread_start"
private const val ACTION_READ_THREAD_SHUTDOWN = "action_read_thread_shutdown"
private const val ACTION_WRITE_THREAD_START = "action_write_thread_start"
private const val ACTION_WRITE_THREAD_SHUTDOWN = "action_write_thread_shutdown"

object OkSocket {
    /**
     * Each call here builds a fresh connection. MPAndroidChart is not involved here: in OkSocket
     * itself, open keeps one manager per ConnectionInfo and hands back that same manager when it
     * is asked again.
     */
    fun open(info: ConnectionInfo): IConnectionManager = SocketConnection(info)
}

private class SocketConnection(private val info: ConnectionInfo) : IConnectionManager {
    private var options = OkSocketOptions()
    private val receivers = CopyOnWriteArrayList<SocketActionAdapter>()
    private val outgoing = LinkedBlockingQueue<ISendable>()

    @Volatile
    private var socket: Socket? = null

    @Volatile
    private var connecting = false

    // set by disconnect(), so the threads that end because of it report no exception
    @Volatile
    private var closing = false
    private var writer: Thread? = null

    override fun getOption() = options

    override fun option(options: OkSocketOptions) {
        this.options = options
    }

    override fun registerReceiver(receiver: SocketActionAdapter) {
        receivers.addIfAbsent(receiver)
    }

    override fun isConnect() = socket != null

    /**
     * This stub never reconnects on its own after a failed dial or a lost connection. OkSocket's
     * default options reconnect automatically, so here the caller must call connect again.
     */
    @Synchronized
    override fun connect() {
        if (connecting || socket != null) return
        connecting = true
        closing = false
        thread(isDaemon = true, name = "OkSocket connect ${info.port}") { open() }
    }

    override fun disconnect() {
        closing = true
        socket?.let { close(it, null) }
    }

    override fun send(sendable: ISendable) {
        if (connecting || socket != null) outgoing.offer(sendable)
    }

    private fun open() {
        val s = Socket()
        try {
            s.connect(InetSocketAddress(info.ip, info.port), options.connectTimeoutSecond * 1000)
        } catch (e: Exception) {
            s.close()
            connecting = false
            outgoing.clear()
            receivers.forEach { it.onSocketConnectionFailed(info, ACTION_CONNECTION_FAILED, e) }
            return
        }
        val opened = synchronized(this) {
            connecting = false
            // disconnect() came while dialling
            if (closing) {
                s.close()
                outgoing.clear()
            } else {
                socket = s
                writer = thread(isDaemon = true, name = "OkSocket write ${info.port}") { write(s) }
            }
            !closing
        }
        if (!opened) {
            receivers.forEach { it.onSocketDisconnection(info, ACTION_DISCONNECTION, null) }
            return
        }
        receivers.forEach { it.onSocketConnectionSuccess(info, ACTION_CONNECTION_SUCCESS) }
        thread(isDaemon = true, name = "OkSocket read ${info.port}") { read(s) }
    }

    /**
     * Cuts the stream into frames with the options' reader protocol and hands each one over.
     */
    private fun read(s: Socket) {
        receivers.forEach { it.onSocketIOThreadStart(ACTION_READ_THREAD_START) }
        try {
            val input = DataInputStream(BufferedInputStream(s.getInputStream(), options.readPackageBytes))
            while (true) {
                val protocol = options.readerProtocol
                val head = ByteArray(protocol.getHeaderLength())
                input.readFully(head)
                val bodyLength = protocol.getBodyLength(head, ByteOrder.BIG_ENDIAN)
                if (bodyLength < 0) throw IOException("reader protocol refused header, body length $bodyLength")
                val body = ByteArray(bodyLength)
                input.readFully(body)
                receivers.forEach { it.onSocketReadResponse(info, ACTION_READ_RESPONSE, OriginalData(head, body)) }
            }
        } catch (e: Exception) {
            close(s, if (closing) null else e)
        }
    }

    /**
     * Writes what send() queued, at most writePackageBytes per socket write.
     */
    private fun write(s: Socket) {
        receivers.forEach { it.onSocketIOThreadStart(ACTION_WRITE_THREAD_START) }
        try {
            val output = s.getOutputStream()
            while (true) {
                val sendable = outgoing.take()
                val bytes = sendable.parse()
                for (from in bytes.indices step options.writePackageBytes) {
                    output.write(bytes, from, minOf(options.writePackageBytes, bytes.size - from))
                }
                output.flush()
                receivers.forEach { it.onSocketWriteResponse(info, ACTION_WRITE_RESPONSE, sendable) }
            }
        } catch (e: InterruptedException) {
            // close() ends the thread
        } catch (e: Exception) {
            close(s, if (closing) null else e)
        }
    }

    private fun close(s: Socket, e: Exception?) {
        synchronized(this) {
            if (socket !== s) return
            socket = null
            writer?.interrupt()
            outgoing.clear()
        }
        s.close()
        receivers.forEach { it.onSocketIOThreadShutdown(ACTION_READ_THREAD_SHUTDOWN, e) }
        receivers.forEach { it.onSocketIOThreadShutdown(ACTION_WRITE_THREAD_SHUTDOWN, e) }
        receivers.forEach { it.onSocketDisconnection(info, ACTION_DISCONNECTION, e) }
    }
}
