/*
 * Shows car records from the shared model as a table, with the host activity locked to landscape
 * while this fragment lives. initView takes the activity and sets landscape; onDestroy sets
 * portrait again. initData builds eight columns and styles the table. It then starts two
 * collectors that run only while the view is resumed: one posts a sticky bus event when the
 * connection comes up, and one swaps in fresh table data on each list emission.
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.bg.BaseBackgroundFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.table.TableData
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ScreenUtils
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentRecordCarBinding
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.app.R

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class RecordCarFragment : BaseFragment<FragmentRecordCarBinding>() {
    private lateinit var _mActivity: AppCompatActivity

    override fun initData() {
        // The array must hold at least eight titles, because indexes 0 to 7 are read and a shorter
        // array throws.
        val titles = ctx.stringArray(R.array.car_title)
        val cols: MutableList<Column<String>> = ArrayList()
        // The second argument is the field name each column reads from the record objects in the
        // list.
        cols.add(Column(titles[0], "id"))
        cols.add(Column(titles[1], "esc_temp"))
        cols.add(Column(titles[2], "motor_temp"))
        cols.add(Column(titles[3], "battery_volt"))
        cols.add(Column(titles[4], "rpm"))
        cols.add(Column(titles[5], "esc_model"))
        cols.add(Column(titles[6], "firmware"))
        cols.add(Column(titles[7], "reading_time"))
        // The table sorts on the first column, "id".
        binding.mTable.setSortColumn(cols[0] as Column<*>, true)
        val config = binding.mTable.config
        config.setColumnTitleStyle(FontStyle(36, Color.CYAN))
        config.setColumnTitleBackground(BaseBackgroundFormat(Color.BLUE))
        config.setContentStyle(FontStyle(32, Color.WHITE))
        config.setShowTableTitle(false)
        config.setShowXSequence(false)
        config.setShowYSequence(false)
        // The table's minimum width is the app screen width, so it spans at least the full screen.
        config.setMinTableWidth(ScreenUtils.getAppScreenWidth())
        // The collectors are split into two child launches so that one never-ending collect does
        // not block the other.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                // Ask for the device parameters each time the connection comes up
                model.isConnected.collect {
                    if (it) {
                        BusUtils.postSticky("TagServiceObtainParams")
                    }
                }
            }
            launch {
                model.carRecordList.collect {
                    // Each new list builds a fresh TableData over the same column list and
                    // replaces the whole table.
                    val tableData = TableData(
                        requireContext().resources.getString(R.string.datarecord_car),
                        it,
                        cols
                    )
                    binding.mTable.setTableData(tableData)
                }
            }
        }
    }

    override fun initView(view: View?) {
        _mActivity = requireActivity() as AppCompatActivity
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroy() {
        // Undoes the landscape lock set in initView; if initView never ran, there is none.
        if (::_mActivity.isInitialized) {
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onDestroy()
    }
}
