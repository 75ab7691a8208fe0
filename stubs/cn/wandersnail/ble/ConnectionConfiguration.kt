/*
 * Stand-in for EasyBLE's ConnectionConfiguration: timeouts and reconnection of one connection.
 */
package cn.wandersnail.ble

import androidx.core.util.Pair

class ConnectionConfiguration {
    internal var connectTimeout = 10000
    internal var requestTimeout = 3000
    internal var discoverServicesDelay = 600
    internal var autoReconnect = true
    internal var reconnectIntervals: List<Pair<Int, Int>?> = emptyList()
    internal var reconnectImmediatelyMax = 3
    internal var tryReconnectMax = 10

    /**
     * Time for the link to come up and its services to be discovered.
     */
    fun setConnectTimeoutMillis(millis: Int) = apply { connectTimeout = millis }

    /**
     * Time a request waits for the device's answer before it fails.
     */
    fun setRequestTimeoutMillis(millis: Int) = apply { requestTimeout = millis }

    fun setDiscoverServicesDelayMillis(millis: Int) = apply { discoverServicesDelay = millis }

    /**
     * Whether a failed attempt or a dropped link is retried.
     */
    fun setAutoReconnect(enable: Boolean) = apply { autoReconnect = enable }

    /**
     * Pairs (tries, millis): once the delayed retries have reached tries, each waits millis.
     */
    fun setScanIntervalPairsInAutoReconnection(pairs: List<Pair<Int, Int>?>) = apply { reconnectIntervals = pairs }

    /**
     * Retries made at once, before the delayed ones.
     */
    fun setReconnectImmediatelyMaxTimes(times: Int) = apply { reconnectImmediatelyMax = times }

    /**
     * Delayed retries, after the immediate ones.
     */
    fun setTryReconnectMaxTimes(times: Int) = apply { tryReconnectMax = times }
}
