/*
 * Source-retained marker annotation for fields and parameters; it holds no values.
 */
package com.miderex.hwlibrary.core

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class SrcType
