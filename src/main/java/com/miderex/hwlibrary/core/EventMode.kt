/*
 * Declares a marker annotation for fields and parameters.
 */
package com.miderex.hwlibrary.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * SOURCE retention keeps it out of bytecode and reflection.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class EventMode
