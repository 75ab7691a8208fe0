/*
 * Lists an ESC's exportable settings two to a row, and saves a composite image of that list to a
 * file. initData reads the target file name from the arguments and a bitmap from the shared model.
 * While the view is resumed, it collects the model's ESC info flow and rebuilds the list through
 * initExport on every emission. initExport picks string arrays by the info's model, pairs the
 * entries and gives each row a type code from whether its entries are spinners, read-only or
 * plain; read-only text comes from the latest info. The export button captures the header and
 * list, merges them with the model bitmap, saves the result and then shows a dialog that navigates
 * back.
 */
package com.miderex.app.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.miderex.app.R
import com.miderex.app.adapter.ExportAdapter
import com.miderex.app.adapter.ExportDiff
import com.miderex.app.adapter.ExportItem
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentExportBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.app.utils.SpaceItemDecoration
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.ext.*
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class ExportFragment : BaseFragment<FragmentExportBinding>() {
    /**
     * Replaced by every value collected from model.escInfo, so getReadOnly always reads the values
     * from the most recent emission.
     */
    var info = EscInfo()
    private var fileName = ""
    /**
     * Read once from model.exportBitmap in initData and merged last into the exported image; this
     * fragment never recycles it.
     */
    private var bitmap: Bitmap? = null
    override fun initData() {
        // Without arguments the file name is empty.
        fileName = arguments?.getString("name") ?: ""
        bitmap = model.exportBitmap
        // Tied to the view lifecycle, so collection pauses whenever the view drops below RESUMED
        // and ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.escInfo.collect {
                    info = it
                    // Every emission builds a new list and adapter from scratch instead of
                    // updating the existing rows.
                    initExport()
                }
            }
        }
    }

    override fun initView(view: View?) {
        binding.btnExport.setOnClickListener {
            it.hideSoftInput()
            DialogUtils.showLoading(R.string.exporting)
            // The button is shown again only from the result dialog callbacks, so it stays hidden
            // and cannot be tapped again while an export is running.
            binding.btnExport.gone()
            val refBitmap = binding.sheepTop.toBitmap()
            val mainBitmap = binding.rvDetail.toBitmap(Color.parseColor("#123f52"))
            // The safe calls chain the results: if the header capture returns null, both merges
            // yield null, save is never called and isSuccess ends up false.
            val mergeLeft = refBitmap?.merge(mainBitmap)
            // The final order is header, then list, then the bitmap taken from the model.
            val resultBitmap = mergeLeft?.merge(bitmap)
            // This runs inside the click listener, so the save completes on the main thread before
            // the loading dialog is closed.
            val isSuccess = resultBitmap?.save(fileName) ?: false
            LogUtils.d("Picture save to $fileName is $isSuccess")
            // Only bitmaps created here are recycled; the bitmap handed on through the model is
            // left alone.
            refBitmap?.recycle()
            mainBitmap?.recycle()
            mergeLeft?.recycle()
            resultBitmap?.recycle()
            // The result dialog appears 200 ms after the save has finished; both branches differ
            // only in their message.
            handler.postDelayed({
                DialogUtils.closeLoading {
                    DialogUtils.initMsg()
                    if (isSuccess) {
                        DialogUtils.showDialog(R.string.export_success, ok = R.string.ok, okBtnRun = OnDialogButtonClickListener<MessageDialog> { _, _ ->
                            binding.btnExport.visible()
                            navController.navigateUp()
                            false
                        })
                    } else {
                        DialogUtils.showDialog(R.string.export_failed, ok = R.string.ok, okBtnRun = OnDialogButtonClickListener<MessageDialog> { _, _ ->
                            binding.btnExport.visible()
                            navController.navigateUp()
                            false
                        })
                    }
                }
            }, 200)
        }
    }

    /**
     * Any model other than CAR_ESC or BOAT_ESC falls through to the air arrays. Each hint array
     * must be at least as long as its title array, because hints are read by the same index.
     */
    fun initExport() {
        val export: Array<String>
        val exportHint: Array<String>
        if (info.model == "CAR_ESC") {
            export = ctx.stringArray(R.array.car_export)
            exportHint = ctx.stringArray(R.array.car_export_hint)
        } else if (info.model == "BOAT_ESC") {
            export = ctx.stringArray(R.array.boat_export)
            exportHint = ctx.stringArray(R.array.boat_export_hint)
        } else {
            export = ctx.stringArray(R.array.air_export)
            exportHint = ctx.stringArray(R.array.air_export_hint)
        }

        // Two entries share one row; the row type depends on which of them are spinners or read-only
        val exportList = ArrayList<ExportItem>()
        // Stepping by 2 pairs the entries into rows. With 5 entries, i = 0 and i = 2 build
        // two-entry rows, and i = 4 reaches the single-entry branch below.
        for (i in export.indices step 2) {
            if (i + 1 < export.size) {
                // Type codes for left/right entries: spinner/spinner 3, spinner/read-only 7,
                // read-only/spinner 8, read-only/read-only 6, spinner/plain 2, read-only/plain 5,
                // plain/spinner 1, plain/read-only 4, plain/plain 0. The two-sided checks come
                // first, so the later one-sided checks only see rows whose other entry is plain.
                if (isSpinner(export[i]) && isSpinner(export[i + 1])) {
                    exportList.add(
                        ExportItem(
                            3,
                            export[i],
                            "",
                            exportHint[i],
                            getArrayId(export[i]),
                            0,
                            export[i + 1],
                            "",
                            exportHint[i + 1],
                            getArrayId(export[i + 1]),
                            0
                        )
                    )
                } else if (isSpinner(export[i]) && isReadOnly(export[i + 1])) {
                    exportList.add(
                        ExportItem(
                            7,
                            export[i],
                            "",
                            exportHint[i],
                            getArrayId(export[i]),
                            0,
                            export[i + 1],
                            getReadOnly(export[i + 1]),
                            exportHint[i + 1],
                        )
                    )
                } else if (isReadOnly(export[i]) && isSpinner(export[i + 1])) {
                    exportList.add(
                        ExportItem(
                            8,
                            export[i],
                            getReadOnly(export[i]),
                            exportHint[i],
                            rightTitle = export[i + 1],
                            rightHint = exportHint[i + 1],
                            rightArrayId = getArrayId(export[i + 1]),
                        )
                    )
                } else if (isReadOnly(export[i]) && isReadOnly(export[i + 1])) {
                    exportList.add(
                        ExportItem(
                            6,
                            export[i],
                            getReadOnly(export[i]),
                            exportHint[i],
                            rightTitle = export[i + 1],
                            rightContent = getReadOnly(export[i + 1]),
                            rightHint = exportHint[i + 1],
                        )
                    )
                } else if (isSpinner(export[i])) {
                    exportList.add(
                        ExportItem(
                            2,
                            export[i],
                            "",
                            exportHint[i],
                            getArrayId(export[i]),
                            0,
                            export[i + 1],
                            rightHint = exportHint[i + 1],
                        )
                    )
                } else if (isReadOnly(export[i])) {
                    exportList.add(
                        ExportItem(
                            5,
                            export[i],
                            getReadOnly(export[i]),
                            exportHint[i],
                            rightTitle = export[i + 1],
                            rightHint = exportHint[i + 1],
                        )
                    )
                } else if (isSpinner(export[i + 1])) {
                    exportList.add(
                        ExportItem(
                            1,
                            export[i],
                            "",
                            exportHint[i],
                            rightTitle = export[i + 1],
                            rightHint = exportHint[i + 1],
                            rightArrayId = getArrayId(export[i + 1]),
                        )
                    )
                } else if (isReadOnly(export[i + 1])) {
                    exportList.add(
                        ExportItem(
                            4,
                            export[i],
                            "",
                            exportHint[i],
                            rightTitle = export[i + 1],
                            rightContent = getReadOnly(export[i + 1]),
                            rightHint = exportHint[i + 1],
                        )
                    )
                } else {
                    exportList.add(
                        ExportItem(
                            0,
                            export[i],
                            "",
                            exportHint[i],
                            rightTitle = export[i + 1],
                            rightHint = exportHint[i + 1],
                        )
                    )
                }
            } else {
                // Only the last entry of an odd-sized array gets a single-entry row: 10 for a
                // spinner, 11 for read-only, 9 for plain.
                if (isSpinner(export[i])) {
                    exportList.add(
                        ExportItem(
                            10,
                            export[i],
                            "",
                            exportHint[i],
                            getArrayId(export[i]),
                            0
                        )
                    )
                } else if (isReadOnly(export[i])) {
                    exportList.add(
                        ExportItem(
                            11,
                            export[i],
                            getReadOnly(export[i]),
                            exportHint[i],
                        )
                    )
                } else {
                    exportList.add(
                        ExportItem(
                            9,
                            export[i],
                            "",
                            exportHint[i],
                        )
                    )
                }
            }
        }
        val adapter = ExportAdapter(exportList)
        // The diff callback is set on this new adapter before it is attached below.
        adapter.setDiffCallback(ExportDiff())
        binding.rvDetail.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        // initExport runs on every emission, and this check keeps repeated calls from stacking
        // extra spacing decorations on the list.
        if (binding.rvDetail.itemDecorationCount == 0)
            binding.rvDetail.addItemDecoration(SpaceItemDecoration(5, false))
        binding.rvDetail.adapter = adapter
    }

    /**
     * Each key is matched in both its English and its Chinese form. The spinner key set and the
     * read-only key set share no key, so every entry falls into exactly one category.
     */
    private fun isSpinner(key: String): Boolean {
        when (key) {
            "Grip", "抓地力", "Surface", "路面", "Track", "场地", "Layout", "布局" -> {
                return true
            }
        }
        return false
    }

    /**
     * These keys take their shown text from the current info through getReadOnly rather than from
     * user input.
     */
    private fun isReadOnly(key: String): Boolean {
        when (key) {
            "Firmware Version", "固件版本", "ESC Model", "电调型号" -> {
                return true
            }
        }
        return false
    }

    /**
     * Keys with no selection array give -1.
     */
    private fun getArrayId(key: String): Int {
        when (key) {
            "Grip", "抓地力" -> {
                return R.array.select_grip
            }
            "Surface", "路面" -> {
                return R.array.select_surface
            }
            "Track", "场地" -> {
                return R.array.select_track
            }
            "Layout", "布局" -> {
                return R.array.select_layout
            }
            "Rotor", "马达转子" -> {
                return R.array.select_rotor
            }
        }
        return -1
    }

    /**
     * English keys are compared ignoring case, and Chinese keys must match exactly. Any other key
     * gives an empty string.
     */
    private fun getReadOnly(key: String): String {
        if (key.equals("ESC Model", true) || key == "电调型号") {
            // The model name is the hardware field passed through Common.convertName, so it
            // follows every new info emission.
            return Common.convertName(info.hardware)
        }
        if (key.equals("Firmware Version", true) || key == "固件版本") {
            return info.firmware
        }
        return ""
    }
}
