/*
 * Gathers a model's header fields together with its site, tabs and items, and moves the whole tree
 * through a Parcel. writeToParcel writes the scalar fields, then delegates the nested parts to
 * SITE, each TAB and each ITEM. createFromParcel reads back in the identical order, so the nested
 * layouts must match exactly. reset returns every field to its constructor default so that one
 * instance can be refilled.
 */
package com.miderex.hwlibrary.impl

import android.os.Parcel
import android.os.Parcelable

//定义模型版本
class VERSION(
        var title : String	= "",			//ESC配置文件title
        var demo : Boolean = false,
        var isAdvancedMode : Boolean = false,	//true为P60H等高级版,false为入门版
        var name : String	= "",			//ESC名称
        var model : String	= "",			//ESC型号
        var hardware : String	= "",			//ESC硬件版本
        var firmware : String	= "",			//对应FW名称
        var tab : Int = 0,				//tab数量
        var item : Int = 0,			//Item数量
        var max : Int = 0,				//最大输入长度（不算\0）
        var addon : Int = 0,				//配置文件addon的ldc词条数量
        var maxvalue : Int = 0,			//所有item中最大的对象数目
        var site : SITE = SITE(),
        var tabs: MutableList<TAB> = mutableListOf(),
        var items: MutableList<ITEM> = mutableListOf(),
        var type: Int = -1
) : Parcelable {
    /**
     * reset assigns new list and SITE objects rather than clearing the old ones, so any references
     * other code holds to the old lists keep their contents.
     */
    fun reset(){
        title 	    = ""
        demo        = false
        isAdvancedMode = false
        name	    = ""
        model	    = ""
        hardware	= ""
        firmware	= ""
        tab		    = 0
        item 	    = 0
        max		    = 0
        addon		= 0
        maxvalue	= 0
        site        = SITE()
        tabs        = mutableListOf()
        items       = mutableListOf()
        type        = -1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            // Booleans are stored as ints, 1 for true and 0 for false, and are read back with !=
            // 0.
            writeInt(if(demo) 1 else 0)
            writeInt(if(isAdvancedMode) 1 else 0)
            writeString(name)
            writeString(model)
            writeString(hardware)
            writeString(firmware)
            writeInt(tab)
            writeInt(item)
            writeInt(max)
            writeInt(addon)
            writeInt(maxvalue)
            // The site is written with SITE's own layout directly after maxvalue, and no length
            // prefix marks where it ends.
            site.writeToParcel(this, flags)
            // Tabs and items are each prefixed by their count, so two tabs and no items write 2,
            // the two TABs, then 0.
            writeInt(tabs.size)
            for (it in tabs){
                it.writeToParcel(this, flags)
            }
            writeInt(items.size)
            for (it in items){
                it.writeToParcel(this, flags)
            }
            // type is written last, so the reader takes it only after consuming every item.
            writeInt(type)
        }
    }

    companion object CREATOR : Parcelable.Creator<VERSION> {
        override fun createFromParcel(parcel: Parcel): VERSION {
            // A null title from the parcel becomes an empty string, as do the other strings read
            // here.
            val title = parcel.readString() ?: ""
            val demo = parcel.readInt() != 0
            val isAdvancedMode = parcel.readInt() != 0
            val name	= parcel.readString() ?: ""
            val model	= parcel.readString() ?: ""
            val hardware	= parcel.readString() ?: ""
            val firmware	= parcel.readString() ?: ""
            val tab	= parcel.readInt()
            val item 	= parcel.readInt()
            val max	= parcel.readInt()
            val addon = parcel.readInt()
            val maxvalue = parcel.readInt()
            // The site must be read right after the five header ints, because its fields come next
            // in the stream.
            val site = SITE.CREATOR.createFromParcel(parcel)
            val tabs1 = mutableListOf<TAB>()
            val items1 = mutableListOf<ITEM>()
            val size = parcel.readInt()
            for (i in 0 until size){
                tabs1.add(TAB.CREATOR.createFromParcel(parcel))
            }
            val size1 = parcel.readInt()
            for (i in 0 until size1){
                items1.add(ITEM.CREATOR.createFromParcel(parcel))
            }
            // The final readInt inside the argument list runs after both loops, so it picks up
            // type last, as it was written.
            return VERSION(title, demo, isAdvancedMode, name, model, hardware, firmware
            , tab, item, max, addon, maxvalue, site, tabs1, items1, parcel.readInt())
        }

        override fun newArray(size: Int): Array<VERSION?> {
            return arrayOfNulls(size)
        }
    }
}
