/*
 * Stand-in for EasyBLE's requests: RequestBuilderFactory makes a builder per kind of request,
 * build() gives the Request, and execute(connection) queues it on that connection, which runs its
 * requests one at a time, the higher priority first. WriteOptions splits a write into packages.
 */
package cn.wandersnail.ble

import java.util.UUID

enum class RequestType {
    WRITE_CHARACTERISTIC,
    SET_NOTIFICATION,
    CHANGE_MTU
}

class Request internal constructor(
    val type: RequestType,
    val service: UUID?,
    val characteristic: UUID?,
    internal val value: ByteArray?,
    internal val enable: Boolean,
    internal val mtu: Int,
    internal val priority: Int,
    internal val writeOptions: WriteOptions?
) {
    /**
     * Does nothing without a connection; fails at once (onRequestFailed) when the link is down.
     */
    fun execute(connection: Connection?) {
        connection?.execute(this)
    }

    companion object {
        const val FAIL_TYPE_NOT_CONNECTED = 1
        const val FAIL_TYPE_NOT_FOUND = 2
        const val FAIL_TYPE_GATT = 3
        const val FAIL_TYPE_TIMEOUT = 4
    }
}

class RequestBuilder internal constructor(
    private val type: RequestType,
    private val service: UUID? = null,
    private val characteristic: UUID? = null,
    private val value: ByteArray? = null,
    private val enable: Boolean = false,
    private val mtu: Int = 0
) {
    private var priority = 0
    private var writeOptions: WriteOptions? = null

    fun setPriority(priority: Int) = apply { this.priority = priority }

    fun setWriteOptions(options: WriteOptions) = apply { writeOptions = options }

    fun build() = Request(type, service, characteristic, value, enable, mtu, priority, writeOptions)
}

class RequestBuilderFactory {
    fun getWriteCharacteristicBuilder(service: UUID, characteristic: UUID, value: ByteArray) =
        RequestBuilder(RequestType.WRITE_CHARACTERISTIC, service, characteristic, value)

    fun getSetNotificationBuilder(service: UUID, characteristic: UUID, enable: Boolean) =
        RequestBuilder(RequestType.SET_NOTIFICATION, service, characteristic, enable = enable)

    fun getChangeMtuBuilder(mtu: Int) = RequestBuilder(RequestType.CHANGE_MTU, mtu = mtu)
}

/**
 * Without options a write goes in packages of MTU - 3 bytes, with the characteristic's own write
 * type and no delay.
 */
class WriteOptions private constructor(
    internal val packageSize: Int,
    internal val packageWriteDelayMillis: Int,
    internal val writeType: Int?
) {
    class Builder {
        private var packageSize = 0
        private var packageWriteDelayMillis = 0
        private var writeType: Int? = null

        /**
         * 0 or less keeps MTU - 3.
         */
        fun setPackageSize(size: Int) = apply { packageSize = size }

        fun setPackageWriteDelayMillis(millis: Int) = apply { packageWriteDelayMillis = millis }

        /**
         * A BluetoothGattCharacteristic.WRITE_TYPE_ value.
         */
        fun setWriteType(type: Int) = apply { writeType = type }

        fun build() = WriteOptions(packageSize, packageWriteDelayMillis, writeType)
    }
}
