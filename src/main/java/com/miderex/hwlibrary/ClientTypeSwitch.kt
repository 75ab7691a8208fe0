/*
 * Classifies a client object into a small integer code by its concrete type, testing the types in
 * a fixed order that starts at the given index.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.ble.Ble4Client
import com.miderex.hwlibrary.ble.EasyBleClient
import com.miderex.hwlibrary.ble.NrfClient
import com.miderex.hwlibrary.wifi.NettyClient
import com.miderex.hwlibrary.wifi.OkClient
import com.miderex.hwlibrary.wifi.SocketClient
import java.util.Objects

public object ClientTypeSwitch {
    @JvmStatic
    public fun switchDispatch(obj: Any?, index: Int): Int {
        // Index must be in 0..6 or this throws; with index 6 every type test is skipped and the
        // result is -2.
        Objects.checkIndex(index, 7)
        if (obj == null) {
            return -1
        }
        if (index == 0 && (obj is NettyClient)) {
            return 0
        }
        // Each test runs only when index is at most its code, so a SocketClient passed with index
        // 2 does not return 1.
        if (index <= 1 && (obj is SocketClient)) {
            return 1
        }
        if (index <= 2 && (obj is OkClient)) {
            return 2
        }
        if (index <= 3 && (obj is NrfClient)) {
            return 3
        }
        if (index <= 4 && (obj is Ble4Client)) {
            return 4
        }
        if (index <= 5 && (obj is EasyBleClient)) {
            return 5
        }
        // -2 means no listed type matched from index onward.
        return -2
    }
}
