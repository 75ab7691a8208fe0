/*
 * Holds one snapshot of device readings and settings as a mutable data class. Its constructor
 * fields default to -1, except type (0), gearRatio (-1f) and thPositive (true). The two getters
 * copy fixed subsets of those fields into Any arrays in a set order. writeToParcel writes the
 * constructor fields in declaration order, and the Creator rebuilds the object by reading them
 * back by position, so both sequences must change together.
 */
package com.miderex.hwlibrary.bean

import android.os.Parcel
import android.os.Parcelable

data class Monitor(
    var type: Int = 0,                //产品MCU型号
    var bale: Int = -1,               //标记
    var mVersion: Int = -1,           //主程序版本
    var sVersion: Int = -1,           //蓝牙版本
    var status: Int = -1,             //状态
    var thInput: Int = -1,            //油门输入
    var thOutput: Int = -1,           //油门输出
    var rpm: Int = -1,                //转速
    var volt: Int = -1,               //电压
    var current: Int = -1,            //电流
    var busbar: Int = -1,             //母线电流
    var phase: Int = -1,              //相电流
    var temperature: Int = -1,        //温度
    var becTemp: Int = -1,            //bec温度
    var motorTemp: Int = -1,          //电机温度
    var becCurrent: Int = -1,         //bec电流
    var becVolt: Int = -1,            //bec电压
    var mos: Int = -1,                //mos容量
    var cap: Int = -1,                //电容容量
    var motorStatus: Int = -1,        //电机状态
    var motorPloe: Int = -1,          //电机极数
    var gearRatio: Float = -1f,       //齿轮比
    var wheelSize: Int = -1,          //轮径
    var thPositive: Boolean = true,   //油门正反
    var isZeroTime: Byte = -1,        //零点设置结果
    var faultCode: Int = -1           //错误代码
) : Parcelable {
    /**
     * Declared in the body, so data-class equals, hashCode, toString and copy ignore it, and an
     * instance rebuilt from a Parcel starts at 0.
     */
    var now: Int = 0                  //在记录中的位置 (不入 Parcel)
    /**
     * Builds a new array on every call; callers that read it by index depend on this field order.
     */
    fun getAirData(): Array<Any> = arrayOf(bale, rpm, thInput, thOutput, volt, current, mos, cap)
    fun getCarData(): Array<Any> =
        arrayOf(rpm, thInput, volt, current, temperature, motorTemp, becTemp, becCurrent, becVolt, status)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(bale)
        dest.writeInt(mVersion)
        dest.writeInt(sVersion)
        dest.writeInt(status)
        dest.writeInt(thInput)
        dest.writeInt(thOutput)
        dest.writeInt(rpm)
        dest.writeInt(volt)
        dest.writeInt(current)
        dest.writeInt(busbar)
        dest.writeInt(phase)
        dest.writeInt(temperature)
        dest.writeInt(becTemp)
        dest.writeInt(motorTemp)
        dest.writeInt(becCurrent)
        dest.writeInt(becVolt)
        dest.writeInt(mos)
        dest.writeInt(cap)
        dest.writeInt(motorStatus)
        dest.writeInt(motorPloe)
        dest.writeFloat(gearRatio)
        dest.writeInt(wheelSize)
        // Stored as 1 or 0; createFromParcel treats any non-zero Int as true.
        dest.writeInt(if (thPositive) 1 else 0)
        dest.writeByte(isZeroTime)
        dest.writeInt(faultCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Monitor> = Creator()
    }

    class Creator : Parcelable.Creator<Monitor> {
        override fun createFromParcel(source: Parcel): Monitor {
            // Reads 21 ints (type through motorPloe), then gearRatio as a float, wheelSize, the
            // thPositive int, the isZeroTime byte and faultCode, matching writeToParcel's order.
            return Monitor(
                source.readInt(),
                source.readInt(), source.readInt(), source.readInt(),
                source.readInt(), source.readInt(), source.readInt(), source.readInt(),
                source.readInt(), source.readInt(), source.readInt(), source.readInt(),
                source.readInt(), source.readInt(), source.readInt(), source.readInt(),
                source.readInt(), source.readInt(), source.readInt(), source.readInt(),
                source.readInt(), source.readFloat(), source.readInt(), source.readInt() != 0,
                source.readByte(), source.readInt()
            )
        }

        override fun newArray(size: Int): Array<Monitor?> {
            return arrayOfNulls(size)
        }
    }
}
