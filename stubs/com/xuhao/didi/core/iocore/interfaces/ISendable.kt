/*
 * Stand-in for OkSocket's ISendable and IPulseSendable: what a connection writes, as bytes.
 */
package com.xuhao.didi.core.iocore.interfaces

fun interface ISendable {
    fun parse(): ByteArray
}

interface IPulseSendable : ISendable
