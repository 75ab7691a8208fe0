package com.miderex.hwlink2.adapter

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

//标注取值为适配器模式的参数
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class AdapterMode
