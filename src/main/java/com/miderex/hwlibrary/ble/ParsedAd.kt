/*
 * Mutable holder; flags start at zero, both strings null, UUID list empty.
 */
package com.miderex.hwlibrary.ble

import java.util.ArrayList
import java.util.UUID

class ParsedAd {
    var flags: Byte = 0
    var localName: String? = null
    var uuids: MutableList<UUID> = ArrayList()
    var diyInfo: String? = null
}
