/*
 * Supplies PowerSpinner's dropdown rows from a list of MySpinnerItem and reports picks back to the
 * spinner. A row click runs notifyItemSelected, which stores the new index, updates the spinner's
 * shown text, and then calls onSpinnerItemSelectedListener with the old and new items. Rows copy
 * their text styling and padding from the spinner view.
 */
package com.miderex.app.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miderex.app.R
import com.miderex.app.databinding.LayoutMySpinnerItemBinding
import com.miderex.hwlibrary.ext.color
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener
import com.skydoves.powerspinner.PowerSpinnerInterface
import com.skydoves.powerspinner.PowerSpinnerView

class MySpinnerAdapter(powerSpinnerView: PowerSpinnerView) :
    RecyclerView.Adapter<MySpinnerAdapter.MySpinnerViewHolder>(), PowerSpinnerInterface<MySpinnerItem> {
    /**
     * -1 means nothing is selected. notifyItemSelected ignores it, and when it is the previous
     * index the listener gets null as oldItem.
     */
    private val noSelectedIndex: Int = -1
    /**
     * Starts from the spinner's selection at construction. setItems clears it when it no longer fits the new list.
     */
    override var index: Int = powerSpinnerView.selectedIndex
    override val spinnerView: PowerSpinnerView = powerSpinnerView
    private val spinnerItems: MutableList<MySpinnerItem> = mutableListOf()
    override var onSpinnerItemSelectedListener: OnSpinnerItemSelectedListener<MySpinnerItem>? = null
    /**
     * Pixel gap between the spinner's text and its compound drawables, applied once in init.
     */
    private val compoundPadding = 12

    init {
        spinnerView.compoundDrawablePadding = compoundPadding
    }

    override fun getItemCount() = spinnerItems.size

    override fun notifyItemSelected(index: Int) {
        if (index == noSelectedIndex) return
        val previousIndex = this.index
        this.index = index
        spinnerView.notifyItemSelected(index, spinnerItems[index].text)
        onSpinnerItemSelectedListener?.onItemSelected(
            oldIndex = previousIndex,
            oldItem = if (previousIndex != noSelectedIndex) spinnerItems[previousIndex] else null,
            newIndex = index,
            newItem = spinnerItems[index],
        )
    }

    override fun setItems(itemList: List<MySpinnerItem>) {
        spinnerItems.clear()
        spinnerItems.addAll(itemList)
        // A stale index is cleared: index 5 with a new 3-item list becomes -1. An index still in
        // range is kept.
        if (index >= spinnerItems.size) index = noSelectedIndex
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MySpinnerViewHolder, position: Int) {
        holder.bind(spinnerItems[position], spinnerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySpinnerViewHolder {
        val binding = LayoutMySpinnerItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val holder = MySpinnerViewHolder(binding)
        // The listener is set once per holder and reads the position at click time. -1 means the
        // holder has no position, so the click is ignored.
        binding.root.setOnClickListener {
            if (holder.absoluteAdapterPosition != -1) notifyItemSelected(holder.absoluteAdapterPosition)
        }
        return holder
    }

    class MySpinnerViewHolder(private val binding: LayoutMySpinnerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: MySpinnerItem,
            spinnerView: PowerSpinnerView
        ) {
            binding.itemDefaultText.apply {
                text = item.text
                typeface = spinnerView.typeface
                gravity = spinnerView.gravity
                // textSize is in pixels, so the same unit is passed here to match the spinner.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, spinnerView.textSize)
                setTextColor(spinnerView.currentTextColor)
                // Compares the spinner's selectedIndex with the item's index field, not the row
                // position, so highlighting assumes each item's index matches its place in the
                // list.
                if (spinnerView.selectedIndex == item.index)
                    setBackgroundColor(binding.root.color(R.color.tomato))
                else
                    setBackgroundColor(binding.root.color(R.color.dark_cyan))
            }
            binding.root.setPadding(
                spinnerView.paddingLeft,
                spinnerView.paddingTop,
                spinnerView.paddingRight,
                spinnerView.paddingBottom
            )
        }
    }
}
