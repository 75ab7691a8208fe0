/*
 * Stand-in for OkSocket's OriginalData: one frame as the reader cut it, header and body apart.
 */
package com.xuhao.didi.core.pojo

class OriginalData(val headBytes: ByteArray, val bodyBytes: ByteArray)
