/*
 * Keeps two TCP connections to Constant.MODULE_HOST through one Netty Bootstrap on a single-thread
 * NIO event loop, and reports status changes through the ClientListener. connect launches an IO
 * coroutine that dials the data port and then the command port. connectServer blocks on each dial
 * and stores the resulting Channel. When a channel goes inactive, NettyClientInHandler calls
 * reconnect, which sleeps and redials until disconnect clears isNeedReconnect or reconnectNum runs
 * out. sendData writes raw bytes to one of the two channels and waits for the write to finish.
 */
package com.miderex.hwlibrary.wifi

import android.os.SystemClock
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import java.net.InetSocketAddress
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Connects to the module's host (Constant.MODULE_HOST) on two ports. Port 6600 becomes
 * dataChannel and 6601 becomes cmdChannel. isConnected follows only the 6600 channel.
 */
class NettyClient(val scope: CoroutineScope, private var listener: ClientListener) : BaseClient {

    /**
     * Set true only by a successful 6600 dial. Set false only by disconnect or a failed 6600 dial,
     * so a dropped channel leaves it true.
     */
    override var isConnected: Boolean = false
    private val bootstrap: Bootstrap = Bootstrap()
    private var group: EventLoopGroup = NioEventLoopGroup(1)
    private var mPort = 6600
    //重连时间
    private var reconnectIntervalTime: Long = 500
    // 重连次数
    private var reconnectNum = 3
    // 是否需要重连
    override var isNeedReconnect: Boolean = true
    private var cmdChannel: Channel? = null
    private var dataChannel: Channel? = null
    /**
     * Each read builds a fresh Job, so work launched on this context has no shared parent to
     * cancel it with.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    /**
     * Set by reconnect and cleared by connect, so status 2 is raised only for the first successful
     * 6600 dial after connect.
     */
    private var isRetry: Boolean = false


    /**
     * Each new channel gets its own pipeline with the logging out-handler and an in-handler that
     * points back to this client.
     */
    init {
        // The shared parser gets the listener before any bytes can arrive.
        SubPackageOnce.instance.setListener(listener)
        bootstrap.group(group)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 20000)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .channel(NioSocketChannel::class.java)
                .handler(object : ChannelInitializer<SocketChannel>() {
                    override fun initChannel(ch: SocketChannel?) {
                        ch?.pipeline()?.addLast("Out", NettyClientOutHandler())
                        ch?.pipeline()?.addLast("In", NettyClientInHandler(this@NettyClient))
                    }
                })
    }

    override fun connect() {
        LogUtils.e(Common.now() + " NettyClient connect, port: $mPort")
        if (isConnected) {
            return
        }
        // Done before any dial, so stale bytes from an earlier session are not parsed together
        // with new ones.
        DataBuffer.instance.init()
        SubPackageOnce.instance.type = 0
        isRetry = false
        if (mPort == 6600) {
            listener.onClientStatusConnectChanged(1)
        }
        isNeedReconnect = true
        scope.launch(Dispatchers.IO) {
            // A disconnect that runs before the coroutine starts cancels the dial.
            if (!isNeedReconnect) return@launch
            // Integer.MAX_VALUE replaces the initial 3, so retries stop only when isNeedReconnect
            // is cleared. 6600 is dialled first, then the command port; mPort only selects the
            // failure status.
            reconnectNum = Integer.MAX_VALUE
            connectServer(6600)
            // connectServer blocks until the 6600 attempt completes, so the command port is
            // dialled only afterwards. isInactive=true lets it past the isConnected guard, which
            // the 6600 success has just set.
            if (isNeedReconnect) connectServer(6601, true)
        }
    }

    private fun connectServer(port: Int, isInactive: Boolean = false) {
        // The lock is the class object, so dials are serialized across every NettyClient instance.
        synchronized(NettyClient::class.java) {
            if (!isConnected || isInactive) {
                try {
                    // sync() blocks the caller until the attempt finishes. If the attempt fails it
                    // rethrows the cause, which the catches below only print.
                    bootstrap.connect(Constant.MODULE_HOST, port).addListener(object : ChannelFutureListener {
                        override fun operationComplete(channelFuture: ChannelFuture?) {
                            val address =
                                    (channelFuture?.channel()?.remoteAddress() as InetSocketAddress?)
                            if (channelFuture?.isSuccess == true) {
                                if (address?.port == 6600) {
                                    isConnected = true
                                    dataChannel = channelFuture.channel()
                                    if (!isRetry) {
                                        listener.onClientStatusConnectChanged(2)
                                    }
                                } else if (address?.port == 6601) {
                                    cmdChannel = channelFuture.channel()
                                }
                            } else {
                                LogUtils.e("netty $port 连接失败")
                                // A channel that never connected has no remote address, so the
                                // dialled port decides: only a failed 6600 attempt is reported.
                                // Status 4 needs a changed mPort; otherwise 3.
                                if (port == 6600) {
                                    isConnected = false
                                    listener.onClientStatusConnectChanged(
                                            if (mPort != 6600) 4 else 3
                                    )
                                }
                            }
                        }
                    }).sync()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

     /**
      * Called with isInactive=true by the in-handler so that a dropped channel can be redialled
      * while isConnected is still true. Example: if reconnectNum is 1, it drops to 0, the second
      * check fails and no dial is made. The initial 3 therefore allows at most two dials.
      */
     fun reconnect(port: Int, isInactive: Boolean = false) {
        if (isNeedReconnect && reconnectNum > 0 && (!isConnected || isInactive)) {
            reconnectNum--
            isRetry = true
            // Blocks the calling thread for 500 ms. For calls from channelInactive, that thread is
            // the channel's event loop.
            SystemClock.sleep(reconnectIntervalTime)
            // Checked again after the sleep, so a disconnect during the wait stops the redial.
            if (isNeedReconnect && reconnectNum > 0
                    && (!isConnected || isInactive)) {
                connectServer(port, isInactive)
            }
        }
    }

    override fun disconnect() {
        LogUtils.e(Common.now() + " disconnect")
        isConnected = false
        // Cleared before the channels are closed, so the channelInactive events that the close
        // raises make reconnect return without dialling.
        isNeedReconnect = false
        if (this.cmdChannel?.isOpen == true) this.cmdChannel?.close()
        if (this.dataChannel?.isOpen == true) this.dataChannel?.close()
    }

    override fun setPort(port: Int) {
        // Has no effect on which ports are dialled. It only decides whether connect raises status
        // 1, and whether a failed 6600 dial reports 4 or 3.
        mPort = port
    }

    /**
     * Both branches require isConnected, which follows only the data channel. It returns true once
     * the write completes, whether or not the write succeeded, and returns false when the channel
     * is missing or the client is not connected.
     */
    override fun sendData(data: ByteArray, isCmd: Boolean): Boolean {
        if (isCmd) {
            if (this.cmdChannel != null && isConnected) {
                val buf = this.cmdChannel?.alloc()?.buffer(data.size)
                buf?.writeBytes(data)
                this.cmdChannel?.writeAndFlush(buf)?.awaitUninterruptibly()
                return true
            }
        } else {
            if (this.dataChannel != null && isConnected) {
                val buf = this.dataChannel?.alloc()?.buffer(data.size)
                buf?.writeBytes(data)
                this.dataChannel?.writeAndFlush(buf)?.awaitUninterruptibly()
                return true
            }
        }
        return false
    }

    /**
     * These three overrides only forward to the BaseClient defaults.
     */
    override fun resend(bs: ByteArray): Boolean {
        return super.resend(bs)
    }

    override fun scan(enable: Boolean) {
        super.scan(enable)
    }

    override fun setDevice(connect: BleConnect) {
        super.setDevice(connect)
    }
}
