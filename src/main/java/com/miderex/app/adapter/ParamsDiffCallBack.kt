package com.miderex.app.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.miderex.hwlibrary.impl.ITEM

/**
 * Diffs two ITEM lists for a RecyclerView. Rows are matched by name plus index; contents are
 * compared on the fields the row displays.
 */
class ParamsDiffCallBack(
    private var mOldList: List<ITEM> = ArrayList(),
    private var mNewList: List<ITEM> = ArrayList()
) :
    DiffUtil.Callback() {
    /**
     * 新数据大小
     */
    override fun getNewListSize(): Int {
        return mNewList.size
    }

    /**
     * 旧数据大小
     */
    override fun getOldListSize(): Int {
        return mOldList.size
    }

    /**
     * 是否是同一个 item, 在 DiffUtil 中有两种调用：
     * 1. 如果 item 是同一个的话，会接着调用 areContentsTheSame 来判断内容是否相同
     * 2. 如果 item 不是同一个的话，会将该 item 作为一个新的 item 插入到集合中
     * @param oldItemPosition 旧item的 position
     * @param newItemPosition 新item的 position
     * @return true item 相同      false item 不相同
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val mOldItem = mOldList[oldItemPosition]
        val mNewItem = mNewList[newItemPosition]
        // Identity is name plus index, so an entry whose name changes is reported as a removal and
        // an insertion, not an update.
        return mOldItem.name == mNewItem.name && mOldItem.index == mNewItem.index
    }

    /**
     * 当 areItemsTheSame 返回 true 会调用该方法判断两个 Item 的内容是否相同，
     * 返回 true 两个 item 的内容是相同的，不会回调到另外两个方法；
     * 返回 false 两个 item 的内容不相同则会回调 getChangePayload 方法
     * 在 areItemsTheSame 方法中，当两个返回 true 的情况下会调用
     *
     * @param oldItemPosition 旧item的 position
     * @param newItemPosition 新item的 position
     * @return false 两个item 内容不相同，调用 getChangePayload 方法；true item的内容相同
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The fields compared here are the same ones flagged in getChangePayload. A field added to
        // only one side would produce a change with no matching bundle key.
        val mOldItem = mOldList[oldItemPosition]
        val mNewItem = mNewList[newItemPosition]
        //当列表内容改变
        return mOldItem.name == mNewItem.name && mOldItem.now == mNewItem.now && mOldItem.custom == mNewItem.custom && mOldItem.customF == mNewItem.customF && mOldItem.isEnabled == mNewItem.isEnabled && mOldItem.item64 == mNewItem.item64 && mOldItem.item128 == mNewItem.item128 && mOldItem.item256 == mNewItem.item256
    }

    /**
     * 当 areItemsTheSame 返回 true ， areContentsTheSame 返回 false 会调用该方法来获取 Item View 需要更新的内容。
     *
     * @param oldItemPosition 旧item的 position
     * @param newItemPosition 新item的 position
     * @return 返回bundle
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        // The bundle holds one key per changed field, each mapped to its own name. For example, a
        // change in now alone yields {now="now"}.
        val diffBundle = Bundle()
        val mOldItem = mOldList[oldItemPosition]
        val mNewItem = mNewList[newItemPosition]
        // Only reached after areItemsTheSame returned true, which already required equal names.
        if (mOldItem.name != mNewItem.name) {
            diffBundle.putString("name", "name")
        }
        if (mOldItem.now != mNewItem.now) {
            diffBundle.putString("now", "now")
        }
        if (mOldItem.custom != mNewItem.custom) {
            diffBundle.putString("custom", "custom")
        }
        if (mOldItem.customF != mNewItem.customF) {
            diffBundle.putString("customF", "customF")
        }
        if (mOldItem.isEnabled != mNewItem.isEnabled) {
            diffBundle.putString("isEnabled", "isEnabled")
        }
        if (mOldItem.item64 != mNewItem.item64) {
            diffBundle.putString("item64", "item64")
        }
        if (mOldItem.item128 != mNewItem.item128) {
            diffBundle.putString("item128", "item128")
        }
        if (mOldItem.item256 != mNewItem.item256) {
            diffBundle.putString("item256", "item256")
        }
        return diffBundle
    }
}
