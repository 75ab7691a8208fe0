/*
 * Kotlin helpers on Context for system services, resources and converting between dp or sp and
 * pixels. The service getters use as?, so they return null instead of throwing when the service is
 * missing or of another type. The JvmName annotations give Java callers separate names where the
 * JVM signatures would clash.
 */
package com.miderex.hwlibrary.ext

import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.storage.StorageManager
import android.util.TypedValue
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * The result is null on a device without Bluetooth service.
 */
val Context.bluetoothManager: BluetoothManager?
    get() = getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager

/**
 * The property getter above compiles to the same JVM signature, so this function needs its own
 * name.
 */
@JvmName("bluetoothManagerOf")
fun Context.getBluetoothManager(): BluetoothManager? = bluetoothManager

val Context.locationManager: LocationManager?
    get() = getSystemService(Context.LOCATION_SERVICE) as? LocationManager

val Context.storageManager: StorageManager?
    get() = getSystemService(Context.STORAGE_SERVICE) as? StorageManager

fun Context.stringArray(@ArrayRes id: Int): Array<String> = resources.getStringArray(id)

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * toInt truncates: 3 dip at density 1.5 gives 4.5, which becomes 4.
 */
fun Context.dipToPx(dip: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), resources.displayMetrics).toInt()

fun Context.sp2px(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

/**
 * px 转 sp，四舍五入
 */
fun px2sp(ctx: Context, px: Float): Int = (px / ctx.resources.displayMetrics.scaledDensity + 0.5f).toInt()

/**
 * The top-level px2sp(Context, Float) has the same JVM signature, hence the rename.
 */
@JvmName("px2spOf")
fun Context.px2sp(px: Float): Int = px2sp(this, px)
