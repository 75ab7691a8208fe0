/*
 * Lists the curve kinds that identifyCurveType recognises from a curve's names, with UNKNOWN as
 * the fallback when no rule matches; getCurveKeyByType maps each kind to a key string.
 */
package com.miderex.hwlibrary.help

/**
 * Curve type enumeration for identification
 */
enum class CurveType {
    THROTTLE_CURVE,       // 油门曲线 (Throttle Curve)
    THROTTLE_CURVATURE,   // 油门曲率 (Throttle Curvature)
    THROTTLE_FREQ,        // 油门PWM驱动频率 (PWM Drive Frequency)
    BRAKE_CURVE,          // 刹车曲线 (Brake Curve)
    BRAKE_CURVATURE,      // 刹车曲率 (Brake Curvature)
    BRAKE_FREQ,           // 刹车频率 (Brake Frequency)
    DRAG_BRAKE,           // 拖刹 (Drag Brake)
    DRAG_BRAKE_FREQ,      // 拖刹频率 (Drag Brake Frequency)
    UNKNOWN               // 未知类型
}
