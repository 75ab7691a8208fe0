/*
 * Stand-in for EasySocket's SocketAddress: the host and port a connection dials.
 */
package com.easysocket.entity

class SocketAddress(val ip: String, val port: Int)
