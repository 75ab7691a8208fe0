/*
 * Supplies the dropdown rows for a PowerSpinnerView from its own item list, styling each row to
 * match the spinner's typeface, gravity, text size, color and padding. A row click looks up the
 * holder's current position and calls notifyItemSelected. That call stores the new index, tells
 * the spinner view to show the chosen text, then reports the old and new items to the listener.
 * setItems must fill the list before any selection, because selection reads spinnerItems by index.
 */
package com.miderex.hwlink2.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlink2.R
import com.miderex.hwlink2.databinding.LayoutMySpinnerItemBinding
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener
import com.skydoves.powerspinner.PowerSpinnerInterface
import com.skydoves.powerspinner.PowerSpinnerView

class MySpinnerAdapter(powerSpinnerView: PowerSpinnerView) : RecyclerView.Adapter<MySpinnerAdapter.MySpinnerViewHolder>(),
    PowerSpinnerInterface<MySpinnerItem> {
    override var onSpinnerItemSelectedListener: OnSpinnerItemSelectedListener<MySpinnerItem>? = null
    /**
     * Sentinel for "nothing selected": setItems falls back to it and notifyItemSelected ignores
     * it.
     */
    private val noSelectedIndex = -1
    /**
     * Starts from whatever the spinner had selected when the adapter was built.
     */
    override var index: Int = powerSpinnerView.selectedIndex
    override val spinnerView: PowerSpinnerView = powerSpinnerView
    private val compoundPadding = 12

    private val spinnerItems = mutableListOf<MySpinnerItem>()

    init {
        // The value of 12 is passed as a raw integer, which TextView treats as pixels.
        spinnerView.compoundDrawablePadding = compoundPadding
    }

    class MySpinnerViewHolder(private val binding: LayoutMySpinnerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MySpinnerItem, spinnerView: PowerSpinnerView) = with(binding) {
            binding.itemDefaultText.text = item.text
            binding.itemDefaultText.typeface = spinnerView.typeface
            binding.itemDefaultText.gravity = spinnerView.gravity
            binding.itemDefaultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spinnerView.textSize)
            binding.itemDefaultText.setTextColor(spinnerView.currentTextColor)
            // Compares against the item's own index field, not its list position, so an item at
            // position 2 with index 0 is highlighted when the spinner's selectedIndex is 0.
            if (spinnerView.selectedIndex == item.index) {
                binding.itemDefaultText.setBackgroundColor(root.context.color(R.color.tomato))
            } else {
                binding.itemDefaultText.setBackgroundColor(root.context.color(R.color.dark_cyan))
            }
            binding.root.setPadding(
                spinnerView.paddingLeft,
                spinnerView.paddingTop,
                spinnerView.paddingRight,
                spinnerView.paddingBottom
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySpinnerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutMySpinnerItemBinding.inflate(inflater, parent, false)
        val holder = MySpinnerViewHolder(binding)

        // Set once per holder, and the position is read at click time, so a recycled holder
        // reports the row it currently shows.
        binding.root.setOnClickListener {
            // Clicks that arrive while the holder has no adapter position are dropped.
            holder.absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                notifyItemSelected(it)
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: MySpinnerViewHolder, position: Int) {
        val itemModel = spinnerItems[position]
        holder.bind(itemModel, spinnerView)
    }

    override fun getItemCount(): Int {
        return spinnerItems.size
    }

    /**
     * Replaces the whole list and redraws every row; the stored index is cleared when it no longer
     * fits the new list.
     */
    override fun setItems(itemList: List<MySpinnerItem>) {
        apply {
            this.spinnerItems.clear()
            this.spinnerItems.addAll(itemList)
            // With index 5 and a new list of 3 items, index becomes -1; with index 2 it is kept.
            // Only the stored field changes, and the spinner view is not notified.
            if (index >= spinnerItems.size) index = noSelectedIndex
            notifyDataSetChanged()
        }
    }

    override fun notifyItemSelected(index: Int) {
        // Values other than the sentinel that fall outside the list will throw at
        // spinnerItems[index].
        if (index == noSelectedIndex) return
        // Captured before being overwritten so the listener can receive the previous selection.
        val oldIndex = this.index

        this.index = index
        spinnerView.notifyItemSelected(index, spinnerItems[index].text)

        onSpinnerItemSelectedListener?.onItemSelected(
            oldIndex,
            oldIndex.takeIf { it != noSelectedIndex }?.let { spinnerItems[oldIndex] },
            index,
            spinnerItems[index]
        )
    }
}
