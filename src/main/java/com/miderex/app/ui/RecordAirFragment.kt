/*
 * Shows recorded air readings in a landscape table. initView switches the activity to landscape
 * and builds nine columns, each keyed by a field name. initData then collects two flows from
 * model: each true connection value posts a sticky bus event, and each air record list replaces
 * the table's data using those columns. titleList must be filled before the first list arrives,
 * and onDestroy turns the activity back to portrait.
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
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentRecordAirBinding
import com.miderex.hwlibrary.ext.stringArray
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class RecordAirFragment : BaseFragment<FragmentRecordAirBinding>() {

    private lateinit var _mActivity: AppCompatActivity
    val titleList: MutableList<Column<String>> = mutableListOf()

    override fun initData() {
        // Both collectors run in one scope tied to the view lifecycle, so they pause while the
        // view is not resumed and stop when it is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected().collect {
                    if (it) {
                        // A sticky post is also delivered to subscribers that register later; it
                        // is posted again on every true emission, not only the first.
                        BusUtils.postSticky("TagServiceObtainParams")
                    }
                }
            }
            launch {
                model.airRecordList.collect {
                    // A new TableData is built for each emission, and the second argument of each
                    // Column names the field read from every item.
                    val table = TableData(getString(R.string.datarecord_air), it, titleList)
                    binding.mTable.tableData = table
                }
            }
        }
    }

    override fun initView(view: View?) {
        _mActivity = requireActivity() as AppCompatActivity
        _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The array must hold at least nine entries, or the ss[8] lookup throws.
        val ss = stringArray(ctx, R.array.aircraft_title)
        // Clearing first keeps columns from doubling if the view is created again on the same
        // fragment instance.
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
            setSortColumn(titleList[0], true)
            config.apply {
                columnTitleStyle = FontStyle(36, Color.CYAN)
                columnTitleBackground = BaseBackgroundFormat(Color.BLUE)
                contentStyle = FontStyle(32, Color.WHITE)
                isShowTableTitle = false
                isShowXSequence = false
                isShowYSequence = false
                // Setting the minimum width to the app screen width makes the table fill the
                // landscape width even when the columns are narrow.
                minTableWidth = ScreenUtils.getAppScreenWidth()
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroy() {
        // Restores portrait when leaving. This relies on initView having set _mActivity first;
        // otherwise the orientation was never changed and is left alone.
        if (::_mActivity.isInitialized) {
            _mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onDestroy()
    }
}
