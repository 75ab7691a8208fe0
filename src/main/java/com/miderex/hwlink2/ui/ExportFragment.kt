/*
 * Lists an ESC's details and exports an image of the screen to a file. initData reads the target
 * file name and a bitmap from the shared model, then collects escInfo while the view is resumed;
 * each non-null value is stored in info and rebuilds the list through initExport. initExport picks
 * label and hint arrays by info.model, pairs the labels into rows and picks an ExportItem type
 * code from what kind of field each label is. The export button renders the top view and the
 * details scroll view to bitmaps, merges them in order with the model bitmap, saves the result,
 * then shows a dialog whose OK navigates up.
 */
package com.miderex.hwlink2.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.hideSoftInput
import com.miderex.hwlibrary.ext.merge
import com.miderex.hwlibrary.ext.save
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.toBitmap
import com.miderex.hwlibrary.ext.toBitmap2
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.adapter.ExportAdapter
import com.miderex.hwlink2.adapter.ExportDiff
import com.miderex.hwlink2.adapter.ExportItem
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentExportBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.SpaceItemDecoration
import kotlinx.coroutines.launch

class ExportFragment : BaseFragment<FragmentExportBinding>() {


    /**
     * Taken from model.exportBitmap in initData and merged last into the exported image.
     */
    private var bitmap: Bitmap? = null
    /**
     * Comes from the "name" argument and is an empty string when that argument is missing.
     */
    private var fileName = ""
    /**
     * Last non-null EscInfo collected from the model; initExport and getReadOnly read it.
     */
    var info: EscInfo = EscInfo()

    override fun initView(view: View) {
        binding.btnExport.setOnClickListener {
            it.hideSoftInput()
            DialogUtils.showLoading(R.string.exporting)
            // The button stays hidden until either dialog's OK handler shows it again, so it
            // cannot be tapped again while an export runs.
            binding.btnExport.gone()
            val bitmap1 = binding.sheepTop.toBitmap()
            val bitmap2 = binding.svDetails.toBitmap2(Color.parseColor("#123f52"))
            val bitmap3 = bitmap1?.merge(bitmap2)
            val bitmap4 = bitmap3?.merge(bitmap)
            // res is false when any render or merge step gives null or the save fails.
            val res = bitmap4?.save(fileName) ?: false
            LogUtils.d("Picture save to $fileName is $res")
            // Only the intermediate bitmaps are recycled; the one from the model stays in the
            // field and is reused if export runs again.
            bitmap1?.recycle()
            bitmap2?.recycle()
            bitmap3?.recycle()
            bitmap4?.recycle()
            // Waits 200 ms after saving before closing the loading dialog and showing the result.
            handler.postDelayed({
                DialogUtils.closeLoading {
                    // Both outcomes behave the same on OK and differ only in the message shown.
                    if (res) {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT,
                            messageRes = R.string.export_success,
                            okRes = R.string.ok,
                            okListener = { _, _ ->
                                binding.btnExport.visible()
                                navController.navigateUp()
                                false
                            }
                        )
                    } else {
                        DialogUtils.showDialog(
                            DialogUtils.DialogMode.INDEPENDENT,
                            messageRes = R.string.export_failed,
                            okRes = R.string.ok,
                            okListener = { _, _ ->
                                binding.btnExport.visible()
                                navController.navigateUp()
                                false
                            }
                        )
                    }
                }
            }, 200)
        }
    }

    override fun initData() {
        fileName = arguments?.getString("name") ?: ""
        bitmap = model.exportBitmap
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts on every resume, so initExport can run many times for one view.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    model.escInfo.collect {
                        // Null emissions are skipped and the previous info is kept.
                        info = it ?: return@collect
                        initExport()
                    }
                }
            }
        }
    }

    fun initExport() {
        var detail: Array<String>
        var hint: Array<String>
        // Any model other than the two named strings, empty included, uses the air arrays.
        when (info.model) {
            "CAR_ESC" -> {
                detail = ctx.stringArray(com.miderex.hwlink2.R.array.car_export)
                hint = ctx.stringArray(com.miderex.hwlink2.R.array.car_export_hint)
            }
            "BOAT_ESC" -> {
                detail = ctx.stringArray(com.miderex.hwlink2.R.array.boat_export)
                hint = ctx.stringArray(com.miderex.hwlink2.R.array.boat_export_hint)
            }
            else -> {
                detail = ctx.stringArray(com.miderex.hwlink2.R.array.air_export)
                hint = ctx.stringArray(com.miderex.hwlink2.R.array.air_export_hint)
            }
        }
        // hint is indexed in step with detail, so it needs at least as many entries as detail.
        val data = mutableListOf<ExportItem>()
        // Items are laid out two per row; a trailing odd item gets a row of its own
        detail.toList().chunked(2).forEachIndexed { outIndex, list ->
            val index = outIndex * 2
            if (list.size > 1) {
                // Type codes for pairs: 3 spinner+spinner, 7 spinner+read-only, 8
                // read-only+spinner, 6 read-only+read-only, 2 spinner+plain, 5 read-only+plain, 1
                // plain+spinner, 4 plain+read-only, 0 plain+plain. A label is never both spinner
                // and read-only, so the mixed cases are checked before the single-kind ones to
                // give each combination its own code.
                when {
                    // Spinner items start with index 0 selected and no value text.
                    isSpinner(list[0]) && isSpinner(list[1]) -> data.add(
                        ExportItem(
                            3, list[0], "", hint[index],
                            getArrayId(list[0]), 0,
                            list[1], "", hint[index + 1],
                            getArrayId(list[1]), 0
                        )
                    )
                    isSpinner(list[0]) && isReadOnly(list[1]) -> data.add(
                        ExportItem(
                            7, list[0], "", hint[index],
                            getArrayId(list[0]), 0,
                            list[1], getReadOnly(list[1]), hint[index + 1]
                        )
                    )
                    isReadOnly(list[0]) && isSpinner(list[1]) -> data.add(
                        ExportItem(
                            8,
                            list[0], getReadOnly(list[0]), hint[index],
                            itemName2 = list[1],
                            itemHint2 = hint[index + 1],
                            itemValues2 = getArrayId(list[1]), itemNow2 = 0
                        )
                    )
                    isReadOnly(list[0]) && isReadOnly(list[1]) -> data.add(
                        ExportItem(6, list[0], getReadOnly(list[0]), hint[index],
                            itemName2 = list[1], itemValue2 = getReadOnly(list[1]),
                            itemHint2 = hint[index + 1]
                        )
                    )
                    isSpinner(list[0]) -> data.add(
                        ExportItem(2,
                            list[0], "", hint[index],
                            getArrayId(list[0]), 0,
                            list[1], itemHint2 = hint[index + 1]
                        )
                    )
                    isReadOnly(list[0]) -> data.add(
                        ExportItem(5,
                            list[0], getReadOnly(list[0]), hint[index],
                            itemName2 = list[1], itemHint2 = hint[index + 1]
                        )
                    )
                    isSpinner(list[1]) -> data.add(
                        ExportItem(1,
                            list[0], "", hint[index],
                            itemName2 = list[1],
                            itemHint2 = hint[index + 1], itemValues2 = getArrayId(list[1]), itemNow2 = 0
                        )
                    )
                    isReadOnly(list[1]) -> data.add(
                        ExportItem(4,
                            list[0], "", hint[index],
                            itemName2 = list[1], itemValue2 = getReadOnly(list[1]),
                            itemHint2 = hint[index + 1]
                        )
                    )
                    else -> data.add(
                        ExportItem(0,
                            list[0], "", hint[index],
                            itemName2 = list[1], itemHint2 = hint[index + 1]
                        )
                    )
                }
            } else {
                // A lone last label gets code 10 if it is a spinner, 11 if it is read-only and 9
                // otherwise.
                when {
                    isSpinner(list[0]) -> data.add(
                        ExportItem(
                            10, list[0],"", hint[index],
                            getArrayId(list[0]), 0
                        )
                    )
                    isReadOnly(list[0]) -> data.add(
                        ExportItem(
                            11,
                            list[0],getReadOnly(list[0]), hint[index]
                        )
                    )
                    else -> data.add(ExportItem(9, list[0], "", hint[index]))
                }
            }
        }
        // A new adapter is built on every call, replacing the old list.
        val adapter = ExportAdapter(data)
        adapter.setDiffCallback(ExportDiff())
        binding.rvDetail.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        // initExport runs on each resume, so this check keeps the spacing decoration from being
        // added more than once.
        if (binding.rvDetail.itemDecorationCount == 0) {
            binding.rvDetail.addItemDecoration(SpaceItemDecoration(5, false))
        }
        binding.rvDetail.adapter = adapter
    }

    /**
     * Matches the English and Chinese labels exactly, case-sensitive; these labels show a
     * selection list.
     */
    private fun isSpinner(name: String): Boolean {
        return when (name) {
            "Layout", "布局", "Surface", "路面", "Grip", "抓地力","Track", "场地" -> true
            else -> false
        }
    }

    /**
     * Labels whose value comes from info instead of user input.
     */
    private fun isReadOnly(name: String): Boolean {
        return when (name) {
            "ESC Model","电调型号","Firmware Version","固件版本" -> true
            else -> false
        }
    }

    /**
     * Returns the string-array resource with a spinner's choices, or -1 for a name not listed
     * here.
     */
    private fun getArrayId(name: String): Int {
        return when (name) {
            "Layout", "布局" -> R.array.select_layout
            "Surface", "路面" -> R.array.select_surface
            "Track", "场地"  -> R.array.select_track
            "Grip", "抓地力" -> R.array.select_grip
            "Rotor", "马达转子" -> R.array.select_rotor
            else -> -1
        }
    }

    private fun getReadOnly(name: String): String {
        return when {
            // English labels are compared ignoring case and Chinese labels exactly; the model is
            // shown through Common.convertName(info.hardware), and any other label gives an empty
            // string.
            name.equals("ESC Model",true) || name == "电调型号" -> Common.convertName(info.hardware)
            name.equals("Firmware Version",true) || name == "固件版本" -> info.firmware
            else -> ""
        }
    }

}
