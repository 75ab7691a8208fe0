package com.miderex.hwlibrary.core

import androidx.annotation.StringDef

/**
 * 数据缓存类型
 */

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@StringDef(BUF_BUFFER, BUF_BUFFER0, BUF_BUFFER1)
internal annotation class BufType
