/*
 * Maintains a Wi-Fi link to the module through the EasySocket library, using one long-lived data
 * connection on port 6600 and a new connection on port 6601 for each command. Each connection has
 * its own framing rule: myProtocol for data and cmdProtocol for commands. Received bytes are
 * appended to the shared DataBuffer singleton, to its data side for port 6600 and its command side
 * for any other port. SubPackageOnce is then polled until it returns false. Connection status
 * reaches the listener as 1 (connecting), 2 (connected) or 3 (lost), and only port 6600 events
 * change it. connect() must run before data packets can be sent, and disconnect() sets
 * isDisconnecting, which blocks a pending connect and the reconnect in sendData.
 */
package com.miderex.hwlibrary.wifi

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.easysocket.EasySocket
import com.easysocket.config.EasySocketOptions
import com.easysocket.entity.OriginReadData
import com.easysocket.entity.SocketAddress
import com.easysocket.interfaces.config.IMessageProtocol
import com.easysocket.interfaces.conn.IConnectionManager
import com.easysocket.interfaces.conn.ISocketActionListener
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Wi-Fi client over two TCP channels to the module (Constant.MODULE_HOST). Port 6600 is a
 * long-lived data connection. Port 6601 gets a new connection for each command.
 */
class SocketClient(val scope: CoroutineScope, private var listener: ClientListener) :
    BaseClient {

    /**
     * 接受数据监听
     */
    private val dataListener = object : ISocketActionListener {
        // The String form is left empty, and received bytes are processed only in the ByteArray
        // overload below.
        public override fun onSocketResponse(socketAddress: SocketAddress?, readData: String?) {
        }

        /**
         * 接受到的数据
         */
        public override fun onSocketResponse(socketAddress: SocketAddress?, readData: ByteArray?) {
            LogUtils.v("${Common.now()} address: ${socketAddress?.port} onSocketResponse readData: ${readData?.toHexString()}")

            // Without an address the port cannot be checked, so the bytes are dropped unbuffered.
            if (socketAddress == null) {
                return
            }

            // Only port 6600 feeds the data buffer and subWiFiData. Every other port goes to the
            // command buffer and subWiFi.
            if (socketAddress.port == 6600) {
                // A null payload appends nothing, but the splitter loop below still runs over
                // whatever is already buffered.
                readData?.let {
                    dataBuffer.append(it)
                }

                // The empty loop keeps calling subWiFiData until it returns false, so one callback
                // can drain several packets that arrived together.
                while (SubPackageOnce.instance.subWiFiData()) {

                }
            } else {
                readData?.let {
                    dataBuffer.appendCmd(it)
                }

                // The command side is drained the same way, calling subWiFi until it returns
                // false.
                while (SubPackageOnce.instance.subWiFi()) {

                }
            }
        }

        // This overload is ignored as well.
        public override fun onSocketResponse(socketAddress: SocketAddress?, readData: OriginReadData?) {
        }

        /**
         * 连接成功
         */
        public override fun onSocketConnSuccess(socketAddress: SocketAddress?) {
            LogUtils.d("${Common.now()} address: ${socketAddress?.port} onSocketConnSuccess")
            // Only the data port changes isConnected, so the per-command connections opened in
            // sendData never affect the reported status.
            if (socketAddress != null && socketAddress.port == 6600) {
                // The guard reports status 2 once per session, even if success fires again after a
                // library reconnect.
                if (!isConnected) {
                    isConnected = true
                    listener.onClientStatusConnectChanged(2)
                }
            }
        }

        /**
         * 连接失败
         */
        public override fun onSocketConnFail(socketAddress: SocketAddress?, isNeedReconnect: Boolean) {
            LogUtils.d("${Common.now()} address: ${socketAddress?.port} isNeedReconnect: $isNeedReconnect onSocketConnFail")
            if (socketAddress != null && socketAddress.port == 6600) {
                // While the library still plans to reconnect, the state is kept. Only a final
                // failure clears isConnected and reports 3.
                if (!isNeedReconnect) {
                    isConnected = false
                    listener.onClientStatusConnectChanged(3)
                }
            }
        }

        public override fun onSocketDisconnect(socketAddress: SocketAddress?, isNeedReconnect: Boolean) {
            LogUtils.d("${Common.now()} address: ${socketAddress?.port} isNeedReconnect: $isNeedReconnect onSocketDisconnect")
            // This follows the same rule as onSocketConnFail: a disconnect the library will retry
            // is not reported.
            if (socketAddress != null && socketAddress.port == 6600) {
                if (!isNeedReconnect) {
                    isConnected = false
                    listener.onClientStatusConnectChanged(3)
                }
            }
        }
    }

    /**
     * 命令通道的拆包规则
     */
    private val cmdProtocol = object : IMessageProtocol {

        // Both protocols use 4-byte headers, and getBodyLength returns the number of bytes that
        // follow the header.
        override fun getHeaderLength(): Int {
            return 4
        }

        override fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int {
            // A missing or short header is treated as a frame with no body.
            if (header == null || header.size < headerLength) {
                return 0
            }

            byteOrder ?: run {
                return 0
            }

            ByteBuffer.wrap(header).order(byteOrder)

            // Only a 0x55 header whose second byte is in this set has a body, sized from the
            // big-endian bytes 2–3 plus 2. Example: 55 01 00 0A gives 10 + 2 = 12 body bytes, 16
            // bytes in all.
            if (header[0] == 0x55.toByte()) {
                return if (header[1] == 0x01.toByte() || header[1] == 0x03.toByte() || header[1] == 0x05.toByte() || header[1] == 0x06.toByte() || header[1] == 0x07.toByte()) {
                    header.readUInt16BE(2) + 2
                } else {
                    0
                }
            }

            return 0
        }
    }

    /**
     * The framing rule for the port 6600 data connection. It keeps cmdProtocol's 0x55 rule and
     * adds fixed or derived sizes for other first bytes.
     */
    private val myProtocol = object : IMessageProtocol {

        override fun getHeaderLength(): Int {
            return 4
        }

        override fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int {
            if (header == null || header.size < headerLength) {
                return 0
            }

            byteOrder ?: run {
                return 0
            }

            ByteBuffer.wrap(header).order(byteOrder)

            //开始解析
            if (header[0] == 0x55.toByte()) {
                return if (header[1] == 0x01.toByte() || header[1] == 0x03.toByte() || header[1] == 0x05.toByte() || header[1] == 0x06.toByte() || header[1] == 0x07.toByte()) {
                    header.readUInt16BE(2) + 2
                } else {
                    0
                }
            } else if (header[0] == 0xa5.toByte() && (header[1] == 0x00.toByte() || header[1] == 0x01.toByte() || header[1] == 0x02.toByte() || header[1] == 0x03.toByte())) {
                // These 0xa5 headers are header-only frames.
                return 0
            } else if (header[0] == 0xa5.toByte() && (header[1] == 0x07.toByte() || header[1] == 0x09.toByte() || header[1] == 0x10.toByte())) {
                // Byte 2 is read as an unsigned byte. Example: 0x0C gives 12 + 4 = 16 body bytes.
                return (header[2].toInt() and 0xFF) + 4
            } else if (header[0] == 0xa5.toByte()) {
                // Any other 0xa5 second byte also yields a header-only frame. The order matters,
                // because the specific 0xa5 cases are tested above this fallback.
                return 0
            } else if (header[0] == 0x9B.toByte() && header[1] == 0x16.toByte()) {
                // For 0x9B headers the second byte chooses a fixed body length (0x16 gives 20,
                // 0x9B gives 9, 0x9E gives 156). Any other second byte falls through to 20.
                return 20
            } else if (header[0] == 0x9B.toByte() && header[1] == 0x9B.toByte()) {
                return 9
            } else if (header[0] == 0x9B.toByte() && header[1] == 0x9E.toByte()) {
                return 156
            } else if (header[0] == 0x9B.toByte()) {
                return 20
            } else if (header[0] == 0x01.toByte() && header[1] == 0x03.toByte() && header[2] == 0x00.toByte()) {
                // Byte minus Int yields an Int, so 0x18 gives 24 - 1 = 23 body bytes. Any other
                // fourth byte means no body.
                return if (header[3] == 0x18.toByte()) {
                    header[3] - 1
                } else {
                    0
                }
            } else if (header[0] == 0x01.toByte() && header[1] == 0x03.toByte() && header[2] == 0x0e.toByte()) {
                // This branch requires header[2] to be 0x0e, so it always returns 14 + 1 = 15.
                return header[2] + 0x01
            }

            // Unrecognised headers are framed as header-only.
            return 0
        }
    }

    /**
     * This becomes true only on the first port 6600 success. It is cleared by a final failure or
     * disconnect callback, or by disconnect().
     */
    override var isConnected: Boolean = false

    /**
     * The default connection is created asynchronously in connect(). It stays null until then and
     * is set back to null by disconnect().
     */
    private var dataClient: IConnectionManager? = null

    /**
     * This is replaced by each command send, which first closes the previous connection.
     */
    private var cmdClient: IConnectionManager? = null

    /**
     * This is read only in connect(). A value other than 6600 suppresses the status 1 report,
     * while the socket still targets dataAddress.
     */
    private var mPort: Int = 6600

    /**
     * This refers to the same singleton that connect() resets through DataBuffer.instance.init().
     */
    private var dataBuffer: DataBuffer = DataBuffer.instance

    private val cmdAddress = SocketAddress(Constant.MODULE_HOST, 6601)

    private val dataAddress = SocketAddress(Constant.MODULE_HOST, 6600)

    /**
     * Registers this client's listener with the shared splitter, so packets it assembles reach the
     * same listener as status changes.
     */
    init {
        SubPackageOnce.instance.setListener(listener)
        EasySocket.getInstance().setDebug(false)
    }

    override fun connect() {
        LogUtils.d("${Common.now()} SocketClient connect, port: $mPort")
        // An already-connected client returns here without resetting the buffer or the splitter.
        if (isConnected) {
            return
        }

        // The shared buffer is reset and the splitter type set to 0 before a new session, so bytes
        // left over from an earlier session are not parsed into it.
        DataBuffer.instance.init()
        SubPackageOnce.instance.setType(0)
        isRetry = false
        // Clearing the flag lets this connect proceed, and lets sendData reconnect again after an
        // earlier disconnect().
        isDisconnecting = false

        if (mPort == 6600) {
            listener.onClientStatusConnectChanged(1)
        }

        // The connection is built on the IO dispatcher, so connect() returns before the socket
        // opens. isConnected becomes true later, in onSocketConnSuccess.
        scope.launch(Dispatchers.IO) {
            // A disconnect() made before this runs wins, so no connection is made.
            if (isDisconnecting) return@launch
            // Requests time out after 3000 ms. Incoming data is framed by myProtocol.
            val dataOption =
                EasySocketOptions.Builder()
                    .setSocketAddress(dataAddress)
                    .setReaderProtocol(myProtocol) //根据自己的业务制定拆包规则
                    .setOpenRequestTimeout(true)
                    .setRequestTimeout(3000L)
                    .build()

            //创建默认连接
            dataClient =
                EasySocket.getInstance()
                    .createConnection(dataOption, Utils.getApp())
                    .getDefconnection()

            //订阅事件
            dataClient?.subscribeSocketAction(dataListener)
        }
    }

    /**
     * runBlocking holds the calling thread for the whole send: at least 150 ms for a command, and
     * about 50 ms per chunk for long data packets.
     */
    override fun sendData(data: ByteArray, isCmd: Boolean): Boolean {
        LogUtils.i("${Common.now()} SendData $isCmd : ${data.toHexString()}")

        // A command counts as sent once its connection has been queued, whatever happens to it
        // afterwards.
        var sent = isCmd
        runBlocking {
            if (isCmd) {
                // Each command gets fresh options and its own connection to cmdAddress, framed by
                // cmdProtocol.
                val cmdOption =
                    EasySocketOptions.Builder()
                        .setSocketAddress(cmdAddress)
                        .setReaderProtocol(cmdProtocol)
                        .setOpenRequestTimeout(true)
                        .setRequestTimeout(3000L)
                        .build()

                // The last command's connection is closed before this command opens its own.
                cmdClient?.disconnect(false)
                cmdClient =
                    EasySocket.getInstance()
                        .createSpecifyConnection(cmdOption, Utils.getApp())
                // 连接成功后再发送命令
                cmdClient?.subscribeSocketAction(object : ISocketActionListener {
                    public override fun onSocketConnSuccess(socketAddress: SocketAddress?) {
                        LogUtils.d("${Common.now()} address: ${socketAddress?.port} onSocketConnSuccess")
                        // The captured bytes are written only after the connect succeeds, through
                        // a connection looked up by IP alone.
                        EasySocket.getInstance().getConnection(socketAddress?.ip)?.upBytes(data)
                    }

                    // Failure and disconnect are only logged here, and sendData's result does not
                    // change.
                    public override fun onSocketConnFail(socketAddress: SocketAddress?, isNeedReconnect: Boolean) {
                        LogUtils.d("${Common.now()} address: ${socketAddress?.port} isNeedReconnect: $isNeedReconnect onSocketConnFail")
                    }

                    public override fun onSocketDisconnect(socketAddress: SocketAddress?, isNeedReconnect: Boolean) {
                        LogUtils.d("${Common.now()} address: ${socketAddress?.port} isNeedReconnect: $isNeedReconnect onSocketDisconnect")
                    }

                    // Responses are routed exactly as in dataListener, so replies on 6601 land in
                    // the command buffer.
                    public override fun onSocketResponse(socketAddress: SocketAddress?, readData: ByteArray?) {
                        LogUtils.v("${Common.now()} address: ${socketAddress?.port} onSocketResponse readData: ${readData?.toHexString()}")

                        if (socketAddress == null) {
                            return
                        }

                        if (socketAddress.port == 6600) {
                            readData?.let {
                                dataBuffer.append(it)
                            }

                            while (SubPackageOnce.instance.subWiFiData()) {

                            }
                        } else {
                            readData?.let {
                                dataBuffer.appendCmd(it)
                            }

                            while (SubPackageOnce.instance.subWiFi()) {

                            }
                        }
                    }

                    public override fun onSocketResponse(socketAddress: SocketAddress?, readData: OriginReadData?) {
                    }

                    public override fun onSocketResponse(socketAddress: SocketAddress?, readData: String?) {
                    }
                })
                // The fixed wait gives the connection time to open. sendData returns without
                // knowing whether the command was written.
                delay(150) //暂定一个等待时间
            } else {
                // Data packets are skipped while not connected, and sent stays false.
                if (dataClient != null && isConnected) {
                    try {
                        // A payload of up to 150 bytes goes out whole. Example: 400 bytes gives
                        // subIndex 100 and subCount 2 + 1 = 3, so chunks of 150, 150 and 100 are
                        // sent. 300 bytes gives subIndex 0 and subCount 2.
                        if (data.size > 150) { //分包发送
                            val subIndex = data.size.rem(150)
                            val subCount = data.size.div(150) + if (subIndex > 0) 1 else 0
                            var offset = 0

                            for (index in 0 until subCount) {
                                val subLength = if (index == subCount - 1 && subIndex > 0) subIndex else 150

                                dataClient?.upBytes(data.copyOfRange(offset, offset + subLength))
                                offset += subLength
                                try {
                                    // The 50 ms pause follows every chunk, including the last, and
                                    // blocks the thread.
                                    Thread.sleep(50)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            dataClient?.upBytes(data)

                        }
                        // This is reached only if every upBytes call returned without throwing.
                        sent = true
                    } catch (e: Exception) {
                        // When a write throws, the data connection is reopened unless disconnect()
                        // is in progress. Either way sent stays false.
                        if (!isDisconnecting) { //不是主动断开立刻重连
                            dataClient?.connect()

                            delay(150) //暂定一个等待时间
                        }
                    }
                }
            }
        }

        // True for commands. For data packets, true only when the bytes were handed to the connection.
        return sent
    }

    override fun setDevice(connect: BleConnect) {
        super<BaseClient>.setDevice(connect)
    }

    override fun scan(enable: Boolean) {
        super<BaseClient>.scan(enable)
    }

    /**
     * Only connect()'s choice to report status 1 depends on this value.
     */
    override fun setPort(port: Int) {
        this.mPort = port
    }

    private var isRetry: Boolean = false

    /**
     * Set by disconnect() and cleared by connect(). It is read by connect's coroutine and by
     * sendData's error path.
     */
    private var isDisconnecting: Boolean = false

    override fun disconnect() {
        try {
            LogUtils.e("${Common.now()} disconnect")
            // Flags are cleared before the connection is destroyed, so a concurrent data send sees
            // a disconnected client. cmdClient is left as it is.
            isConnected = false
            isDisconnecting = true
            EasySocket.getInstance().destroyConnection()
            dataClient = null
        } catch (e: Exception) {
            // The error is only logged, and the flags already changed stay changed.
            LogUtils.e("disconnect error: $e")
        }
    }

    override fun resend(bytes: ByteArray): Boolean {
        return super.resend(bytes)
    }

    override var isNeedReconnect: Boolean = true

    /**
     * Each read builds a new Job, so coroutines launched on this context share no parent that
     * could cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO
}
