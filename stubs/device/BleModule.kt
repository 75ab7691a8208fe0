/*
 * Stand-in for the BLE link module and the ESC behind it, as the app meets them over GATT (hardware, not
 * code of this project). Two services, each with a characteristic the app writes (TX) and one that
 * notifies it (RX): commands on 0000F2F0 (TX F2F1, RX F2F2), data on 0000F1F0 (TX F1F1, RX F1F2).
 * - Commands are the module's AT text: `AT+PWD[pwd]` checks the password it keeps (`OK+PWD:Y` or
 *   `OK+PWD:N`); `AT+NAME[name]`, `AT+PWDM[pwd]` and `AT+BAUD[D|G]` set its name, password and baud
 *   (`OK+NAME[name]`, `OK+PWDM[pwd]`, `OK+BAUD[x]`); anything else `ERR+AT`.
 * - Data is the RC register protocol, open only after a good password: frames to the module itself
 *   (Constant.ADDR_BLE) are answered by its own EscDevice part (its info in its register map, its
 *   firmware update, its record files), the rest by the ESC
 *   (EscDevice, the same register map as over Wi-Fi).
 * Started with the model PROGRAMECARD it plays the programme card, whose EscDevice part also takes
 * the card's database update (`registers.database`, LcdDatabase.kt).
 * Replies leave through `notify(rx characteristic, bytes)`, which the host wires to the app's GATT
 * callback (in the tests, over Robolectric's Bluetooth shadows: BleShadows).
 */
package device

import com.miderex.hwlibrary.help.Constant
import java.util.UUID

class BleModule(
    var name: String,
    var pwd: String,
    val esc: EscDevice,
    model: String = "BLE-LINK",
    hardware: String = "BLE_V1",
    firmware: String = "V1.0.0"
) {
    companion object {
        val SERVICE_DATA: UUID = UUID.fromString("0000F1F0-0000-1000-8000-00805F9B34FB")
        val DATA_TX: UUID = UUID.fromString("0000F1F1-0000-1000-8000-00805F9B34FB")
        val DATA_RX: UUID = UUID.fromString("0000F1F2-0000-1000-8000-00805F9B34FB")
        val SERVICE_CMD: UUID = UUID.fromString("0000F2F0-0000-1000-8000-00805F9B34FB")
        val CMD_TX: UUID = UUID.fromString("0000F2F1-0000-1000-8000-00805F9B34FB")
        val CMD_RX: UUID = UUID.fromString("0000F2F2-0000-1000-8000-00805F9B34FB")

        // bytes in one notification
        const val CHUNK = 244
    }

    /** the baud code last set (D or G) */
    var baud = 'D'
    var notify: (UUID, ByteArray) -> Unit = { _, _ -> }

    // the module itself at its bus address: its registers (its info), firmware update and record files
    val registers = EscDevice(model, hardware, firmware, address = Constant.ADDR_BLE)
    private var unlocked = false
    private var pending = ByteArray(0)

    /** a new link: the password is asked again */
    fun connected() {
        unlocked = false
        pending = ByteArray(0)
    }

    /** the app wrote value to the characteristic uuid */
    fun write(uuid: UUID, value: ByteArray) {
        when (uuid) {
            CMD_TX -> notify(CMD_RX, command(String(value, Charsets.US_ASCII)).toByteArray(Charsets.US_ASCII))
            DATA_TX -> if (unlocked) data(value)
        }
    }

    private fun command(text: String): String {
        val arg = text.substringAfter('[', "").substringBeforeLast(']', "")
        return when {
            text.startsWith("AT+PWD[") -> {
                unlocked = arg == pwd
                if (unlocked) "OK+PWD:Y" else "OK+PWD:N"
            }
            text.startsWith("AT+PWDM[") -> "OK+PWDM[$arg]".also { pwd = arg }
            text.startsWith("AT+NAME[") -> "OK+NAME[$arg]".also { name = arg }
            text.startsWith("AT+BAUD[") && arg.length == 1 -> "OK+BAUD[$arg]".also { baud = arg[0] }
            else -> "ERR+AT"
        }
    }

    private fun data(value: ByteArray) {
        pending += value
        while (pending.isNotEmpty()) {
            val size = esc.frameSize(pending) ?: return
            if (size == 0) {
                pending = pending.copyOfRange(1, pending.size)
                continue
            }
            if (pending.size < size) return
            val frame = pending.copyOf(size)
            pending = pending.copyOfRange(size, pending.size)
            val reply = if (frame[0] == Constant.ADDR_BLE) registers.answerEsc(frame) else esc.answerEsc(frame)
            reply?.let { r -> for (i in r.indices step CHUNK) notify(DATA_RX, r.copyOfRange(i, minOf(r.size, i + CHUNK))) }
        }
    }
}
