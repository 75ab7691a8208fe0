/*
 * Stand-in for EasyBLE's EventObserver: connection, request and adapter events, called on the main
 * thread. Each method does nothing until overridden.
 */
package cn.wandersnail.ble

import java.util.UUID

interface EventObserver {
    /**
     * state is a BluetoothAdapter.STATE_ value.
     */
    fun onBluetoothAdapterStateChanged(state: Int) {}

    fun onConnectionStateChanged(device: Device) {}

    /**
     * failType: 1 the connection gave up retrying, 2 the system could not make a GATT connection.
     */
    fun onConnectFailed(device: Device, failType: Int) {}

    /**
     * type: 1 the link did not come up in time, 2 the services were not discovered in time.
     */
    fun onConnectTimeout(device: Device, type: Int) {}

    fun onMtuChanged(request: Request, mtu: Int) {}

    fun onNotificationChanged(request: Request, isEnabled: Boolean) {}

    /**
     * failType is one of Request's FAIL_TYPE_ values; gattStatus is -1 where the device gave none;
     * value holds the bytes of a write.
     */
    fun onRequestFailed(request: Request, failType: Int, gattStatus: Int, value: Any?) {}

    fun onCharacteristicWrite(request: Request, value: ByteArray) {}

    fun onCharacteristicChanged(device: Device, service: UUID, characteristic: UUID, value: ByteArray) {}
}
