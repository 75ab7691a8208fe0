/*
 * Marks Int fields and parameters that must hold one of the connection state constants, from not
 * enabled through connected; Lint checks this at source level only.
 */
package com.miderex.hwlibrary.core

import androidx.annotation.IntDef

/**
 * 连接状态
 */

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    CmdConfig.STATUS_NOT_ENABLED,
    CmdConfig.STATUS_DISCONNECTED,
    CmdConfig.STATUS_SCAN,
    CmdConfig.STATUS_SCANNING,
    CmdConfig.STATUS_SCAN_FINISH,
    CmdConfig.STATUS_CONNECTING,
    CmdConfig.STATUS_CONNECTED
)
annotation class ConnectStatus
