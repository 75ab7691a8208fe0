/*
 * Binds a list of ExportItem rows to twelve row layouts, each holding one or two fields shown as
 * an editable text, a MySpinner, or a text that is passed to disable. convert fills names, values
 * and hints by item type, then setOnClick attaches listeners that write user input straight back
 * into the same ExportItem, so the list itself holds the edited state. The payload overload
 * refreshes only the views named by the keys of a Bundle and falls back to a full convert for any
 * other key.
 */
package com.miderex.app.adapter

import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.app.R
import com.miderex.app.widget.MySpinner
import com.miderex.hwlibrary.ext.disable

/**
 * The adapter keeps no state of its own besides the list; every edit or selection lands in fields
 * of the ExportItem bound to the row.
 */
class ExportAdapter(list: List<ExportItem>) : BaseMultiItemQuickAdapter<ExportItem, BaseViewHolder>(list) {
    init {
        // Each type gets its own layout, and a holder is reused only for rows of its own view
        // type, so a field that convert passes to disable is never shown again for a type that
        // edits it. Judging by convert, every layout needs item_name_1, and the Z types need
        // nothing for a second field.
        addItemType(TYPE_E_E, R.layout.layout_e_e)
        addItemType(TYPE_E_S, R.layout.layout_e_s)
        addItemType(TYPE_S_E, R.layout.layout_s_e)
        addItemType(TYPE_S_S, R.layout.layout_s_s)
        addItemType(TYPE_E_N, R.layout.layout_e_n)
        addItemType(TYPE_N_E, R.layout.layout_n_e)
        addItemType(TYPE_N_N, R.layout.layout_n_n)
        addItemType(TYPE_N_S, R.layout.layout_n_s)
        addItemType(TYPE_S_N, R.layout.layout_s_n)
        addItemType(TYPE_E_Z, R.layout.layout_e_z)
        addItemType(TYPE_S_Z, R.layout.layout_s_z)
        addItemType(TYPE_N_Z, R.layout.layout_n_z)
    }


    /**
     * Full bind, also reached from the payload overload when payloads is empty or a key is
     * unknown.
     */
    public override fun convert(holder: BaseViewHolder, item: ExportItem) {
        // The watchers of the row's previous bind come off first, so filling the fields below leaves
        // the item that the row showed before as it was.
        holder.getViewOrNull<TextView>(R.id.item_edit_1)?.watch(null)
        // getViewOrNull is used because convert reads no edit field for TYPE_S_S and no second one
        // for the Z types, so those layouts may lack these ids.
        holder.getViewOrNull<TextView>(R.id.item_edit_2)?.watch(null)
        when (item.itemType) {
            TYPE_E_E -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                holder.setText(R.id.item_edit_1, item.itemValue1)
                // The hint shows only while the value text is empty.
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1

                holder.setText(R.id.item_name_2, item.itemName2)
                holder.setText(R.id.item_edit_2, item.itemValue2)
                holder.getView<EditText>(R.id.item_edit_2).hint = item.itemHint2
            }
            TYPE_E_S -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                holder.setText(R.id.item_edit_1, item.itemValue1)
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1

                holder.setText(R.id.item_name_2, item.itemName2)
            }
            TYPE_S_E -> {
                holder.setText(R.id.item_name_1, item.itemName1)

                holder.setText(R.id.item_name_2, item.itemName2)
                holder.setText(R.id.item_edit_2, item.itemValue2)
                holder.getView<EditText>(R.id.item_edit_2).hint = item.itemHint2
            }
            TYPE_S_S -> {
                // Both fields here are spinners, which are filled in setOnClick rather than in
                // this when.
                holder.setText(R.id.item_name_1, item.itemName1)

                holder.setText(R.id.item_name_2, item.itemName2)
            }
            TYPE_E_N -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                holder.setText(R.id.item_edit_1, item.itemValue1)
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1

                holder.setText(R.id.item_name_2, item.itemName2)
                holder.setText(R.id.item_edit_2, item.itemValue2)
                holder.getView<TextView>(R.id.item_edit_2).hint = item.itemHint2

                // The value is still shown, but setOnClick attaches no watcher to this field, so
                // itemValue2 of a TYPE_E_N row can change only through a payload.
                holder.getView<View>(R.id.item_edit_2).disable()
            }
            TYPE_N_E -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                holder.setText(R.id.item_edit_1, item.itemValue1)
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1

                // Mirror of TYPE_E_N: the first field is read-only and only item_edit_2 gets a
                // watcher.
                holder.getView<View>(R.id.item_edit_1).disable()


                holder.setText(R.id.item_name_2, item.itemName2)
                holder.setText(R.id.item_edit_2, item.itemValue2)
                holder.getView<EditText>(R.id.item_edit_2).hint = item.itemHint2
            }
            TYPE_N_N -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                //disable edit
                holder.setText(R.id.item_edit_1, item.itemValue1)
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1

                holder.getView<View>(R.id.item_edit_1).disable()


                holder.setText(R.id.item_name_2, item.itemName2)
                //disable edit
                holder.setText(R.id.item_edit_2, item.itemValue2)
                holder.getView<TextView>(R.id.item_edit_2).hint = item.itemHint2
                holder.getView<View>(R.id.item_edit_2).disable()

            }
            // The second field is a spinner, so only its name is set here.
            TYPE_N_S -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                holder.setText(R.id.item_edit_1, item.itemValue1)
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<View>(R.id.item_edit_1).disable()

                holder.setText(R.id.item_name_2, item.itemName2)
            }
            TYPE_S_N -> {
                holder.setText(R.id.item_name_1, item.itemName1)

                holder.setText(R.id.item_name_2, item.itemName2)
                holder.setText(R.id.item_edit_2, item.itemValue2)
                holder.getView<TextView>(R.id.item_edit_2).hint = item.itemHint2
                holder.getView<View>(R.id.item_edit_2).disable()
            }
            // The Z types carry a single field; itemName2, itemValue2 and itemHint2 are ignored
            // for them.
            TYPE_E_Z -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                holder.setText(R.id.item_edit_1, item.itemValue1)
                holder.getView<EditText>(R.id.item_edit_1).hint = item.itemHint1
            }
            TYPE_S_Z -> {
                holder.setText(R.id.item_name_1, item.itemName1)
            }
            TYPE_N_Z -> {
                holder.setText(R.id.item_name_1, item.itemName1)
                holder.setText(R.id.item_edit_1, item.itemValue1)
                holder.getView<TextView>(R.id.item_edit_1).hint = item.itemHint1
                holder.getView<View>(R.id.item_edit_1).disable()
            }
        }
        // Runs after the fields are filled, so the watchers it attaches see only later user edits,
        // not the setText calls above.
        setOnClick(holder, item)
    }

    /**
     * Copies each edit of this field into the item through onText. The watcher of the row's
     * previous bind comes off first, so edits no longer reach the item that the row showed before;
     * a null onText only takes it off.
     */
    private fun TextView.watch(onText: ((String) -> Unit)?) {
        (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
        // addTextChangedListener from core-ktx returns the TextWatcher it added; keeping it in the
        // view's tag lets the next call find and remove it. With a null onText the tag becomes
        // null, so a second watch(null) does nothing. Example: a holder bound to row A and then
        // recycled for row B first drops A's watcher, gets B's text, then gets a watcher writing
        // into B.
        tag = onText?.let { addTextChangedListener(onTextChanged = { c, _, _, _ -> it(c.toString()) }) }
    }

    /**
     * Wires input back to the item. Edit fields copy each text change into itemValue1 or
     * itemValue2. Spinners get their label, options and current index, and a selection stores the
     * chosen string and its index in the item.
     */
    private fun setOnClick(holder: BaseViewHolder,
                           item: ExportItem) {
        // TYPE_N_N and TYPE_N_Z attach nothing; their watchers stay removed by convert, so those
        // rows never write back.
        when (item.itemType) {
            TYPE_E_E -> {
                // Runs on every bind, including rebinds of a recycled holder; watch takes off the
                // watcher of the previous bind.
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
                holder.getView<TextView>(R.id.item_edit_2).watch { item.itemValue2 = it }
            }
            TYPE_E_S -> {
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
                // Storing the index in itemNow2 means the next bind passes it back to setValues,
                // so the chosen option survives the row being scrolled off and recycled.
                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(item.itemName2, item.itemValues2, item.itemNow2) { s, i ->
                    item.itemValue2 = s
                    item.itemNow2 = i
                }
            }
            TYPE_S_E -> {
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(item.itemName1, item.itemValues1, item.itemNow1) { s, i ->
                    item.itemValue1 = s
                    item.itemNow1 = i
                }
                holder.getView<TextView>(R.id.item_edit_2).watch { item.itemValue2 = it }

            }
            TYPE_S_S -> {
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(item.itemName1, item.itemValues1, item.itemNow1) { s, i ->
                    item.itemValue1 = s
                    item.itemNow1 = i
                }

                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(item.itemName2, item.itemValues2, item.itemNow2) { s, i ->
                    item.itemValue2 = s
                    item.itemNow2 = i
                }
            }
            TYPE_E_N -> {
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
            }
            TYPE_N_E -> {
                holder.getView<TextView>(R.id.item_edit_2).watch { item.itemValue2 = it }
            }
            // Both fields are read-only for this type, so nothing is wired.
            TYPE_N_N -> {
            }
            TYPE_N_S -> {
                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(item.itemName2, item.itemValues2, item.itemNow2) { s, i ->
                    item.itemValue2 = s
                    item.itemNow2 = i
                }
            }
            TYPE_S_N -> {
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(item.itemName1, item.itemValues1, item.itemNow1) { s, i ->
                    item.itemValue1 = s
                    item.itemNow1 = i
                }
            }
            TYPE_E_Z -> {
                holder.getView<TextView>(R.id.item_edit_1).watch { item.itemValue1 = it }
            }
            TYPE_S_Z -> {
                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(item.itemName1, item.itemValues1, item.itemNow1) { s, i ->
                    item.itemValue1 = s
                    item.itemNow1 = i
                }
            }
            TYPE_N_Z -> {
            }
        }

    }

    /**
     * A payload bind updates single views without clearing watchers first.
     */
    public override fun convert(holder: BaseViewHolder, item: ExportItem, payloads: List<Any>) {
        // RecyclerView sends an empty payload list for a plain change, which gets the full bind.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            // Only the first payload is read, and it must be a Bundle; later payloads in the same
            // list are ignored.
            val bundle = payloads[0] as Bundle
            // Each key refreshes just the view backed by that item field; the Bundle's values are
            // not read, the item's current fields are.
            for (key in bundle.keySet()) {
                when (key) {
                    "itemValue1" -> {
                        // The key says itemValue1 changed; the type decides which view, if any,
                        // shows it.
                        when (item.itemType) {
                            TYPE_E_E -> {
                                // The watcher from the last setOnClick is still attached, so this
                                // setText also passes the new text to it.
                                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                            }
                            TYPE_E_S -> {
                                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)
                            }
                            // When the first field is a spinner, a changed itemValue1 alone
                            // updates no view; only an itemValues1 key rebuilds the spinner.
                            TYPE_S_E -> {
                            }
                            TYPE_S_S -> {
                            }
                            TYPE_E_N -> {
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                            }
                            // The read-only field is refreshed and passed to disable again, as in
                            // convert.
                            TYPE_N_E -> {
                                //disable edit
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<View>(R.id.item_edit_1).disable()
                            }
                            TYPE_N_N -> {
                                //disable edit
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<View>(R.id.item_edit_1).disable()
                            }
                            TYPE_N_S -> {
                                //disable edit
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<View>(R.id.item_edit_1).disable()
                            }
                            TYPE_S_N -> {
                            }
                            TYPE_E_Z -> {
                                holder.getView<EditText>(R.id.item_edit_1).setText(item.itemValue1)

                            }
                            TYPE_S_Z -> {
                            }
                            TYPE_N_Z -> {
                                //disable edit
                                holder.getView<TextView>(R.id.item_edit_1).text = item.itemValue1
                                holder.getView<View>(R.id.item_edit_1).disable()
                            }
                        }
                    }
                    "itemValue2" -> {
                        // Same choice as for itemValue1, applied to the second field.
                        when (item.itemType) {
                            TYPE_E_E -> {
                                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                            }
                            TYPE_E_S -> {
                            }
                            TYPE_S_E -> {
                                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                            }
                            TYPE_S_S -> {
                            }

                            TYPE_E_N -> {
                                //disable edit
                                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                                holder.getView<View>(R.id.item_edit_2).disable()
                            }
                            TYPE_N_E -> {
                                holder.getView<EditText>(R.id.item_edit_2).setText(item.itemValue2)
                            }
                            TYPE_N_N -> {
                                //disable edit
                                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                                holder.getView<View>(R.id.item_edit_2).disable()
                            }
                            TYPE_N_S -> {
                            }
                            TYPE_S_N -> {
                                //disable edit
                                holder.getView<TextView>(R.id.item_edit_2).text = item.itemValue2
                                holder.getView<View>(R.id.item_edit_2).disable()
                            }

                            // The Z types have no second field, so itemValue2 is never shown for
                            // them.
                            TYPE_E_Z -> {

                            }
                            TYPE_S_Z -> {
                            }
                            TYPE_N_Z -> {
                            }
                        }
                    }
                    "itemValues1" -> {
                        when (item.itemType) {
                            // Rebuilds the spinner with the new option list and the stored
                            // itemNow1 index, for every type whose first field is a spinner.
                            TYPE_S_E, TYPE_S_S, TYPE_S_N, TYPE_S_Z -> {
                                holder.getView<MySpinner>(R.id.item_spinner_1).setValues(item.itemName1, item.itemValues1, item.itemNow1) { s, i ->
                                    item.itemValue1 = s
                                    item.itemNow1 = i
                                }
                            }
                        }
                    }
                    "itemValues2" -> {
                        when (item.itemType) {
                            // Same rebuild for the types whose second field is a spinner.
                            TYPE_E_S, TYPE_S_S, TYPE_N_S -> {
                                holder.getView<MySpinner>(R.id.item_spinner_2).setValues(item.itemName2, item.itemValues2, item.itemNow2) { s, i ->
                                    item.itemValue2 = s
                                    item.itemNow2 = i
                                }
                            }
                        }
                    }
                    else -> {
                        // Any other key triggers a full convert, once per such key; for example, a
                        // Bundle with keys itemValue1 and itemName1 updates item_edit_1, then
                        // rebinds the whole row.
                        convert(holder, item)
                    }
                }

            }
            //re-setOnClick after a partial update
            setOnClick(holder, item)
        }
    }
}
