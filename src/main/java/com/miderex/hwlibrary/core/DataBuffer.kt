package com.miderex.hwlibrary.core

/**
 * The receive buffers the clients fill and SubPackageOnce cuts frames from: one for the data
 * channel and one for the command channel. The clients append from their own threads, so every
 * access holds the instance lock.
 */
class DataBuffer {
    companion object {
        val instance: DataBuffer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DataBuffer()
        }

        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    private var data = ByteArray(0)
    private var cmd = ByteArray(0)

    /**
     * A copy of the buffered data bytes, dataSize long.
     */
    val allData: ByteArray
        @Synchronized get() = data.copyOf()
    val dataSize: Int
        @Synchronized get() = data.size
    val allCmd: ByteArray
        @Synchronized get() = cmd.copyOf()
    val cmdSize: Int
        @Synchronized get() = cmd.size

    /**
     * Empties both buffers, for a new connection.
     */
    @Synchronized
    fun init() {
        data = ByteArray(0)
        cmd = ByteArray(0)
    }

    @Synchronized
    fun append(bytes: ByteArray) {
        data += bytes
    }

    @Synchronized
    fun appendCmd(bytes: ByteArray) {
        cmd += bytes
    }

    /**
     * Drops n bytes from the head of the data buffer. lead is the head byte the caller read from
     * its copy: if the head has changed since (init), nothing is dropped.
     */
    @Synchronized
    fun release(lead: Byte, n: Int) {
        if (data.isNotEmpty() && data[0] == lead) data = data.copyOfRange(n.coerceIn(0, data.size), data.size)
    }

    @Synchronized
    fun releaseCmd(n: Int) {
        cmd = cmd.copyOfRange(n.coerceIn(0, cmd.size), cmd.size)
    }

    /**
     * Removes and returns the first n bytes of the data buffer (all of them if fewer are held).
     */
    @Synchronized
    fun take(n: Int): ByteArray {
        val head = data.copyOf(n.coerceIn(0, data.size))
        data = data.copyOfRange(head.size, data.size)
        return head
    }

    @Synchronized
    fun takeCmd(n: Int): ByteArray {
        val head = cmd.copyOf(n.coerceIn(0, cmd.size))
        cmd = cmd.copyOfRange(head.size, cmd.size)
        return head
    }
}
