/*
 * Connects over Wi-Fi to a module at Constant.MODULE_HOST with two OkSocket connections, one on
 * port 6601 for commands and one on port 6600 for data, both framed by dataProtocol. connect()
 * launches a coroutine that opens the command socket and then the data socket. Only the data
 * socket's success callback sets isConnected, reports status 2 and starts watching network
 * changes; failures report status 3. sendData routes bytes to either socket, and frames read back
 * from the command socket go through the shared DataBuffer and SubPackageOnce. Frames from the
 * data socket go straight to the ClientListener, tagged by their first byte.
 */
package com.miderex.hwlibrary.wifi

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.bean.BleConnect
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
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The given scope runs the connection coroutine. The listener receives status codes 1, 2 and 3 and
 * every frame read from the data socket.
 */
class OkClient(
    val scope: CoroutineScope, listener: ClientListener
) : CoroutineScope, BaseClient {
    /**
     * Each read builds a new Job on the IO dispatcher; connect() launches on the injected scope
     * instead.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    /**
     * Both managers stay null until the connect() coroutine opens them, and sendData refuses to
     * send while its target is null.
     */
    private var dataManager: IConnectionManager? = null
    private var cmdManager: IConnectionManager? = null

    /**
     * Only the data socket's success callback sets this true. sendData and networkListener read
     * it, and disconnect() or any failure clears it.
     */
    override var isConnected = false
    /**
     * Set by disconnect() and cleared by connect() and by a data-socket success. It stops a
     * pending dial and decides whether a data-socket disconnection is reported.
     */
    private var isDisconnecting = false
    override var isNeedReconnect: Boolean = true
    private var listener: ClientListener = listener

    /**
     * A shared singleton: connect() calls init() on it, and the command listener appends every
     * frame it reads.
     */
    private var dataBuffer: DataBuffer = DataBuffer.instance
    private val dataInfo = ConnectionInfo(Constant.MODULE_HOST, 6600)
    private val cmdInfo = ConnectionInfo(Constant.MODULE_HOST, 6601)

    private val failMax = 1
    private var fail = 0

    /**
     * When this is true, connect() skips the status 1 report, and connect() always sets it back to
     * false.
     */
    private var isRetry: Boolean = false

    init {
        // SubPackageOnce gets the same listener as this client.
        SubPackageOnce.instance.listener = listener
    }

    /**
     * The scan, setDevice, setPort and resend overrides only defer to the BaseClient defaults.
     */
    override fun scan(enable: Boolean) {
        super.scan(enable)
    }

    override fun setDevice(connect: BleConnect) {
        super.setDevice(connect)
    }

    override fun setPort(port: Int) {
        super.setPort(port)
    }

    /**
     * Registered after the data socket connects and unregistered in disconnect().
     */
    private val networkListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            // A lost network leads to a teardown only while this client is connected and Wi-Fi is
            // also down, so losing another network while Wi-Fi stays up is ignored.
            if (isConnected && !NetworkUtils.isWifiConnected()) {
                disconnect()
            }
        }

        override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        }
    }

    override fun resend(data: ByteArray): Boolean = super.resend(data)

    override fun connect() {
        LogUtils.d("${Common.now()} OkClient connect")
        // A second call while connected does nothing, so the sockets are not opened twice.
        if (isConnected) {
            return
        }

        DataBuffer.instance.init()
        SubPackageOnce.instance.type = 0
        isDisconnecting = false
        isNeedReconnect = true

        if (!isRetry)
            // Status 1 is reported before any socket is opened; the outcome arrives later as 2 or
            // 3.
            listener.onClientStatusConnectChanged(1)
        isRetry = false

        // Dialling runs off the caller's thread after a 500 ms wait, and the command socket is
        // opened before the data socket.
        scope.launch(Dispatchers.IO) {
            try {
                delay(500)
                // A disconnect() made during the wait wins, so nothing is dialled.
                if (isDisconnecting) return@launch
                //cmd
                cmdManager = OkSocket.open(cmdInfo).apply {
                    // The command socket sets only the frame protocol and a 5 s connect timeout;
                    // the data socket below also sets read and write package sizes.
                    val builder = OkSocketOptions.Builder(option)
                    builder.setReaderProtocol(dataProtocol)
                    builder.setConnectTimeoutSecond(5)
                    option(builder.build())

                    registerReceiver(cmdListener)
                    connect()
                }

                //data
                dataManager = OkSocket.open(dataInfo).apply {
                    val builder = OkSocketOptions.Builder(option)
                    builder.setReaderProtocol(dataProtocol)
                    builder.setReadPackageBytes(256)
                    builder.setWritePackageBytes(24)
                    builder.setConnectTimeoutSecond(5)
                    option(builder.build())

                    registerReceiver(dataListener)
                    connect()
                }

                delay(500)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("${Common.now()} onSocketConnectionFailed, ${e}")
                isConnected = false
                listener.onClientStatusConnectChanged(
                    3
                )
            }
        }
    }

    /**
     * Sets the flags before closing the sockets, so disconnection callbacks raised by these calls
     * see isDisconnecting and report status 3. The managers are kept, but sendData stays blocked
     * because isConnected is false.
     */
    override fun disconnect() {
        LogUtils.e("${Common.now()} disconnect")

        isConnected = false
        isDisconnecting = true

        cmdManager?.disconnect()
        dataManager?.disconnect()

        NetworkUtils.unregisterNetworkStatusChangedListener(networkListener)
    }

    /**
     * Returns true once the bytes are queued on the socket, not once they are delivered.
     */
    override fun sendData(data: ByteArray, isCmd: Boolean): Boolean {
        if (isCmd) {
            LogUtils.d("${Common.now()} isConnected : ${isConnected} - ${cmdManager?.isConnect()}")
            if ((cmdManager != null && isConnected)) {
                //连接状态切换后的重连
                if (cmdManager?.isConnect() == false && NetworkUtils.isWifiConnected()) {
                    cmdManager?.connect()
                }

                // The lambda is the ISendable whose parse() yields the bytes to write.
                cmdManager?.send { data }
                return true
            }
        } else {
            if ((dataManager != null && isConnected)) {
                //连接状态切换后的重连
                if (dataManager?.isConnect() == false && NetworkUtils.isWifiConnected()) {
                    dataManager?.connect()
                }

                // Data payloads over 150 bytes go out in 150-byte chunks. For 320 bytes, last = 20
                // and count = 3, giving ranges 0–150, 150–300 and 300–320; for exactly 300 bytes,
                // last = 0 and count = 2.
                if (data.size > 150) {
                    var start = 0
                    val last = data.size % 150
                    // one extra chunk carries the remainder
                    val count = data.size / 150 + if (last > 0) 1 else 0
                    for (i in 0 until count) {
                        var len = if (i == count - 1 && last > 0) last else 150
                        if (len > 0) {
                            // The lambda runs later on the socket's writer, so it captures a fixed
                            // copy of start rather than the variable that keeps advancing.
                            val from = start
                            dataManager?.send {
                                data.copyOfRange(
                                    from,
                                    if ((from + 150 < data.size)) from + 150 else data.size
                                )
                            }
                        }

                        start += len
                        try {
                            // This blocks the calling thread for 50 ms per chunk, so a 320-byte
                            // send holds the caller for about 150 ms.
                            Thread.sleep(50)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    dataManager?.send { data }
                }
                return true
            }
        }
        // False when nothing was sent because the client is not connected.
        return false
    }

    /**
     * Callbacks for the command socket only log, except for reads.
     */
    private val cmdListener: SocketActionAdapter = object : SocketActionAdapter() {
        override fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {
            LogUtils.d("${Common.now()} onSocketConnectionSuccess ${info?.port} : $action")
        }

        override fun onSocketConnectionFailed(
            info: ConnectionInfo?,
            action: String?,
            e: Exception?
        ) {
            LogUtils.e("${Common.now()} onSocketConnectionFailed ${info?.port} : $action, $e")
        }

        override fun onSocketIOThreadStart(action: String?) {
            LogUtils.d("${Common.now()} onSocketIOThreadStart 6601 : $action")
        }

        override fun onSocketIOThreadShutdown(action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketIOThreadShutdown 6601 : $action, $e")
        }

        override fun onSocketDisconnection(
            info: ConnectionInfo?,
            action: String?,
            e: Exception?
        ) {
            LogUtils.e("${Common.now()} onSocketDisconnection ${info?.port} : $action, $e")
        }

        override fun onSocketReadResponse(
            info: ConnectionInfo?,
            action: String?,
            data: OriginalData?
        ) {
            LogUtils.d("${Common.now()} onSocketReadResponse ${info?.port} : ${data?.headBytes?.plus(data.bodyBytes)?.toHexString()}")
            if (data != null) {
                //分包还原
                dataBuffer.appendCmd(data.headBytes.plus(data.bodyBytes))

                // The empty loop keeps calling subWiFi until it returns false, so every packet
                // buffered by this read is handled now.
                while (SubPackageOnce.instance.subWiFi()) {

                }
            }
        }

        override fun onSocketWriteResponse(info: ConnectionInfo?, action: String?, data: ISendable?) {
            LogUtils.d("${Common.now()} onSocketWriteResponse ${info?.port} : ${data?.parse()?.toHexString()}")
        }

        override fun onPulseSend(info: ConnectionInfo?, data: IPulseSendable?) {
            LogUtils.d("${Common.now()} onPulseSend ${info?.port} : ${data?.parse()?.toHexString()}")
        }
    }

    /**
     * Callbacks for the data socket drive the client's connection state.
     */
    private val dataListener: SocketActionAdapter = object : SocketActionAdapter() {
        override fun onSocketConnectionSuccess(info: ConnectionInfo?, action: String?) {
            LogUtils.d("${Common.now()} onSocketConnectionSuccess ${info?.port} : $action")

            // This guard stops repeat successes, such as those from a reconnect made in sendData,
            // from reporting status 2 again or registering networkListener twice.
            if (!isConnected) {
                isConnected = true
                isDisconnecting = false
                listener.onClientStatusConnectChanged(
                    2
                )

                NetworkUtils.registerNetworkStatusChangedListener(networkListener)
            }
        }

        override fun onSocketConnectionFailed(
            info: ConnectionInfo?,
            action: String?,
            e: Exception?
        ) {
            LogUtils.e("${Common.now()} onSocketConnectionFailed ${info?.port} : $action, $e")

            // A failed connect reports status 3 whether or not a disconnect was requested.
            isConnected = false
            listener.onClientStatusConnectChanged(
                3
            )
        }

        override fun onSocketIOThreadStart(action: String?) {
            LogUtils.d("${Common.now()} onSocketIOThreadStart 6600 : $action")
        }

        override fun onSocketIOThreadShutdown(action: String?, e: Exception?) {
            LogUtils.e("${Common.now()} onSocketIOThreadShutdown 6600 : $action, $e")

            if (action == "action_read_thread_shutdown" && e != null) {
                if (isNeedReconnect) {
                }
            }
        }

        override fun onSocketDisconnection(
            info: ConnectionInfo?,
            action: String?,
            e: Exception?
        ) {
            LogUtils.e("${Common.now()} onSocketDisconnection ${info?.port} : $action, $e")

            // Only a requested close reports status 3. After an unrequested drop isConnected stays
            // true, which lets sendData try to reconnect while Wi-Fi is up.
            if (isDisconnecting) {
                isConnected = false
                listener.onClientStatusConnectChanged(3)
            }
        }

        override fun onSocketReadResponse(
            info: ConnectionInfo?,
            action: String?,
            data: OriginalData?
        ) {
            if (data != null) {
                // The full frame, header plus body, goes to the listener with a pair of codes
                // picked by the first header byte. Frames with any other first byte are dropped.
                when (data.headBytes[0]) {
                    0x55.toByte() -> {
                        listener.onMessageResponseClient(
                            data.headBytes.plus(data.bodyBytes),
                            6,
                            2
                        )
                    }
                    0xA5.toByte() -> {
                        listener.onMessageResponseClient(
                            data.headBytes.plus(data.bodyBytes),
                            7,
                            1
                        )
                    }
                    0x01.toByte() -> {
                        listener.onMessageResponseClient(
                            data.headBytes.plus(data.bodyBytes),
                            6,
                            3
                        )
                    }
                    0x9B.toByte() -> {
                        listener.onMessageResponseClient(
                            data.headBytes.plus(data.bodyBytes),
                            6,
                            3
                        )
                    }
                    0xFE.toByte() -> {
                        listener.onMessageResponseClient(
                            data.headBytes.plus(data.bodyBytes),
                            7,
                            1
                        )
                    }
                }
            }
        }

        override fun onSocketWriteResponse(info: ConnectionInfo?, action: String?, data: ISendable?) {
        }

        override fun onPulseSend(info: ConnectionInfo?, data: IPulseSendable?) {
            LogUtils.d("${Common.now()} onPulseSend ${info?.port} : ${data?.parse()?.toHexString()}")
        }
    }

    /**
     * Frames both sockets: every frame starts with a 4-byte header, getBodyLength says how many
     * bytes follow it, and -1 is returned for any header it does not recognise.
     */
    private val dataProtocol = object : IReaderProtocol {
        override fun getHeaderLength(): Int {
            return 4
        }

        override fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int {
            if (header != null) {
                //长度根据收发包确定, 应答有带长度，直接取长度
                when (header[0]) {
                    0x55.toByte() -> {
                        // For example, header 55 01 00 0A gives readUInt16BE(2) = 10, so the body
                        // is 12 bytes. Any other second byte falls through to -1.
                        when (header[1].toInt()) {
                            //数据长度 + 2字节crc
                            0x01, 0x03, 0x05, 0x06, 0x07 -> return header.readUInt16BE(2) + 2
                        }
                    }
                    0xA5.toByte() -> {
                        when (header[1].toInt()) {
                            // For A5 with second byte 00–03, the frame is header-only when the
                            // fourth byte is 5A and -1 otherwise.
                            0x00, 0x01, 0x02, 0x03 -> return if (header[3].toInt() == 0x5A) 0 else -1
                            // The length byte is masked to stay unsigned: A5 07 08 gives 8 + 4 =
                            // 12 body bytes.
                            0x07, 0x09, 0x10 -> return (header[2].toInt() and 0xFF) + 4
                        }
                    }
                    // Only 01 03 is sized; any other second byte falls through to -1.
                    0x01.toByte() -> if (header[1].toInt() == 0x03) {
                        return when (header[2].toInt()) {
                            0x00 -> {
                                // Only a fourth byte of 0x18 is accepted, giving 0x18 - 1 = 23
                                // body bytes.
                                if (header[3] == 0x18.toByte()) header[3] - 1 else -1
                            }
                            // header[2] is 0x0E on this branch, so the body is always 15 bytes.
                            0x0E -> header[2] + 1
                            else -> -1
                        }
                    }
                    0x9B.toByte() -> {
                        // The body length is fixed by the second byte: 0x16 gives 20 (the same as
                        // the default 0x14), 0x9B gives 9, and 0x9E gives 156.
                        return when (header[1]) {
                            0x16.toByte() -> 0x16 - 2
                            0x9B.toByte() -> 9
                            0x9E.toByte() -> 0x9C
                            else -> 0x14
                        }
                    }
                }
            }
            return -1
        }
    }
}
