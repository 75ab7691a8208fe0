/*
 * Stand-in for the heaton BLE library's UuidUtils.
 */
package cn.com.heaton.blelibrary.ble.utils

object UuidUtils {
    /**
     * Puts a 16-bit UUID ("180d") into the Bluetooth base UUID:
     * "0000180d-0000-1000-8000-00805f9b34fb". An empty string gives
     * "0000-0000-1000-8000-00805f9b34fb", which UUID.fromString reads as the base UUID itself.
     */
    @JvmStatic
    fun uuid16To128(uuid16: String): String = "0000$uuid16-0000-1000-8000-00805f9b34fb"
}
