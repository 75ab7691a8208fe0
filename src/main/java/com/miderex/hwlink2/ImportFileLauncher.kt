/*
 * Restores device parameters from one section of an INI file into the Params singleton, then
 * confirms with a dialog. A single coroutine walks the non-header items of the given VERSION. For
 * each item it reads the number stored under the item's one-based key, plus a "t" or "l" suffixed
 * key for some modes, and writes it through the Params setter that matches the item's mode. After
 * the loop and a short pause, the loading dialog is closed and a success message is shown.
 * Pressing OK there posts a global event on the application-scoped bus.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.ext.hex2ByteArray
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.IniFile
import com.miderex.hwlibrary.impl.Params
import com.miderex.hwlibrary.impl.VERSION
import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Job from launch is not returned, so callers can only cancel it through the scope. Every read
 * uses the section named by userId, and absent keys fall back to 0, 0f or an empty string.
 */
fun CoroutineScope.launchImport(ini: IniFile, userId: String, params: VERSION, activity: MainActivity) {
    launch {
        val name = ini.getString(userId, "name", "")
        // The name is set before any item is handled, and an absent name key writes an empty
        // string.
        Params.getInstance().name = name
        for (j in 0 until params.items.size) {
            val item = params.items[j]
            // Header items are skipped entirely, so nothing is read or written for them.
            if (!item.isHeader) {
                when (item.mode) {
                    0, 5, 6 -> {
                        // When min is 0, the stored number is taken as one above the value
                        // written, and the result is masked to 0..255. A stored 3 gives 2, and a
                        // missing key gives 0 - 1 = -1, which masks to 255.
                        if (item.min == 0) {
                            Params.getInstance().setItemValue(
                                item.index,
                                (ini.getInteger(
                                    userId,
                                    "${item.index + 1}",
                                    0
                                ) - 1) and 0xFF
                            )
                        } else {
                            // With a nonzero min, the stored number is used as is and only masked
                            // to its low byte, so 300 becomes 44.
                            Params.getInstance().setItemValue(
                                item.index,
                                ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF
                            )
                        }
                    }

                    // Mode 1 passes selector 0 to setItemCustom along with an integer read from
                    // the t-suffixed key. That integer defaults to 0 and is not masked.
                    1 -> {
                        if (item.min == 0) {
                            Params.getInstance().setItemCustom(
                                0, item.index, (ini.getInteger(
                                    userId,
                                    "${item.index + 1}",
                                    0
                                ) - 1) and 0xFF, ini.getInteger(userId, "${item.index + 1}t", 0)
                            )
                        } else {
                            Params.getInstance().setItemCustom(
                                0, item.index,
                                ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF,
                                ini.getInteger(userId, "${item.index + 1}t", 0)
                            )
                        }
                    }

                    // Mode 2 follows the same steps as mode 1, but passes selector 1 and reads the
                    // t-suffixed key as a float.
                    2 -> {
                        if (item.min == 0) {
                            Params.getInstance().setItemCustom(
                                1, item.index, (ini.getInteger(
                                    userId,
                                    "${item.index + 1}",
                                    0
                                ) - 1) and 0xFF, ini.getFloat(userId, "${item.index + 1}t", 0f)
                            )
                        } else {
                            Params.getInstance().setItemCustom(
                                1, item.index,
                                ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF,
                                ini.getFloat(userId, "${item.index + 1}t", 0f)
                            )
                        }
                    }

                    // Array modes read a hex string from the t key and an optional pair list from
                    // the l key. If the hex string is empty, nothing is written and the item keeps
                    // its current value, whatever the l key holds.
                    3, 4, 8, 9, 12 -> {
                        val arrayHex = ini.getString(userId, "${item.index + 1}t", "")
                        val arrayMap = ini.getString(userId, "${item.index + 1}l", "")
                        if (item.min == 0) {
                            if (arrayHex.isNotEmpty() && arrayMap.isNotEmpty()) {
                                val hex = arrayHex.hex2ByteArray()
                                // Turning the l text into pairs is done by the passed activity's
                                // parser.
                                val map =
                                    activity.parseStringToPairList(arrayMap)
                                // item.key is passed along unchanged with the adjusted index, the
                                // decoded bytes and the pairs.
                                Params.getInstance().setItemArray(
                                    item.index,
                                    (ini.getInteger(userId, "${item.index + 1}", 0) - 1) and 0xFF,
                                    item.key,
                                    hex,
                                    map
                                )
                            } else if (arrayHex.isNotEmpty() && arrayMap.isEmpty()) {
                                // With no l value, the shorter setItemArray call is used and the
                                // pair list is left out.
                                val hex = arrayHex.hex2ByteArray()
                                Params.getInstance().setItemArray(
                                    item.index,
                                    (ini.getInteger(userId, "${item.index + 1}", 0) - 1) and 0xFF,
                                    item.key,
                                    hex
                                )
                            }
                        } else {
                            // These are the same two cases as above, but the stored index is used
                            // without subtracting 1.
                            if (arrayHex.isNotEmpty() && arrayMap.isNotEmpty()) {
                                val hex = arrayHex.hex2ByteArray()
                                val map =
                                    activity.parseStringToPairList(arrayMap)
                                Params.getInstance().setItemArray(
                                    item.index,
                                    ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF,
                                    item.key,
                                    hex,
                                    map
                                )
                            } else if (arrayHex.isNotEmpty() && arrayMap.isEmpty()) {
                                val hex = arrayHex.hex2ByteArray()
                                Params.getInstance().setItemArray(
                                    item.index,
                                    ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF,
                                    item.key,
                                    hex
                                )
                            }
                        }
                    }

                    // These modes are not restored, so whatever Params already holds for them
                    // stays.
                    7, 10 -> {
                        // ignore
                    }

                    13 -> {
                        if (item.min == 0) {
                            // Export stores the entry's position without the plus one of other
                            // modes, so it is read as it is; a missing key gives entry 0.
                            val index =
                                ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF
                            // A position past the list falls back to entry 0, so a stored 7 with
                            // five entries selects entry 0.
                            val value = if (index >= item.value.size) 0 else index
                            // The value written is the number parsed from the entry's text before
                            // item.unit, so that prefix must be a valid Int.
                            Params.getInstance().setItemValue(
                                item.index,
                                item.value[value].substringBefore(item.unit).toInt()
                            )
                        } else {
                            // This reads the same key and clamps it exactly as the min == 0 branch
                            // does. Infix and binds tighter than >=, so the masked number is the
                            // one compared with the list size.
                            val value = if (ini.getInteger(
                                    userId,
                                    "${item.index + 1}",
                                    0
                                ) and 0xFF >= item.value.size
                            ) 0 else ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF
                            Params.getInstance().setItemValue(
                                item.index, item.value[value].substringBefore(item.unit).toInt()
                            )
                        }
                    }

                    else -> {
                        // Any other mode is a plain byte value and uses the same minus-one rule as
                        // modes 0, 5 and 6.
                        if (item.min == 0) {
                            Params.getInstance().setItemValue(
                                item.index,
                                (ini.getInteger(userId, "${item.index + 1}", 0) - 1) and 0xFF
                            )
                        } else {
                            Params.getInstance().setItemValue(
                                item.index,
                                ini.getInteger(userId, "${item.index + 1}", 0) and 0xFF
                            )
                        }
                    }
                }
            }
        }

        // The pause runs only after every item has been written and before the loading dialog is
        // closed.
        delay(200.milliseconds)
        // The success dialog is opened inside the callback given to closeLoading rather than right
        // after that call.
        DialogUtils.closeLoading {
            DialogUtils.showDialog(
                okRes = com.miderex.hwlink2.R.string.ok,
                messageRes = com.miderex.hwlink2.R.string.import_success,
                mode = DialogUtils.DialogMode.INDEPENDENT,
                okListener = OnDialogButtonClickListener<MessageDialog> { dialog, v ->
                    val message = GlobalEvent("TagServiceGetParams")
                    // On OK, a TagServiceGetParams GlobalEvent is posted under GlobalEvent's class
                    // name, with 0L as the last argument.
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, message, 0L)
                    false
                }
            )
        }
    }
}
