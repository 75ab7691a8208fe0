/*
 * Source-retained marker annotation on fields and parameters, with no values.
 */
package com.miderex.hwlibrary.core

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class VersionType
