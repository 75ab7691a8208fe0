/*
 * Property delegate that, after every change of the selected Entry, pushes its x and y into
 * CurvePointView. It enables the navigation and delete buttons, then reinitialises the x seek bar,
 * colour and data set.
 */
package com.miderex.hwlink2.widget

import com.github.mikephil.charting.data.Entry
import java.util.Locale
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class CurrentPointObservable(initialValue: Entry?, private val owner: CurvePointView) :
    ObservableProperty<Entry?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Entry?, newValue: Entry?) {
        // At this point owner.currentPoint still holds the previous x.
        println("Variable changed ${owner.currentPoint} from $oldValue to $newValue")
        // A null entry counts as x = 0.
        owner.currentPoint = newValue?.x ?: 0f
        owner.btnPrev.isEnabled = owner.currentPoint > 0f
        owner.btnNext.isEnabled = owner.currentPoint < 1000f
        // The delete button is disabled at the endpoints x = 0 and x = 1000.
        owner.btnDel.isEnabled =
            (owner.currentPoint > 0f && owner.currentPoint < 1000f)
        owner.ySeekBar.setValue(newValue?.y?.toInt() ?: 0)
        owner.initXSeekBar()
        owner.initColor()
        owner.initDataSet()
        // With a null entry, the x and y texts keep their previous contents.
        newValue?.also {
            owner.xValue.text =
                String.format(Locale.ENGLISH, "%s: %.1f%%", owner.xTitle, it.x / 10)
            owner.yValue.text =
                String.format(Locale.ENGLISH, "%s: %.1f%%", owner.yTitle, it.y / 10)
        }
    }
}
