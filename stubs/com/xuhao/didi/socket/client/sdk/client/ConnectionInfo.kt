/*
 * Stand-in for OkSocket's ConnectionInfo: the host and port a connection dials.
 */
package com.xuhao.didi.socket.client.sdk.client

class ConnectionInfo(val ip: String, val port: Int)
