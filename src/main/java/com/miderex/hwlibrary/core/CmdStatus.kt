/*
 * Restricts annotated Int fields and parameters to the command status constants, covering transmit
 * and receive phases, so Lint flags other values; SOURCE retention leaves nothing in compiled
 * classes.
 */
package com.miderex.hwlibrary.core

import androidx.annotation.IntDef

/**
 * 命令响应状态
 */

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    CmdConfig.CMD_STATUS_NONE,
    CmdConfig.CMD_STATUS_TX_WAITING,
    CmdConfig.CMD_STATUS_TX_COMPLETE,
    CmdConfig.CMD_STATUS_TX_FAILED,
    CmdConfig.CMD_STATUS_TX_EXCEPTION,
    CmdConfig.CMD_STATUS_RX_WAITING,
    CmdConfig.CMD_STATUS_RX_COMPLETE,
    CmdConfig.CMD_STATUS_RX_FAILED
)
annotation class CmdStatus
