/*
 * Receives the bytes from both sockets and routes each read by the channel's remote port. Port
 * 6600 data goes to DataBuffer.append and SubPackageOnce.subWiFiData, and port 6601 data goes to
 * appendCmd and subWiFi. It also asks NettyClient to redial when a channel goes inactive, and it
 * answers idle events by sending a single zero byte.
 */
package com.miderex.hwlibrary.wifi

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.timeout.IdleState
import io.netty.handler.timeout.IdleStateEvent
import java.net.InetSocketAddress

class NettyClientInHandler(private val client: NettyClient) : SimpleChannelInboundHandler<ByteBuf>() {

    private val dataBuffer: DataBuffer = DataBuffer.instance

    override fun channelActive(ctx: ChannelHandlerContext) {
        super.channelActive(ctx)
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
        // Without a remote address there is no port to redial, so the reconnect is skipped.
        val address = ctx.channel()?.remoteAddress() as InetSocketAddress?
        if (address != null) {
            // isInactive=true is needed because nothing clears isConnected when a channel drops.
            client.reconnect(address.port, true)
        }
        super.channelInactive(ctx)
    }

    override fun userEventTriggered(ctx: ChannelHandlerContext?, evt: Any?) {
        LogUtils.e("userEventTriggered : $evt")
        super.userEventTriggered(ctx, evt)
        when (evt) {
            is IdleStateEvent -> {
                when {
                    evt.state() == IdleState.READER_IDLE
                            || evt.state() == IdleState.WRITER_IDLE -> {
                        // A one-byte zero payload, sent through sendData's default channel choice.
                        client.sendData(byteArrayOf(0x00))
                    }
                    evt.state() == IdleState.ALL_IDLE -> {
                        LogUtils.e("IdleState.ALL_IDLE")
                        client.sendData(byteArrayOf(0x00))
                    }

                    else -> {
                        LogUtils.e("IdleState = ${evt.state()}")
                    }
                }
            }
        }
    }

    override fun messageReceived(ctx: ChannelHandlerContext?, msg: ByteBuf?) {
        Common.ifNotNull(ctx, msg) { c: ChannelHandlerContext, m: ByteBuf ->
            (c.channel().remoteAddress() as InetSocketAddress).let {
                if (it.port == 6600) {
                    // Copies out and consumes the readable bytes. SimpleChannelInboundHandler
                    // releases msg after this method returns.
                    val bs = ByteArray(m.readableBytes()).also { b -> m.readBytes(b) }
                    LogUtils.e("${Common.now()} messageReceived : ${it.port} : ${bs.toHexString()}")
                    dataBuffer.append(bs)
                    //多次处理数据，防止TCP粘包分包问题
                    var flag: Boolean
                    // Repeats until subWiFiData returns false, so every complete frame in the
                    // buffer is handled on this read.
                    do {
                        flag = SubPackageOnce.instance.subWiFiData()
                    } while (flag)
                } else if (it.port == 6601) {
                    val bs = ByteArray(m.readableBytes()).also { b -> m.readBytes(b) }
                    LogUtils.e("${Common.now()} messageReceived : ${it.port} : ${bs.toHexString()}")
                    // Command bytes go into a separate buffer and parser from the data stream, so
                    // frames from the two ports never mix.
                    dataBuffer.appendCmd(bs)
                    var flag: Boolean
                    do {
                        flag = SubPackageOnce.instance.subWiFi()
                    } while (flag)
                } else {
                    LogUtils.e("${Common.now()} messageReceived ${it.port}")
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun exceptionCaught(ctx: ChannelHandlerContext?, cause: Throwable?) {
        LogUtils.e("exceptionCaught")
        cause?.printStackTrace()
        // Closing the channel leads to channelInactive, which starts the redial.
        ctx?.close()
    }
}
