/*
 * Binds a list of ExportItem rows, each with up to two labelled fields, to one of twelve layouts
 * picked by itemType, and writes what the user types or picks back into that same item. A full
 * bind goes through convert(holder, item). It takes the old text watchers off, fills names, values
 * and hints by type, and then setOnClick attaches a new watcher to each editable field and a
 * selection listener to each spinner. A partial bind through the payload overload reads a Bundle
 * whose keys name the changed fields and refreshes only those. It falls back to a full bind for a
 * key it does not know, then runs setOnClick again. Each field's current watcher is kept in the
 * view's tag, which is what lets every bind replace it instead of adding another.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.ext.disable
import com.miderex.hwlink2.R
import com.miderex.hwlink2.widget.MySpinner
import com.miderex.hwlink2.widget.MySpinner.OnSelectedChangeListener

/**
 * Item types 0 to 11 each get their own layout. The type also decides, in convert and setOnClick,
 * whether each of the two fields is free text, a spinner, a value shown through disable(), or not
 * bound at all.
 */
class ExportAdapter(list: MutableList<ExportItem>) :
    BaseMultiItemQuickAdapter<ExportItem, BaseViewHolder>(list) {

    /**
     * Each call pairs a type number with a layout. RecyclerView only reuses a holder for items of
     * its own view type, so anything a bind does to a row's views, such as disable(), stays within
     * rows of that type.
     */
    init {
        addItemType(0, R.layout.layout_e_e)
        addItemType(1, R.layout.layout_e_s)
        addItemType(2, R.layout.layout_s_e)
        addItemType(3, R.layout.layout_s_s)
        addItemType(4, R.layout.layout_e_n)
        addItemType(5, R.layout.layout_n_e)
        addItemType(6, R.layout.layout_n_n)
        addItemType(8, R.layout.layout_n_s)
        addItemType(7, R.layout.layout_s_n)
        addItemType(9, R.layout.layout_e_z)
        addItemType(10, R.layout.layout_s_z)
        addItemType(11, R.layout.layout_n_z)
    }

    /**
     * Full bind: takes the watchers off, fills each view from the item according to its type, then
     * hands over to setOnClick. A field that is filled through text and then disable() gets no
     * watcher in setOnClick, so the item never takes changes from it.
     */
    override fun convert(holder: BaseViewHolder, item: ExportItem) {
        // The watchers of the row's previous bind come off first, so filling the fields below leaves
        // the item that the row showed before as it was.
        holder.getViewOrNull<TextView>(R.id.item_edit_1)?.watch(null)
        // getViewOrNull lets both lines run for layouts that have no such field; there it gives
        // null and the step is skipped.
        holder.getViewOrNull<TextView>(R.id.item_edit_2)?.watch(null)
        // Types 1, 2, 3, 7, 8 and 10 only get the label of their spinner fields here; each
        // spinner's entries, current index and listener are set in setOnClick.
        when (item.itemType) {
            // Type 1: free text first, spinner second.
            1 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
            }
            2 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                holder.getView<EditText>(R.id.item_edit_2).hint = item.itemHint2
            }
            3 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
            }
            4 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
                // Type 4 fills its second field through text, as a plain TextView, and then calls
                // disable(); only the first field gets a watcher in setOnClick.
                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                holder.getView<TextView>(R.id.item_edit_2).hint = item.itemHint2
                holder.getView<TextView>(R.id.item_edit_2).disable()
            }
            5 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<TextView>(R.id.item_edit_1).disable()
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                holder.getView<EditText>(R.id.item_edit_2).hint = item.itemHint2
            }
            // Type 6 shows both values through disable(), and setOnClick attaches nothing for it.
            6 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<TextView>(R.id.item_edit_1).disable()
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                holder.getView<TextView>(R.id.item_edit_2).hint = item.itemHint2
                holder.getView<TextView>(R.id.item_edit_2).disable()
            }
            7 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                holder.getView<TextView>(R.id.item_edit_2).hint = item.itemHint2
                holder.getView<TextView>(R.id.item_edit_2).disable()
            }
            8 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<TextView>(R.id.item_edit_1).disable()
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
            }
            // Type 9 binds the first field alone; a payload for itemValue2 or itemValues2 does
            // nothing for it.
            9 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1
            }
            // Type 10 shows only the first label here; the spinner under it is set in setOnClick.
            10 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
            }
            // Type 11 is type 9 with its one field passed through disable(), so no watcher
            // follows.
            11 -> {
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<TextView>(R.id.item_edit_1).disable()
            }
            else -> {
                // Type 0 and any type not listed above land here and bind two editable fields;
                // setOnClick's else branch then watches both.
                holder.getView<TextView>(R.id.item_name_1).text = item.itemName1
                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<TextView>(R.id.item_name_2).text = item.itemName2
                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                holder.getView<EditText>(R.id.item_edit_2).hint = item.itemHint2
            }
        }
        // Comes last, after every setText above, so the fill itself runs no watcher and only later
        // edits reach the item.
        setOnClick(holder,item)
    }

    /**
     * Copies each edit of this field into the item through onText. The watcher of the row's
     * previous bind comes off first, so edits no longer reach the item that the row showed before;
     * a null onText only takes it off.
     */
    private fun TextView.watch(onText: ((String) -> Unit)?) {
        (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
        // addTextChangedListener returns the watcher it adds, and the tag is the only record of
        // it, which the next call needs to find and remove it. These fields' tag must therefore
        // hold nothing else: this line overwrites it, with null when onText is null.
        tag = onText?.let { addTextChangedListener(onTextChanged = { c, _, _, _ -> it(c.toString()) }) }
    }

    /**
     * Partial bind, used when a notify call carried payloads: refreshes only the fields named by
     * the Bundle's keys instead of every view.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: ExportItem,
        payloads: List<Any>
    ) {
        // No payload means a full rebind, which attaches the listeners itself, so setOnClick is
        // not called again on this path.
        if (payloads.isEmpty()){
            convert(holder, item)
        }else{
            // Only the first payload is read, and it must be a Bundle or the cast throws
            // ClassCastException; if several payloads reach one bind, the rest are ignored.
            val bundle = payloads[0] as Bundle
            // For example, a type 1 row with keys itemValue1 and itemValues2 gets setText on its
            // first field and fresh entries on its second spinner. setOnClick below then
            // re-watches the first field and sets that spinner once more.
            for (key in bundle.keySet()) {
                when (key) {
                    "itemValue1" -> {
                        // Refreshes the first field's shown value. Where the field is editable,
                        // the watcher from the last bind is still attached, so this setText runs
                        // it and writes the text into itemValue1 of the item that watcher
                        // captured.
                        when (item.itemType) {
                            0 -> {
                                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                            }
                            1 -> {
                                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                            }
                            // These types show a spinner in the first place, so a plain value
                            // change is not drawn here; the spinner is refreshed through the
                            // itemValues1 key.
                            2, 3, 7, 10 -> { }
                            4 -> {
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                            }
                            // Types 5, 6, 8 and 11 get disable() again with the new value, as in
                            // the full bind. Type 4 keeps its first field editable and gets no
                            // such call.
                            5 -> {
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<TextView>(R.id.item_edit_1).disable()
                            }
                            6 -> {
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<TextView>(R.id.item_edit_1).disable()
                            }
                            8 -> {
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<TextView>(R.id.item_edit_1).disable()
                            }
                            9 -> {
                                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                            }
                            11 -> {
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<TextView>(R.id.item_edit_1).disable()
                            }
                            else -> {
                                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                            }
                        }
                    }
                    "itemValues1" -> {
                        // Re-sets the first spinner's name, entries and index, with a listener
                        // that writes picks back into the item, for the four types with a spinner
                        // first. Any other type has no branch and ignores the key.
                        when (item.itemType) {
                            2 -> {
                                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                                    item.itemName1,
                                    item.itemValues1,
                                    item.itemNow1,
                                    object : OnSelectedChangeListener {
                                        override fun onSelectedChanged(
                                            value: String,
                                            now: Int,
                                        ) {
                                            item.itemValue1 = value
                                            item.itemNow1 = now
                                        }
                                    })
                            }
                            3 -> {
                                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                                    item.itemName1,
                                    item.itemValues1,
                                    item.itemNow1,
                                    object : OnSelectedChangeListener {
                                        override fun onSelectedChanged(
                                            value: String,
                                            now: Int,
                                        ) {
                                            item.itemValue1 = value
                                            item.itemNow1 = now
                                        }
                                    })
                            }
                            7 -> {
                                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                                    item.itemName1,
                                    item.itemValues1,
                                    item.itemNow1,
                                    object : OnSelectedChangeListener {
                                        override fun onSelectedChanged(
                                            value: String,
                                            now: Int,
                                        ) {
                                            item.itemValue1 = value
                                            item.itemNow1 = now
                                        }
                                    })
                            }
                            10 -> {
                                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                                    item.itemName1,
                                    item.itemValues1,
                                    item.itemNow1,
                                    object : OnSelectedChangeListener {
                                        override fun onSelectedChanged(
                                            value: String,
                                            now: Int,
                                        ) {
                                            item.itemValue1 = value
                                            item.itemNow1 = now
                                        }
                                    })
                            }
                        }
                    }
                    "itemValue2" -> {
                        // Mirror of the itemValue1 case for the second field; types 4, 6 and 7
                        // show it through disable().
                        when (item.itemType) {
                            0 -> {
                                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                            }
                            // Types 1, 3 and 8 show a spinner second, refreshed through
                            // itemValues2, and types 9, 10 and 11 bind no second field at all.
                            1, 3, 8, 9, 10, 11 -> { }
                            2 -> {
                                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                            }
                            4 -> {
                                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                                holder.getView<TextView>(R.id.item_edit_2).disable()
                            }
                            5 -> {
                                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                            }
                            6 -> {
                                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                                holder.getView<TextView>(R.id.item_edit_2).disable()
                            }
                            7 -> {
                                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                                holder.getView<TextView>(R.id.item_edit_2).disable()
                            }
                            else -> {
                                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                            }
                        }
                    }
                    "itemValues2" -> {
                        // Second spinner, for types 1, 3 and 8 only; other types have no branch
                        // and ignore the key.
                        when (item.itemType) {
                            1 -> {
                                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(
                                    item.itemName2,
                                    item.itemValues2,
                                    item.itemNow2,
                                    object : OnSelectedChangeListener {
                                        override fun onSelectedChanged(
                                            value: String,
                                            now: Int,
                                        ) {
                                            item.itemValue2 = value
                                            item.itemNow2 = now
                                        }
                                    })
                            }
                            3 -> {
                                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(
                                    item.itemName2,
                                    item.itemValues2,
                                    item.itemNow2,
                                    object : OnSelectedChangeListener {
                                        override fun onSelectedChanged(
                                            value: String,
                                            now: Int,
                                        ) {
                                            item.itemValue2 = value
                                            item.itemNow2 = now
                                        }
                                    })
                            }
                            8 -> {
                                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(
                                    item.itemName2,
                                    item.itemValues2,
                                    item.itemNow2,
                                    object : OnSelectedChangeListener {
                                        override fun onSelectedChanged(
                                            value: String,
                                            now: Int,
                                        ) {
                                            item.itemValue2 = value
                                            item.itemNow2 = now
                                        }
                                    })
                            }
                        }
                    }
                    else -> {
                        // A key this method does not know forces a full rebind. The loop then goes
                        // on with the remaining keys, which repeat part of that work on the
                        // freshly filled row.
                        convert(holder, item)
                    }
                }
            }
            // Runs once after all keys, even when a full rebind above already ran it. watch takes
            // off the previous watcher first, so each watched field still ends with exactly one.
            setOnClick(holder,item)
        }
    }

    /**
     * Attaches what carries input back into item: watch for each editable field and a MySpinner
     * listener for each spinner, chosen by type as in convert. Fields passed through disable() and
     * fields a type does not bind get nothing.
     */
    private fun setOnClick(holder: BaseViewHolder, item: ExportItem) {
        when (item.itemType) {
            1 -> {
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
                // A pick writes its text and index back to itemValue2 and itemNow2, as the listener
                // set for an "itemValues2" payload does.
                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(
                    item.itemName2,
                    item.itemValues2, item.itemNow2,
                    object : OnSelectedChangeListener {
                        override fun onSelectedChanged(
                            value: String,
                            now: Int,
                        ) {
                            item.itemValue2 = value
                            item.itemNow2 = now
                        }
                    })
            }
            2 -> {
                // Same as the second spinner of type 1, into itemValue1 and itemNow1.
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                    item.itemName1,
                    item.itemValues1, item.itemNow1,
                    object : OnSelectedChangeListener {
                        override fun onSelectedChanged(
                            value: String,
                            now: Int,
                        ) {
                            item.itemValue1 = value
                            item.itemNow1 = now
                        }
                    })
                // The second field of type 2 is free text, so it gets a watcher into itemValue2.
                holder.getView<TextView>(R.id.item_edit_2).watch { item.itemValue2 = it }
            }
            // Both fields are spinners, each with its own listener into the matching value and
            // index pair.
            3 -> {
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                    item.itemName1,
                    item.itemValues1, item.itemNow1,
                    object : OnSelectedChangeListener {
                        override fun onSelectedChanged(
                            value: String,
                            now: Int,
                        ) {
                            item.itemValue1 = value
                            item.itemNow1 = now
                        }
                    })
                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(
                    item.itemName2,
                    item.itemValues2, item.itemNow2,
                    object : OnSelectedChangeListener {
                        override fun onSelectedChanged(
                            value: String,
                            now: Int,
                        ) {
                            item.itemValue2 = value
                            item.itemNow2 = now
                        }
                    })
            }
            // Only the first field is watched; convert passed the second through disable().
            4 -> {
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
            }
            // Mirror of type 4: the first field went through disable(), the second is watched.
            5 -> {
                holder.getView<TextView>(R.id.item_edit_2).watch { item.itemValue2 = it }
            }
            // Both fields went through disable() in convert, so nothing reads input back.
            6 -> { }
            // Spinner first, and a second value shown through disable(), which gets no watcher.
            7 -> {
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                    item.itemName1,
                    item.itemValues1, item.itemNow1,
                    object : OnSelectedChangeListener {
                        override fun onSelectedChanged(
                            value: String,
                            now: Int,
                        ) {
                            item.itemValue1 = value
                            item.itemNow1 = now
                        }
                    })
            }
            // A first value shown through disable(), and a spinner second.
            8 -> {
                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(
                    item.itemName2,
                    item.itemValues2, item.itemNow2,
                    object : OnSelectedChangeListener {
                        override fun onSelectedChanged(
                            value: String,
                            now: Int,
                        ) {
                            item.itemValue2 = value
                            item.itemNow2 = now
                        }
                    })
            }
            // Single free-text field, watched into itemValue1.
            9 -> {
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
            }
            // Single spinner, whose picks go into itemValue1 and itemNow1.
            10 -> {
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(
                    item.itemName1,
                    item.itemValues1, item.itemNow1,
                    object : OnSelectedChangeListener {
                        override fun onSelectedChanged(
                            value: String,
                            now: Int,
                        ) {
                            item.itemValue1 = value
                            item.itemNow1 = now
                        }
                    })
            }
            // Single field passed through disable(), so nothing is attached.
            11 -> { }
            else -> {
                // Type 0 and unlisted types: both fields are free text, each watched into its own
                // value.
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
                holder.getView<TextView>(R.id.item_edit_2).watch { item.itemValue2 = it }
            }
        }
    }
}
