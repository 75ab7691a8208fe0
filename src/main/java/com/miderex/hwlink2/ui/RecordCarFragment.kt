/*
 * Shows stored car ESC readings in a landscape table and asks a service for parameters when a
 * connection is reported. initView forces landscape and onDestroyView switches back to portrait.
 * initData builds nine table columns and styles the table, then starts two collectors on the
 * shared model. One posts a global bus event whenever isConnected emits true. The other rewrites
 * model names, saves the changed records and replaces the table data.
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
import com.miderex.hwlink2.databinding.FragmentRecordCarBinding
import kotlinx.coroutines.launch

class RecordCarFragment : BaseFragment<FragmentRecordCarBinding>() {

    /**
     * Set in initView and read again in onDestroyView to restore portrait; being lateinit, reading
     * it before initView runs would throw.
     */
    private lateinit var _mActivity: AppCompatActivity

    override fun initView(view: View) {
        _mActivity = requireActivity() as AppCompatActivity
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Left and top padding keep their current values while right and bottom take the system
        // bar sizes; returning the insets unchanged lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }
    }


    override fun initData() {
        // The array must hold at least nine titles, indexes 0 to 8, or these lookups throw; each
        // Column's second argument names the record field whose value it shows.
        val columnNames = ctx.stringArray(R.array.car_title)
        val idColumn = Column<String>(columnNames[0], "id" )
        val escTempColumn = Column<String>(columnNames[1], "esc_temp" )
        val motorTempColumn = Column<String>(columnNames[2], "motor_temp" )
        val voltColumn = Column<String>(columnNames[3], "battery_volt" )
        val rpmColumn = Column<String>(columnNames[4], "rpm" )
        val currentColumn = Column<String>(columnNames[5], "current" )
        val displayNameColumn = Column<String>(columnNames[6], "esc_model" )
        val verColumn = Column<String>(columnNames[7], "firmware" )
        val timeColumn = Column<String>(columnNames[8], "reading_time" )

        // This order sets the left-to-right column order and is reused for every TableData built
        // below.
        val columns = arrayListOf(idColumn, escTempColumn, motorTempColumn, voltColumn, rpmColumn, currentColumn, displayNameColumn, verColumn, timeColumn)
        val table = binding.mTable
        table.setSortColumn(idColumn, true)
        table.config.apply {
            columnTitleStyle = FontStyle(36, Color.CYAN )
            columnTitleBackground = BaseBackgroundFormat(Color.BLUE)
            contentStyle = FontStyle(32, Color.WHITE)
            isShowTableTitle = false
            isShowXSequence = false // 不顯示 x 軸序列 (行號)
            isShowYSequence = false  // 不顯示 y 軸序列 (列號)
            minTableWidth = ScreenUtils.getAppScreenWidth()  // 表格最小總寬度 = 螢幕寬度
        }

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // The outer coroutine ends with the view, while this block cancels both collectors
            // when the fragment leaves RESUMED and starts them again on each resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    model.isConnected.collect {
                        if (it) {
                            // 連線後通知服務取得參數
                            val event = GlobalEvent("TagServiceObtainParams")
                            // The event is sent through the application-scoped bus, keyed by the
                            // GlobalEvent class name, so listeners outside this fragment can
                            // receive it.
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, event, 0L)
                        }
                    }
                }
                launch {
                    model.carRecordList.collect {
                        // A null list leaves the table showing its previous data.
                        it ?: return@collect
                        // 名稱中沒有 "(" 的，轉換成顯示名稱
                        for (car in it) {
                            // Names already containing "(" are skipped, so only those without it
                            // are converted and written back.
                            if (!car.esc_model.contains("(")) {
                                car.esc_model = Common.convertName(car.esc_model)
                                // 將轉換後的名稱寫回資料庫
                                RecordDatabase.getInstance().recordDao().updateCar(car)
                            }
                        }
                        // Each emission builds a fresh TableData, titled with the car record
                        // string, that replaces the old one.
                        val tableData2 = TableData(
                            getString(R.string.datarecord_car),
                            it,
                            columns
                        )
                        binding.mTable.tableData = tableData2
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Portrait is restored only while the fragment is still attached and its view exists.
        if (isAdded && view != null) {
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onDestroyView()
    }
}
