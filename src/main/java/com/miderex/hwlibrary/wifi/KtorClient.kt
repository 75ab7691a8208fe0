/*
 * Keeps two TCP links to the module host open with Ktor sockets: port 6601 carries commands and
 * port 6600 carries data. connect() resets shared state and starts doConnect on an IO coroutine.
 * doConnect dials both ports, opens the write channels sendData uses, and starts one reader
 * coroutine per socket. Each reader appends incoming bytes to the shared DataBuffer singleton and
 * then drains it through SubPackageOnce. isConnected and isDisconnecting are read and written from
 * the caller's thread, the IO coroutines and the network callback, and they decide whether sends
 * go out and whether a pending dial is abandoned.
 */
package com.miderex.hwlibrary.wifi

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable
import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.core.protocol.IReaderProtocol
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.util.moveToByteArray
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.read
import java.nio.ByteOrder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Reports link state through listener.onClientStatusConnectChanged: 1 when connect starts, 2 once
 * both sockets are open, and 3 on a failed dial or a requested disconnect.
 */
class KtorClient(
        val scope: CoroutineScope,
        private var listener: ClientListener
) : BaseClient {

    // 連接
    override var isConnected = false

    /**
     * Every call to connect() sets this back to true.
     */
    override var isNeedReconnect = true

    //重試中
    private var isRetry = false

    // 斷線中
    private var isDisconnecting = false

    // 業務處理
    private var dataBuffer = DataBuffer.getInstance()

    /**
     * These are created together in doConnect and cleared together in closeSockets, so either both
     * links are usable or neither is.
     */
    private var cmdSocket: Socket? = null
    private var dataSocket: Socket? = null
    /**
     * The selector drives both sockets, so closeSockets closes it only after the sockets.
     */
    private var selectorManager: SelectorManager? = null
    // sendData writes through these; they open with the sockets
    private var cmdWriter: ByteWriteChannel? = null
    private var dataWriter: ByteWriteChannel? = null
    /**
     * Holds one reader coroutine per socket. Cancelling these is the only step in the code shown
     * that stops the readers.
     */
    private val readJobs = mutableListOf<Job>()

    /**
     * Holds the same host and ports that doConnect dials directly.
     */
    private val dataInfo = ConnectionInfo(Constant.MODULE_HOST, 6600)
    private val cmdInfo = ConnectionInfo(Constant.MODULE_HOST, 6601)

    /**
     * Every use goes through ?., so while these are null the reconnect checks in sendData and the
     * calls in disconnect() are skipped.
     */
    private var cmdManager: IConnectionManager? = null
    private var dataManager: IConnectionManager? = null

    /**
     * Registered after a successful connect and unregistered in disconnect(), so it only watches
     * the network while a link is up.
     */
    private val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType) {

        }

        override fun onDisconnected() {
            // Both conditions must hold, so losing a non-Wi-Fi network while Wi-Fi stays up leaves
            // the link alone.
            if (isConnected && !NetworkUtils.isWifiConnected()) {
                disconnect()
            }
        }
    }

    init {
        // SubPackageOnce is a process-wide singleton, so this assignment gives it this client's
        // listener and replaces whatever an earlier instance set.
        SubPackageOnce.getInstance().listener = listener
    }

    /**
     * The state resets happen synchronously before the dial starts, so a send made during the dial
     * returns false. The IO launch keeps the caller from blocking on the TCP handshake.
     */
    override fun connect() {
        LogUtils.d(Common.now() + " OkClient connect")
        if (isConnected) return
        // This runs before any reader exists, so bytes from a previous session are not mixed into
        // the new one by these readers.
        DataBuffer.getInstance().init()
        SubPackageOnce.getInstance().type = 0
        isRetry = false
        isDisconnecting = false
        isNeedReconnect = true
        listener.onClientStatusConnectChanged(1)
        scope.launch(Dispatchers.IO) {
            doConnect()
        }
    }

    /**
     * isConnected is cleared first so concurrent sendData calls stop writing. isDisconnecting lets
     * a doConnect still dialling close its sockets instead of starting readers.
     */
    override fun disconnect() {
        LogUtils.e(Common.now() + " disconnect")
        isConnected = false
        isDisconnecting = true
        cmdManager?.disconnect()
        dataManager?.disconnect()
        closeSockets()
        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
    }

    /**
     * The readers are cancelled before their sockets close. Nulling the writers makes later
     * sendData calls return false rather than write to a closed channel.
     */
    private fun closeSockets() {
        readJobs.forEach { it.cancel() }
        readJobs.clear()
        cmdWriter = null
        dataWriter = null
        cmdSocket?.close()
        cmdSocket = null
        dataSocket?.close()
        dataSocket = null
        selectorManager?.close()
        selectorManager = null
    }

    /**
     * Returns true once the bytes have been written. Each write runs in runBlocking, so the
     * calling thread waits until the channel has taken the data.
     */
    override fun sendData(data: ByteArray, isCmd: Boolean): Boolean {
        if (isCmd) {
            // Sending needs both an open socket and isConnected. If the manager's link dropped
            // while Wi-Fi is still up, a reconnect is requested before the send.
            val active = cmdWriter?.let {
                isConnected && true
            } ?: false
            LogUtils.d(Common.now() + " isConnected : $isConnected - ${cmdManager?.isConnect}")

            if (active) {
                if (cmdManager?.isConnect == false && NetworkUtils.isWifiConnected()) {
                    cmdManager?.connect()
                }
                runBlocking { cmdWriter?.writeFully(data, 0, data.size) }
                return true
            }
        } else {
            val active = dataWriter?.let {
                isConnected && true
            } ?: false
            if (active) {
                if (dataManager?.isConnect == false && NetworkUtils.isWifiConnected()) {
                    dataManager?.connect()
                }
                // Data payloads over 150 bytes go out in 150-byte chunks with a 50 ms pause after
                // each one. For example, 320 bytes gives remainder 20 and count 3, so writes of
                // 150, 150 and 20 bytes start at offsets 0, 150 and 300. That takes at least 150
                // ms, because the last chunk is also followed by a pause. Exactly 300 bytes gives
                // count 2 with no short chunk.
                if (data.size > 150) {
                    var offset = 0

                    val remainder = data.size % 150
                    val count = data.size / 150 + if (remainder > 0) 1 else 0
                    for (i in 0 until count) {
                        val size = if (i == (count - 1) && remainder > 0) remainder else 150

                        if (size > 0) {
                            runBlocking { dataWriter?.writeFully(data, offset, size) }
                        }
                        offset += size
                        try {
                            Thread.sleep(50)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // A payload of 150 bytes or fewer goes out in a single write with no pause.
                    runBlocking { dataWriter?.writeFully(data, 0, data.size) }
                }
                return true
            }
        }
        // False when nothing was sent because the client was not connected.
        return false
    }

    /**
     * A new Job is built on every access. The reader coroutines launched in doConnect are
     * therefore not children of the constructor's scope, and cancelling that scope does not stop
     * them; only readJobs does.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    /**
     * The command port is dialled before the data port. If either dial or channel open throws, the
     * catch closes whatever did open and reports 3.
     */
    private suspend fun doConnect() {
        try {
            val selector = SelectorManager(Dispatchers.IO)
            selectorManager = selector
            cmdSocket = aSocket(selector).tcp().connect(Constant.MODULE_HOST, 6601)
            dataSocket = aSocket(selector).tcp().connect(Constant.MODULE_HOST, 6600)
            // With autoFlush, each writeFully in sendData reaches the socket without a separate
            // flush call.
            cmdWriter = cmdSocket?.openWriteChannel(autoFlush = true)
            dataWriter = dataSocket?.openWriteChannel(autoFlush = true)
            // A disconnect() made while dialling wins: the sockets close and no read starts.
            if (isDisconnecting) {
                closeSockets()
                return
            }
            // read suspends until bytes arrive. moveToByteArray copies out what is readable, and
            // subWiFi is then called repeatedly until it returns false.
            readJobs += launch {
                val byteArray = cmdSocket?.openReadChannel()
                while (true) {
                    byteArray?.read {
                        dataBuffer.appendCmd(it.moveToByteArray())
                        while (SubPackageOnce.getInstance().subWiFi()) {
                        }
                    }
                }
            }
            readJobs += launch {
                val byteArray = dataSocket?.openReadChannel()
                while (true) {
                    byteArray?.read {
                        dataBuffer.append(it.moveToByteArray())
                        // Drain every complete frame now buffered, as on the command socket.
                        while (SubPackageOnce.getInstance().subWiFiData()) {
                        }
                    }
                }
            }
            // This guard keeps a repeated success from reporting 2 twice or registering the
            // network listener twice.
            if (!isConnected) {
                isConnected = true
                isDisconnecting = false
                listener.onClientStatusConnectChanged(2)
                NetworkUtils.registerNetworkStatusChangedListener(networkListener)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // The client is marked disconnected before cleanup so sendData refuses while the
            // sockets close.
            isConnected = false
            closeSockets()
            listener.onClientStatusConnectChanged(3)
        }
    }

    /**
     * Callbacks for the socket library's command connection. Read responses feed the same
     * appendCmd and subWiFi path as the Ktor command reader; the other callbacks only log.
     */
    private val cmdListener = object : SocketActionAdapter() {
        override fun onSocketReadResponse(info: ConnectionInfo?, action: String?, data: OriginalData?) {
            LogUtils.d("${Common.now()} onSocketReadResponse ${info?.port} : ${data?.headBytes?.plus(data.bodyBytes)?.toHexString()}")
            data?.let {
                dataBuffer.appendCmd(it.headBytes.plus(it.bodyBytes))
                while (SubPackageOnce.getInstance().subWiFi()) {
                }
            }
        }

        override fun onSocketWriteResponse(info: ConnectionInfo?, action: String?, data: ISendable?) {
            LogUtils.d("${Common.now()} onSocketWriteResponse ${info?.port} : ${data?.parse()?.toHexString()}")
        }

        override fun onPulseSend(info: ConnectionInfo?, data: IPulseSendable?) {
            LogUtils.d("${Common.now()} onPulseSend ${info?.port} : ${data?.parse()?.toHexString()}")
        }

        override fun onSocketDisconnection(info: ConnectionInfo?, action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketDisconnection ${info?.port} : $action, $e")
        }

        override fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {
            LogUtils.d("${Common.now()} onSocketConnectionSuccess ${info?.port} : $action")
        }

        override fun onSocketConnectionFailed(info: ConnectionInfo?, action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketConnectionFailed ${info?.port} : $action, $e")
        }

        override fun onSocketIOThreadStart(action: String?) {
            LogUtils.d("${Common.now()} onSocketIOThreadStart 6601 : $action")
        }

        override fun onSocketIOThreadShutdown(action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketIOThreadShutdown 6601 : $action, $e")
        }
    }

    /**
     * Callbacks for the socket library's data connection. Read responses skip DataBuffer and go
     * straight to the listener.
     */
    private val dataListener = object : SocketActionAdapter() {
        override fun onSocketReadResponse(info: ConnectionInfo?, action: String?, data: OriginalData?) {
            if (data != null) {
                // headBytes holds the 4 bytes set by dataProtocol, so index 0 exists.
                val head = data.headBytes[0]

                // Head 0x55 maps to (6, 2); 0xA5 and 0xFE map to (7, 1); 0x9B and 0x01 map to (6,
                // 3). Any other first byte is dropped without a callback.
                when(head) {
                    0x55.toByte() -> {
                        listener.onMessageResponseClient(data.headBytes.plus(data.bodyBytes), 6, 2)
                    }
                    0xA5.toByte() -> {
                        listener.onMessageResponseClient(data.headBytes.plus(data.bodyBytes), 7, 1)
                    }
                    0x9B.toByte(), 0x01.toByte() -> {
                        listener.onMessageResponseClient(data.headBytes.plus(data.bodyBytes), 6, 3)
                    }
                    0xFE.toByte() -> {
                        listener.onMessageResponseClient(data.headBytes.plus(data.bodyBytes), 7, 1)
                    }
                }
            }
        }

        override fun onSocketWriteResponse(info: ConnectionInfo?, action: String?, data: ISendable?) {
        }

        override fun onPulseSend(info: ConnectionInfo?, data: IPulseSendable?) {
            LogUtils.d("${Common.now()} onPulseSend ${info?.port} : ${data?.parse()?.toHexString()}")
        }

        override fun onSocketDisconnection(info: ConnectionInfo?, action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketDisconnection ${info?.port} : $action, $e")
            // Status 3 is reported only for a drop that disconnect() requested; an unrequested
            // drop is just logged.
            if (isDisconnecting) {
                isConnected = false
                listener.onClientStatusConnectChanged(3)
            }
        }

        override fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {
            LogUtils.d("${Common.now()} onSocketConnectionSuccess ${info?.port} : $action")
            // Mirrors the success block in doConnect, so whichever path connects first reports 2
            // and registers the network listener.
            if (!isConnected) {
                isConnected = true
                isDisconnecting = false
                listener.onClientStatusConnectChanged(2)
                NetworkUtils.registerNetworkStatusChangedListener(networkListener)
            }
        }

        override fun onSocketConnectionFailed(info: ConnectionInfo?, action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketConnectionFailed ${info?.port} : $action, $e")
            // Unlike onSocketDisconnection, a failed connect reports 3 whether or not a disconnect
            // was requested.
            isConnected = false
            listener.onClientStatusConnectChanged(3)
        }

        override fun onSocketIOThreadStart(action: String?) {
            LogUtils.d("${Common.now()} onSocketIOThreadStart 6600 : $action")
        }

        override fun onSocketIOThreadShutdown(action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketIOThreadShutdown 6600 : $action, $e")
            if (action == "action_read_thread_shutdown" && e != null) {
                isNeedReconnect
            }
        }
    }

    /**
     * Framing for the data link: a fixed 4-byte header, then a body length derived from header
     * bytes 0 to 3. A return of -1 marks a header this protocol does not accept.
     */
    private val dataProtocol = object : IReaderProtocol {
        override fun getHeaderLength(): Int {
            return 4
        }

        override fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int {
            header?.let {
                when (it[0]) {
                    0x55.toByte() -> {
                        // Only these values in byte 1 give a length; any other value falls through
                        // to the -1 at the end.
                        if (it[1] == 1.toByte()
                                || it[1] == 3.toByte()
                                || it[1] == 5.toByte()
                                || it[1] == 6.toByte()
                                || it[1] == 7.toByte()) {
                            // The body length is the value readUInt16BE takes from offset 2, plus
                            // 2.
                            return it.readUInt16BE(2) + 2
                        }
                    }
                    0xA5.toByte() -> {
                        return if (it[1] == 0.toByte()
                                || it[1] == 1.toByte()
                                || it[1] == 2.toByte()
                                || it[1] == 3.toByte()) {
                            // Byte 1 values 0 to 3 give a header-only frame, but only when byte 3
                            // is 0x5A.
                            if (it[3] == 0x5A.toByte()) 0 else -1
                        } else if (it[1] == 7.toByte()
                                || it[1] == 9.toByte()
                                || it[1] == 0x10.toByte()) {
                            // Byte 2 is read as an unsigned length. For example, 0x10 gives 16
                            // + 4 = 20 body bytes.
                            (it[2].toInt() and 0xFF) + 4
                        } else {
                            -1
                        }
                    }
                    0x9B.toByte() -> {
                        // The 0x16 case and the fallback case both give 20 body bytes.
                        return if (it[1] == 0x16.toByte()) {
                            20
                        } else if (it[1] == 0x9b.toByte()) {
                            9
                        } else if (it[1] == 0x9e.toByte()) {
                            // Byte 1 of 0x9E gives the longest fixed body, 156 bytes.
                            156
                        } else {
                            20
                        }
                    }
                    0x01.toByte() -> {
                        if (it[1] == 0x03.toByte()) {
                            return if (it[2] == 0x00.toByte()) {
                                // When byte 3 is 0x18 the body is 24 - 1 = 23 bytes.
                                if (it[3] == 0x18.toByte()) it[3] - 1 else -1 //长度是24
                            } else if (it[2] == 0x0e.toByte()) {
                                // Byte 2 is 0x0E here, so the body is 14 + 1 = 15 bytes.
                                it[2] + 1 //长度是14
                            } else {
                                -1
                            }

                        } else {
                            -1
                        }
                    }
                }
            }
            // A null header, or a first byte not handled above, ends here with -1.
            return -1
        }
    }
}
