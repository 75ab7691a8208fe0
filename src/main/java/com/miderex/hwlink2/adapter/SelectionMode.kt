/*
 * Marker annotation for parameters and fields, kept only in source.
 */
package com.miderex.hwlink2.adapter

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class SelectionMode
