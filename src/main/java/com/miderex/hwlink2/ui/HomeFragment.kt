/*
 * Runs the app's home screen. Its buttons either post connect or disconnect events on an
 * application-scoped FlowBusViewModel, open choice dialogs, or navigate with safeNavigate.
 * Connection state flows back in through initData, which collects model.eventHome while the
 * fragment is resumed and copies Tag_Connected payloads into isConnected and isWifi. The connect
 * button's click handler reads those two flags to choose between disconnecting, a Wi-Fi connect
 * attempt and checkPermissions. When the view is set up, a once-per-process update check runs, and
 * a privacy-policy dialog opens if model.isShowPolicy is false. The file also holds a recursive
 * turning-point finder for an integer series.
 */
package com.miderex.hwlink2.ui

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Const
import com.miderex.hwlink2.R
import com.miderex.hwlink2.savePrivacyPolicy
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentHomeBinding
import com.miderex.hwlink2.utils.AppCheckUtils
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.LocaleManage
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    companion object{
        /**
         * Kept in the companion object, so the flag outlives any single fragment instance and the
         * update check in initData runs at most once per process.
         */
        private var hasCheckedVersion = false
    }

    /**
     * Set only from Tag_Connected events in initData; the connect button reads it to decide
     * between disconnecting and connecting.
     */
    var isConnected = false
    /**
     * Starts as true, so before any Tag_Connected event arrives the connect button takes the Wi-Fi
     * path rather than checkPermissions.
     */
    var isWifi = true

    override val needTopInset: Boolean = true

    override fun initView(view: View) {
        LogUtils.d("Start Home")
        if (ScreenUtils.isLandscape()){
            (requireActivity() as AppCompatActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding.btnConnect.setOnClickListener {
            LogUtils.e("${Common.now()} BtnConnect onClick isConnected: $isConnected")
            if (isConnected) {
                // When already connected, the click only posts TagDisconnect on the
                // application-scoped bus and returns, so no loading or confirm dialog appears.
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                    .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagDisconnect", true), 0L)
                return@setOnClickListener
            }
            if (isWifi) {
                DialogUtils.showLoading(R.string.module_connecting)
                LogUtils.e("WifiEnabled: ${NetworkUtils.getWifiEnabled()}, isWifiConnected: ${NetworkUtils.isWifiConnected()}, WifiIp: ${NetworkUtils.getIpAddressByWifi()}")
                if (NetworkUtils.getWifiEnabled()) {
                    val wifiIp = NetworkUtils.getIpAddressByWifi()
                    if (wifiIp.startsWith("10.10.100.254".substringBeforeLast('.'))) {
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagWifiConnect", false), 0L)
                        return@setOnClickListener
                    }
                }
                DialogUtils.closeLoading()
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.please_confirm,
                    messageRes = R.string.confirmTips,
                    okRes = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
            } else {
                checkPermissions()
            }
        }
        binding.btnParams.setOnClickListener {
            safeNavigate(R.id.action_HomeFragment_to_ParamsFragment)
        }
        binding.btnReal.setOnClickListener {
            // Item 2 of record_mode is removed, but each remaining entry keeps its original index.
            // The dialog's position `which` is therefore mapped back through myArray before the
            // when below picks a branch.
            val myArray = ctx.resources.getStringArray(R.array.record_mode).withIndex().toList().filter { it.index != 2 }
            DialogUtils.showChoiceDialog(ctx, R.string.please_select, items = myArray.map {it.value}.toMutableList(), clickListener = { _, _, which ->
                DialogUtils.closeChoice{
                    // The branches match positions in the full record_mode array. For example,
                    // picking the second shown item gives which = 1, which maps to index 1 and
                    // opens RealFragment; index 0 opens the peak-record mode choice.
                    when (myArray[which].index){
                        1 -> safeNavigate(R.id.action_HomeFragment_to_RealFragment)
                        2 -> {
                            if (isConnected) {
                                safeNavigate(R.id.action_HomeFragment_to_FaultFragment)
                            } else {
                                //获取故障记录列表
                                safeNavigate(R.id.action_HomeFragment_to_FaultHistoryListFragment)
                            }
                        }
                        else -> DialogUtils.showChoiceDialog(
                            ctx, R.string.please_select_peakrecordmode, itemsRes = R.array.peakrecord_mode, clickListener = { _, _, i ->
                                DialogUtils.closeChoice{
                                    // Position 1 of peakrecord_mode opens the air record screen,
                                    // and every other position opens the car record screen.
                                    if (i == 1){
                                        safeNavigate(R.id.action_HomeFragment_to_RecordAirFragment)
                                    } else {
                                        safeNavigate(R.id.action_HomeFragment_to_RecordCarFragment)
                                    }
                                }
                            })
                    }
                }
            })
        }
        binding.btnFirmware.setOnClickListener {
            val bundle = Bundle()
            // The "source" = "home" argument tells FirmwareFragment which screen opened it.
            bundle.putString("source", "home")
            safeNavigate(R.id.action_HomeFragment_to_FirmwareFragment, bundle)
        }
        binding.btnSettings.setOnClickListener {
            safeNavigate(R.id.action_HomeFragment_to_SettingsFragment)
        }
        // Brings the button's activated state in line with isConnected when the view is rebuilt,
        // because Tag_Connected events only update it after they arrive.
        binding.btnConnect.isActivated = isConnected
        if(!model.isShowPolicy){
            showPrivacyPolicy()
        }
    }

    private fun test(){}

    /**
     * Splits the series recursively at the point farthest from the straight line joining the
     * samples at start and end, where x is the array index. It stops once no point lies more than
     * epsilon from that line. For example, y = [0,0,10,0,0]: index 2 lies 10 from the line from 0
     * to 4, so the series splits there, and both halves then return only their ends, giving
     * [0,2,4].
     */
    private fun findTurningPoints(yCoordinates: IntArray, start: Int = 0, end: Int = yCoordinates.size - 1, epsilon: Double = 5.0): List<Int> {
        var maxDistance = 0.0
        var maxIndex = start

        // Only interior points are tested. When end - start < 2 the loop does nothing, maxDistance
        // stays 0 and the method returns just the two ends.
        for (i in start + 1..<end) {
            val distance = perpendicularDistance(yCoordinates, start, end, i)
            if (distance > maxDistance) {
                maxIndex = i
                maxDistance = distance
            }
        }

        return if (maxDistance > epsilon) {
            // Both halves include maxIndex, the left one as its last element and the right one as
            // its first, so it would otherwise appear twice when they are joined.
            val leftSide = findTurningPoints(yCoordinates, start, maxIndex, epsilon)
            val rightSide = findTurningPoints(yCoordinates, maxIndex, end, epsilon)
            (leftSide.dropLast(1) + rightSide).distinct()  // 去重避免重复点
        } else {
            listOf(start, end)
        }
    }

    /**
     * Builds the line through the two end samples as a*x + b*y + c = 0 and returns |a*x0 + b*y0 +
     * c| / sqrt(a² + b²). For ends (0,0) and (4,0), a = 0, b = -4, c = 0, and the point (2,10)
     * gives 40/4 = 10.
     */
    fun perpendicularDistance(yCoordinates: IntArray, start: Int, end: Int, point: Int): Double {
        val (x1, y1) = start.toDouble() to yCoordinates[start].toDouble()
        val (x2, y2) = end.toDouble() to yCoordinates[end].toDouble()
        val (x0, y0) = point.toDouble() to yCoordinates[point].toDouble()

        val a = y2 - y1
        val b = x1 - x2
        val c = x2 * y1 - x1 * y2
        return abs(a * x0 + b * y0 + c) / sqrt(a * a + b * b)
    }

    override fun initData() {
        // Setting the flag before the check starts means a recreated fragment skips the update
        // check.
        if (!hasCheckedVersion) {
            hasCheckedVersion = true
            val isGooglePlayVersion = "HW".equals("GOOGLE", true)
            viewLifecycleOwner.lifecycleScope.launch{
            }
            // Both branches are given the activity and this fragment; only which AppCheckUtils
            // check runs differs.
            if (isGooglePlayVersion) {
                //检查数据库版本更新
                AppCheckUtils.checkDbUpdate(requireActivity(), this, true)
            } else {
                //检查APP版本更新
                AppCheckUtils.checkAppUpdate(requireActivity(), this, true)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the fragment drops below RESUMED and
            // starts it again on resume, so events are handled only while the screen is in front.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                model.eventHome.collect {
                    if (it.tag == Const.Tag.Tag_Connected) {
                        // The payload casts assume obj and obj1 are Booleans; any other type
                        // throws ClassCastException inside the collector.
                        this@HomeFragment.isConnected = it.obj as Boolean
                        this@HomeFragment.isWifi = it.obj1 as Boolean
                        binding.btnConnect.isActivated = it.obj as Boolean
                    }
                }
            }
        }
    }

    private fun showPrivacyPolicy(){
        DialogUtils.showCustomDialog(onBindView = object : OnBindView<CustomDialog>(R.layout.dialog_webview) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.let {
                    val webPrivacy = it.findViewById<WebView>(R.id.webPrivacy)
                    webPrivacy.settings.useWideViewPort = true
                    webPrivacy.settings.loadWithOverviewMode = true
                    webPrivacy.setBackgroundColor(Color.parseColor("#FFFFFF"))
                    // Locale value 1 loads the Chinese policy page from assets; every other locale
                    // loads the English one.
                    if (LocaleManage.locale == 1){
                        webPrivacy.loadUrl("file:///android_asset/PrivacyPolicy_cn.html")
                    } else {
                        webPrivacy.loadUrl("file:///android_asset/PrivacyPolicy_en.html")
                    }
                    //取消
                    it.findViewById<TextView>(R.id.btnCancel).setOnClickListener { v ->
                        dialog?.dismiss()
                        // Cancel saves Is_Show_Policy as false; Accept, below, saves the policy as accepted.
                        lifecycleScope.launch {
                            Common.sPrefs.edit {
                                putBoolean(Const.Pref.Is_Show_Policy, false)
                            }
                        }
                    }
                    //同意
                    it.findViewById<TextView>(R.id.btnAccept).setOnClickListener { v ->
                        dialog?.dismiss()
                        // saved where MainActivity reads it back into model.isShowPolicy
                        lifecycleScope.launch { savePrivacyPolicy() }
                        // isAdded guards against running the permission check after the fragment
                        // has been detached while the dialog was open.
                        if (isAdded) {
                            checkPermissions(false)
                        }
                    }
                }
            }
        })
    }
}
