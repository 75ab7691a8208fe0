/*
 * Classifies a curve by substring rules on its Chinese and English names and maps the resulting
 * CurveType to a short key string. The first matching branch wins, so branch order settles names
 * that fit several rules, and the key mapping folds the curve and curvature of the same pedal into
 * one key.
 */
package com.miderex.hwlibrary.help

/**
 * 根据 curve name（中文或英文）识别曲线类型
 * 
 * @param cname 中文 curve name
 * @param ename 英文 curve name
 * @return CurveType 曲线类型枚举
 */
fun identifyCurveType(cname: String, ename: String): CurveType {
    // Branches are tested top to bottom and && binds tighter than ||, so either name alone can
    // match a branch. Drag brake comes first because an ename like "Drag Brake Curve" also
    // contains "Brake Curve" and would otherwise give BRAKE_CURVE; likewise "Drag Brake Frequency"
    // contains "Brake Frequency".
    return when {
        // 拖刹 (Drag Brake)
        cname.contains("拖刹") && cname.contains("曲线") && !cname.contains("频率") ||
        ename.contains("Drag Brake") && ename.contains("Curve") && !ename.contains("Frequency") -> 
            CurveType.DRAG_BRAKE
        
        // 拖刹频率 (Drag Brake Frequency)
        cname.contains("拖刹") && cname.contains("频率") ||
        ename.contains("Drag Brake") && ename.contains("Frequency") -> 
            CurveType.DRAG_BRAKE_FREQ
        
        // 油门曲线 (Throttle Curve)
        cname.contains("油门曲线") ||
        ename.contains("Throttle Curve") ||
        ename.contains("TH Input Curve") -> 
            CurveType.THROTTLE_CURVE
        
        // 油门曲率 (Throttle Curvature)
        cname.contains("油门曲率") ||
        ename.contains("Throttle Curvature") -> 
            CurveType.THROTTLE_CURVATURE
        
        // 刹车曲线 (Brake Curve)，中文名排除刹车曲率
        cname.contains("刹车") && cname.contains("曲线") && !cname.contains("曲率") ||
        ename.contains("Brake Curve") ||
        ename.contains("Brake Input Curve") -> 
            CurveType.BRAKE_CURVE
        
        // 刹车曲率 (Brake Curvature)
        cname.contains("刹车") && cname.contains("曲率") ||
        ename.contains("Brake Curvature") -> 
            CurveType.BRAKE_CURVATURE
        
        // 油门PWM驱动频率 (PWM Drive Frequency)
        cname.contains("PWM驱动频率") || ename.contains("PWM Drive Frequency") ->
            CurveType.THROTTLE_FREQ

        // 刹车频率 (Brake Frequency)
        cname.contains("刹车频率") || ename.contains("Brake Frequency") -> 
            CurveType.BRAKE_FREQ
        
        else -> 
            CurveType.UNKNOWN
    }
}

/**
 * 获取曲线类型对应的 key
 * 
 * @param curveType 曲线类型
 * @return String 曲线类型对应的 key
 */
fun getCurveKeyByType(curveType: CurveType): String {
    return when (curveType) {
        // Curve and curvature share a key, so THROTTLE_CURVATURE also gives "throttle".
        CurveType.THROTTLE_CURVE, CurveType.THROTTLE_CURVATURE -> "throttle"
        CurveType.THROTTLE_FREQ -> "throttle_freq"
        CurveType.BRAKE_CURVE, CurveType.BRAKE_CURVATURE -> "brake"
        CurveType.BRAKE_FREQ -> "brake_freq"
        CurveType.DRAG_BRAKE -> "drag_brake"
        CurveType.DRAG_BRAKE_FREQ -> "drag_brake_freq"
        CurveType.UNKNOWN -> "unknown"
    }
}
