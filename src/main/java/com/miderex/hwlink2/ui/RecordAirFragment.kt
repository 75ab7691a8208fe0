/*
 * Shows stored aircraft records in a table and holds the host activity in landscape from view
 * setup until the fragment is destroyed. initView builds nine columns from a string array and
 * styles the table. initData then collects two model flows while the fragment is resumed. When the
 * connection flow emits true, a parameter request event goes out on the app-scoped bus. Each
 * record list emitted becomes the table's data, built with the columns from initView.
 */
package com.miderex.hwlink2.ui

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.bg.BaseBackgroundFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.table.TableData
import com.blankj.utilcode.util.ScreenUtils
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentRecordAirBinding

import kotlinx.coroutines.launch

class RecordAirFragment : BaseFragment<FragmentRecordAirBinding>() {
    private lateinit var _mActivity: AppCompatActivity

    /**
     * Each column's second argument names a record field that TableData reads per row. The list is
     * filled in initView and reused for every table rebuild.
     */
    val titleList = mutableListOf<Column<String>>()


    override fun initView(view: View) {
        _mActivity = requireActivity() as AppCompatActivity
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The array needs at least nine entries, or ss[8] throws.
        val ss = ctx.stringArray(R.array.aircraft_title)
        // Clearing first means a repeated initView on the same fragment does not append a second
        // set of nine columns.
        titleList.clear()
        titleList.add(Column(ss[0], "id"))
        titleList.add(Column(ss[1], "mos_temp"))
        titleList.add(Column(ss[2], "cap_temp"))
        titleList.add(Column(ss[3], "volt"))
        titleList.add(Column(ss[4], "rpm"))
        titleList.add(Column(ss[5], "current"))
        titleList.add(Column(ss[6], "esc_model"))
        titleList.add(Column(ss[7], "firmware"))
        titleList.add(Column(ss[8], "reading_time"))

        binding.mTable.apply {
            // Rows are ordered by the id column.
            setSortColumn(titleList[0], true)
            config.apply {
                columnTitleStyle = FontStyle(36, Color.CYAN)
                columnTitleBackground = BaseBackgroundFormat(Color.BLUE)
                contentStyle = FontStyle(32, Color.WHITE)
                isShowTableTitle = false
                isShowXSequence = false
                isShowYSequence = false
                // Setting the minimum width to the app screen width makes the table span the full
                // width even with narrow content.
                minTableWidth = ScreenUtils.getAppScreenWidth()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the right and bottom padding follow the system bar insets, and the left and top
            // keep their current values.
            v.setPadding(v.paddingLeft, v.paddingTop, inset.right, inset.bottom)
            insets
        }
    }

    override fun onDestroy() {
        // Without initView, _mActivity was never set and the orientation never changed.
        if (::_mActivity.isInitialized) {
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onDestroy()
    }


    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the fragment leaves RESUMED and restarted when it
            // returns. While the device is connected, the request event can therefore be posted
            // again on every resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED){
                launch {
                    model.isConnected.collect {
                        if (it) {
                            val wifiEvent = GlobalEvent("TagServiceObtainParams")
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, wifiEvent, 0L)
                        }
                    }

                }
            launch {

                model.airRecordList.collect {
                    // A null emission is skipped and the current table is left as it is.
                    it ?: return@collect
                    // Model names without "(" are converted and saved back to the database
                    it.forEach { rec ->
                        if (!rec.esc_model.contains("(")) {
                            rec.esc_model = Common.convertName(rec.esc_model)
                            RecordDatabase.getInstance().recordDao().updateAir(rec)
                        }
                    }
                    // A new TableData is built on each emission and replaces the whole table. Its
                    // title string is not displayed, because isShowTableTitle is false.
                    val tableData = TableData(getString(R.string.datarecord_air), it, titleList)
                    binding.mTable.apply {
                        this.tableData = tableData
                    }
                }
            }
            }
        }

    }
}
