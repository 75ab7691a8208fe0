/*
 * Bundles per-tab expanded flags and two int-to-int sparse maps so they can travel in a Parcel.
 * writeToParcel and CREATOR.createFromParcel share one fixed sequence: the map count, then each
 * TAB followed by a 0/1 flag, then each sparse array as a count and key/value pairs. Changing the
 * write order without changing the read order misreads every field after the change.
 */
package com.miderex.hwlibrary.impl

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray

class ITEMS(
        var expandItems: Map<TAB, Boolean> = emptyMap(),
        var item64: SparseIntArray=SparseIntArray(),
        var item256: SparseIntArray = SparseIntArray()    //列表进度
): Parcelable {
    /**
     * No file descriptors or other special objects are written, so the content flag mask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(expandItems.size)
            for((k,v) in expandItems){
                // Each key is written in place using TAB's own layout, so the reader must call
                // TAB.CREATOR at the same point.
                k.writeToParcel(this,flags)
                writeInt(if (v) 1 else 0)
            }
            // Entries are walked by index, and keyAt ascends, so a map {5:2, 1:7} is written as 2,
            // 1, 7, 5, 2.
            val size=item64.size()
            writeInt(size)
            for (i in 0 until size){
                writeInt(item64.keyAt(i))
                writeInt(item64.valueAt(i))
            }
            val size1=item256.size()
            writeInt(size1)
            for (i in 0 until size1){
                writeInt(item256.keyAt(i))
                writeInt(item256.valueAt(i))
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ITEMS> {
        override fun createFromParcel(parcel: Parcel): ITEMS {
            val size=parcel.readInt()
            val expandItems=mutableMapOf<TAB,Boolean>()
            for (i in 0 until size){
                // The key is read before its flag, matching the writer, and any nonzero int
                // becomes true.
                expandItems[TAB.CREATOR.createFromParcel(parcel)]=parcel.readInt() != 0
            }
            val size64=parcel.readInt()
            val item64=SparseIntArray()
            for(i in 0 until size64){
                // Arguments are evaluated left to right, so the first int read is the key and the
                // second is the value.
                item64.put(parcel.readInt(), parcel.readInt())
            }
            val size256=parcel.readInt()
            val item256=SparseIntArray()
            for(i in 0 until size256){
                item256.put(parcel.readInt(), parcel.readInt())
            }
            return ITEMS(expandItems, item64, item256)
        }

        override fun newArray(size: Int): Array<ITEMS?> {
            return arrayOfNulls(size)
        }
    }
}
