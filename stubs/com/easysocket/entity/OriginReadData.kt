/*
 * Stand-in for EasySocket's OriginReadData: one frame as the reader cut it, header and body apart.
 */
package com.easysocket.entity

class OriginReadData(val headerData: ByteArray, val bodyData: ByteArray)
