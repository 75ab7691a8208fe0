/*
 * Stand-in for the device the app drives over Wi-Fi: the link module and one ESC behind it (hardware,
 * not code of this project). A TCP server on this machine (loopback):
 * - the data port (6600) plays the ESC in the RC register protocol: requests `01 FE 04 func ...`,
 *   replies `FE 01 04 func ...`, CRC-16/MODBUS low byte first. It keeps a register map (16-bit
 *   registers) that reads (0x03) return and writes (0x06, 0x10, 0x17) change; the info the app reads
 *   (model, hardware, firmware) lives in that map at Constant.ADDR_INFO, as zero-ended text; the
 *   parameter block from Constant.ADDR_ESC_M_PARAMS_S starts at its factory values, to which a
 *   single write (0x06) to Constant.ADDR_ESC_FACTORY brings it back.
 *   Before each read, Telemetry writes the live values and peaks into the map. The record files it
 *   keeps (EscRecords.kt) answer the read/write frames at the record addresses; the programme card's
 *   database (LcdDatabase.kt) takes the file frames ('C', 'D') and the writes at its file addresses.
 *   A function (the request's byte 3) can be left unanswered (silent) or refused with an error code
 *   (refused), as by a controller that lacks it or fails at it: the error frame `FE 01 04 efunc
 *   addr(2) code crc(2)`, efunc the function with its high bit set (Constant.FUNC_ERR_*; the fault
 *   reads, as reads, Constant.FUNC_ERR_READ).
 *   Given an HBUS id, the ESC speaks HBUS on the data port instead: SLIP-framed `len addr funcL funcH
 *   data crcL crcH`, its replies from sender type 1. It announces itself with a telemetry frame
 *   (Constant.FUNC_DEVICE_TD_2, no values) when the app connects, as an ESC on the bus sends telemetry
 *   unasked, and answers the info request (Constant.FUNC_INFO_ALL_ESC, the same zero-ended text) and
 *   the handshake (Constant.FUNC_II_HAND).
 * - the command port (6601) plays the module's 0x55 commands: set name and password (0x01), version
 *   (0x05), read and set baud (0x06, 0x07); replies `55 cmd len(2) payload crc(2, high byte first)`.
 * Start it from code (`EscDevice(...).start()`, `stop()`) or from one command (see `main`).
 */
package device

import com.miderex.hwlibrary.help.CRC16
import com.miderex.hwlibrary.help.Constant
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class EscDevice(
    model: String,
    hardware: String,
    firmware: String,
    private val dataPort: Int = Constant.PORT_DATA,
    private val cmdPort: Int = Constant.PORT_CMD,
    // any loopback address serves (127.0.0.0/8), so runs side by side need not share the ports
    private val host: InetAddress = InetAddress.getLoopbackAddress(),
    // the bus address it answers to: the ESC, or the BLE module itself (BleModule.kt)
    private val address: Byte = Constant.ADDR_ESC,
    // the HBUS id it answers to; null: it speaks the RC protocol
    private val hbusId: Int? = null
) {
    private val registers = HashMap<Int, Int>()
    private val servers = mutableListOf<ServerSocket>()
    private val sockets = mutableListOf<Socket>()
    private val telemetry = Telemetry(this)

    // the controller's fault memory (EscFaults.kt) and firmware update (EscFirmware.kt)
    val faults = EscFaults()
    val firmware = EscFirmware(this)
    // the record files it keeps (EscRecords.kt)
    val records = EscRecords(this, telemetry)
    // the programme card's database (LcdDatabase.kt)
    val database = LcdDatabase(this)

    // functions it leaves unanswered, and functions it refuses with their error code
    val silent: MutableSet<Byte> = ConcurrentHashMap.newKeySet()
    val refused = ConcurrentHashMap<Byte, Int>()

    // the module's own settings
    var name = "HW-WIFI"
    var pwd = ""
    var baud = 0
    var version = "V1.0.0"

    init {
        setInfo(model, hardware, firmware)
        factoryReset()
    }

    /** the parameter block back to its factory values (EscParams.kt) */
    fun factoryReset() = write(Constant.ADDR_ESC_M_PARAMS_S, factoryParams())

    fun setInfo(model: String, hardware: String, firmware: String) =
        write(Constant.ADDR_INFO and 0xffff, "$model\u0000$hardware\u0000$firmware\u0000".toByteArray(Charsets.US_ASCII))

    /** count registers from addr, high byte first; unset registers read 0 */
    fun read(addr: Int, count: Int): ByteArray = synchronized(registers) {
        ByteArray(count * 2) { i -> (registers[addr + i / 2] ?: 0).shr(if (i % 2 == 0) 8 else 0).toByte() }
    }

    fun write(addr: Int, bytes: ByteArray) = synchronized(registers) {
        for (i in bytes.indices step 2) {
            registers[addr + i / 2] = (bytes[i].toInt() and 0xff shl 8) or (bytes.getOrElse(i + 1) { 0 }.toInt() and 0xff)
        }
    }

    fun start(): EscDevice {
        listen(dataPort, hbusId?.let { hbus(Constant.FUNC_DEVICE_TD_2, byteArrayOf()) }) { frame ->
            if (hbusId != null) answerHbus(frame) else answerEsc(frame)
        }
        listen(cmdPort) { frame -> answerModule(frame) }
        return this
    }

    fun stop() {
        synchronized(sockets) {
            servers.forEach { it.close() }
            sockets.forEach { it.close() }
            servers.clear()
            sockets.clear()
        }
    }

    /**
     * Accepts connections on port; each one reads frames (cut by frameSize, CRC checked by answer)
     * and writes back what answer returns, after hello if one is given.
     */
    private fun listen(port: Int, hello: ByteArray? = null, answer: (ByteArray) -> ByteArray?) {
        val server = ServerSocket().apply {
            reuseAddress = true
            bind(InetSocketAddress(host, port))
        }
        synchronized(sockets) { servers += server }
        thread(isDaemon = true, name = "device $port") {
            while (true) {
                val socket = try {
                    server.accept()
                } catch (e: IOException) {
                    break
                }
                synchronized(sockets) { sockets += socket }
                thread(isDaemon = true, name = "device $port client") {
                    try {
                        hello?.let { socket.getOutputStream().write(it) }
                        serve(socket.getInputStream(), socket.getOutputStream(), answer)
                    } catch (e: IOException) {
                    } finally {
                        socket.close()
                    }
                }
            }
        }
    }

    private fun serve(input: InputStream, output: OutputStream, answer: (ByteArray) -> ByteArray?) {
        val chunk = ByteArray(1024)
        var pending = ByteArray(0)
        while (true) {
            val n = input.read(chunk)
            if (n < 0) return
            pending += chunk.copyOf(n)
            while (pending.isNotEmpty()) {
                val size = frameSize(pending) ?: break
                if (size == 0) {
                    // not the start of a frame this device knows: resync one byte further
                    pending = pending.copyOfRange(1, pending.size)
                    continue
                }
                if (pending.size < size) break
                val frame = pending.copyOf(size)
                pending = pending.copyOfRange(size, pending.size)
                answer(frame)?.let {
                    output.write(it)
                    output.flush()
                }
            }
        }
    }

    /** whole size of the frame at the head of b, 0 if no frame starts there, null if more bytes are needed */
    internal fun frameSize(b: ByteArray): Int? {
        if (b[0] == Constant.CMD_HEADER) return if (b.size < 4) null else 6 + u16(b, 2)
        if (b[0] == SLIP_END) return (1 until b.size).firstOrNull { b[it] == SLIP_END }?.plus(1)
        if (b.size < 2) return null
        if (b[1] != Constant.ADDR_APP) return 0
        if (b.size < 4) return null
        return when (b[3]) {
            Constant.FUNC_READ, Constant.FUNC_WRITE_S -> 10
            Constant.FUNC_WRITE_M -> if (b.size < 9) null else 11 + (b[8].toInt() and 0xff)
            Constant.FUNC_READ_WRITE -> if (b.size < 13) null else 15 + (b[12].toInt() and 0xff)
            Constant.FUNC_READ_FAULT, Constant.FUNC_READ_FAULT_MANAGE, Constant.FUNC_PACK_ACT -> 12
            Constant.FUNC_PACK_CONTENT -> if (b.size < 8) null else 10 + u16(b, 6)
            Constant.FUNC_FILE_EXIST -> 63
            Constant.FUNC_FILE_CONTENT -> if (b.size < 6) null else 8 + u16(b, 4)
            else -> 0
        }
    }

    internal fun answerEsc(f: ByteArray): ByteArray? {
        // the trigger manage read carries its CRC over its first 6 bytes, right after them
        val crcAt = if (f[3] == Constant.FUNC_READ_FAULT_MANAGE) 6 else f.size - 2
        // a file piece carries the CRC of its data only (LcdDatabase checks it)
        if (f[0] != address || f[3] != Constant.FUNC_FILE_CONTENT && CRC16.modbus(f, crcAt) != u16le(f, crcAt)) return null
        val addr = u16(f, 4)
        val head = byteArrayOf(Constant.ADDR_APP, address, 0x04, f[3], f[4], f[5])
        if (f[3] in silent) return null
        refused[f[3]]?.let { code ->
            head[3] = when (f[3]) {
                Constant.FUNC_WRITE_S -> Constant.FUNC_ERR_SINGLE_WRITE
                Constant.FUNC_WRITE_M -> Constant.FUNC_ERR_WRITE
                Constant.FUNC_READ_WRITE -> Constant.FUNC_ERR_READ_WRITE
                else -> Constant.FUNC_ERR_READ
            }
            val frame = head + byteArrayOf(code.toByte())
            return frame + crc(frame, lowFirst = true)
        }
        return when (f[3]) {
            Constant.FUNC_READ -> {
                telemetry.update()
                val data = read(addr, u16(f, 6))
                head + byteArrayOf(data.size.toByte()) + data
            }
            Constant.FUNC_WRITE_S -> {
                // the factory command register keeps nothing: the block goes back to its factory values
                if (addr == Constant.ADDR_ESC_FACTORY) factoryReset() else write(addr, f.copyOfRange(6, 8))
                if (addr == Constant.ADDR_FR_CLEAN_TRIGGER_RECORD) faults.clear(f[6].toInt() and 0x0f)
                if (addr == Constant.ADDR_START_FILE) database.start()
                if (addr == Constant.ADDR_END_FILE) database.end()
                f.copyOf(8).also { it[0] = Constant.ADDR_APP; it[1] = address }
            }
            Constant.FUNC_WRITE_M -> {
                write(addr, f.copyOfRange(9, 9 + (f[8].toInt() and 0xff)))
                head + f.copyOfRange(6, 8)
            }
            Constant.FUNC_READ_WRITE -> records.answer(addr, u16(f, 6), f.copyOfRange(13, 13 + (f[12].toInt() and 0xff)))?.let {
                head + byteArrayOf((it.size shr 8).toByte(), it.size.toByte()) + it
            } ?: run {
                write(u16(f, 8), f.copyOfRange(13, 13 + (f[12].toInt() and 0xff)))
                val data = read(addr, u16(f, 6))
                head + byteArrayOf((data.size shr 8).toByte(), data.size.toByte()) + data
            }
            Constant.FUNC_READ_FAULT, Constant.FUNC_READ_FAULT_MANAGE ->
                faults.read(f[3], addr, f[8].toInt() and 0xff)?.let { head + byteArrayOf(it.size.toByte()) + it }
            Constant.FUNC_PACK_ACT -> head.copyOf(4) + firmware.pack(f)
            Constant.FUNC_PACK_CONTENT -> return null.also { firmware.content(f) }
            Constant.FUNC_FILE_EXIST -> head.copyOf(5) + database.exist(f)
            // the piece's reply ends with one byte after its CRC
            Constant.FUNC_FILE_CONTENT -> return (head.copyOf(4) + database.piece(f)).let { it + crc(it, lowFirst = true) + 0.toByte() }
            else -> null
        }?.let { it + crc(it, lowFirst = true) }
    }

    private fun answerHbus(raw: ByteArray): ByteArray? {
        if (raw[0] != SLIP_END) return null
        val f = unslip(raw.copyOfRange(1, raw.size - 1))
        if (f.size < 6 || CRC16.modbus(f, f.size - 2) != u16le(f, f.size - 2)) return null
        if ((f[1].toInt() and 0x3f).let { it != hbusId && it != 0x3f }) return null
        val func = u16le(f, 2)
        return when (func) {
            Constant.FUNC_INFO_ALL_ESC -> hbus(func, read(Constant.ADDR_INFO and 0xffff, 32))
            Constant.FUNC_II_HAND -> hbus(func, byteArrayOf())
            else -> null
        }
    }

    private fun hbus(func: Int, data: ByteArray): ByteArray {
        val frame = byteArrayOf((data.size + 6).toByte(), (0x40 or hbusId!!).toByte(), func.toByte(), (func shr 8).toByte()) + data
        val escaped = (frame + crc(frame, lowFirst = true)).flatMap {
            when (it) {
                SLIP_END -> listOf(SLIP_ESC, 0xDC.toByte())
                SLIP_ESC -> listOf(SLIP_ESC, 0xDD.toByte())
                else -> listOf(it)
            }
        }
        return byteArrayOf(SLIP_END) + escaped + SLIP_END
    }

    private fun unslip(b: ByteArray): ByteArray {
        val out = ArrayList<Byte>()
        var i = 0
        while (i < b.size) {
            out += if (b[i] == SLIP_ESC && i + 1 < b.size) (if (b[++i] == 0xDC.toByte()) SLIP_END else SLIP_ESC) else b[i]
            i++
        }
        return out.toByteArray()
    }

    private fun answerModule(f: ByteArray): ByteArray? {
        if (CRC16.modbus(f, f.size - 2) != u16(f, f.size - 2)) return null
        val payload = f.copyOfRange(4, f.size - 2)
        val reply = when (f[1]) {
            Constant.WIFI_SET_NAME -> {
                val n = payload[0].toInt() and 0xff
                name = String(payload, 1, n)
                pwd = String(payload, 2 + n, payload[1 + n].toInt() and 0xff)
                byteArrayOf(0)
            }
            Constant.WIFI_GET_VER -> version.toByteArray(Charsets.US_ASCII)
            Constant.WIFI_GET_BAUD -> byteArrayOf(baud.toByte())
            Constant.WIFI_SET_BAUD -> {
                baud = payload[0].toInt() and 0xff
                byteArrayOf(0)
            }
            else -> return null
        }
        val frame = byteArrayOf(Constant.CMD_HEADER, f[1], (reply.size shr 8).toByte(), reply.size.toByte()) + reply
        return frame + crc(frame, lowFirst = false)
    }

    private fun crc(b: ByteArray, lowFirst: Boolean): ByteArray {
        val crc = CRC16.modbus(b, b.size)
        return if (lowFirst) byteArrayOf(crc.toByte(), (crc shr 8).toByte()) else byteArrayOf((crc shr 8).toByte(), crc.toByte())
    }

    private fun u16(b: ByteArray, at: Int) = (b[at].toInt() and 0xff shl 8) or (b[at + 1].toInt() and 0xff)

    private fun u16le(b: ByteArray, at: Int) = (b[at].toInt() and 0xff) or (b[at + 1].toInt() and 0xff shl 8)
}

private const val SLIP_END = 0xC0.toByte()
private const val SLIP_ESC = 0xDB.toByte()

/**
 * One command: `EscDevice [model hardware firmware [dataPort cmdPort]]`; runs until killed.
 */
fun main(args: Array<String>) {
    val info = if (args.size >= 3) args.take(3) else listOf("CAR_ESC", "HW400_V1", "V1.0")
    val ports = if (args.size >= 5) args[3].toInt() to args[4].toInt() else Constant.PORT_DATA to Constant.PORT_CMD
    EscDevice(info[0], info[1], info[2], ports.first, ports.second).start().records.apply {
        // two sessions kept, of 30 s and 1 min
        record(300)
        record(600)
    }
    println("device on 127.0.0.1:${ports.first}/${ports.second}: ${info.joinToString(" ")}")
    Thread.currentThread().join()
}
