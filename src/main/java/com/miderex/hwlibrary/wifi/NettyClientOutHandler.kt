/*
 * Logs outgoing ByteArray messages as hex and then passes every write on unchanged, whatever its
 * type.
 */
package com.miderex.hwlibrary.wifi

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.ext.toHexString
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelOutboundHandlerAdapter
import io.netty.channel.ChannelPromise

class NettyClientOutHandler : ChannelOutboundHandlerAdapter() {

    override fun write(ctx: ChannelHandlerContext, msg: Any, promise: ChannelPromise) {
        if (msg is ByteArray) LogUtils.e("Netty send: ${msg.toHexString()}")
        super.write(ctx, msg, promise)
    }
}
