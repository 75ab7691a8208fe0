/*
 * Home screen fragment that starts and stops the device connection and navigates to the other
 * screens. initData keeps two fields current: isWifi from the stored ConnectMode preference and
 * isConnected from the model's connection flow. The connect button's click handler reads both
 * fields to choose among posting a disconnect event, posting a Wi-Fi connect event, showing a
 * confirm dialog and running checkPermissions. On first view, a non-cancelable privacy dialog is
 * shown until accepted. Accepting stores the PrivacyPolice flag and then calls
 * checkPermissions(false).
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentHomeBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * Mirrors the latest value from model.isConnected(); it drives both the button's activated
     * state and the branch taken on click.
     */
    internal var isConnected = false
    private var isWifi = true

    /**
     * The dialog text is built as start text, a red clickable policy link, then end text. The link
     * dismisses the dialog and opens PrivacyFragment without accepting.
     */
    private fun showPrivacyPolicy() {
        DialogUtils.showDialog(
            object : OnBindView<MessageDialog>(R.layout.dialog_privacy) {
                override fun onBind(dialog: MessageDialog?, v: View?) {
                    v?.let {
                        val spanUtils = SpanUtils.with(v.findViewById<TextView>(R.id.tvSub))
                        spanUtils.append(ctx.getString(R.string.sub_privacy_start))
                        spanUtils.append(ctx.getString(R.string.privacy_policy))
                            .setClickSpan(Color.RED, true) {
                                dialog?.dismiss()
                                navController.navigate(R.id.action_HomeFragment_to_PrivacyFragment)
                            }
                        spanUtils.append(ctx.getString(R.string.sub_privacy_end))
                        spanUtils.create()

                        v.findViewById<TextView>(R.id.btnAccept).setOnClickListener {
                            dialog?.dismiss()
                            // The flag is written in a coroutine, so checkPermissions runs without
                            // waiting for the write to finish.
                            viewLifecycleOwner.lifecycleScope.launch {
                                val key = booleanPreferencesKey("PrivacyPolice")
                                Common.saveDataBool(key, true)
                            }
                            checkPermissions(false)
                        }
                    }
                }
            }, R.string.privacy_policy, cancelable = false
        )

    }

    override fun initData() {
        // A stored value of -1 is not 0, so it sets isWifi to false, while a null emission leaves
        // the current value unchanged.
        Common.readDataInt(intPreferencesKey("ConnectMode"), -1).asLiveData()
            .observe(this, { connectMode ->
                // connection mode 0 is Wi-Fi
                connectMode?.let { isWifi = it == 0 }
            })
        // Collection runs only while the view is resumed, so isConnected can lag while the screen
        // is in the background.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected().collect {
                    isConnected = it
                    binding.btnConnect.isActivated = isConnected
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity", "MissingPermission")
    override fun initView(view: View?) {
        LogUtils.d("Start Home")
        if (ScreenUtils.isLandscape())//启动页不允许横屏
            (requireActivity() as AppCompatActivity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding.btnConnect.setOnClickListener {
            LogUtils.d("${Common.now()} BtnConnect onClick isConnected: $isConnected")
            if (isConnected)
                BusUtils.postSticky("TagDisconnect", true)
            else {
                // In Wi-Fi mode, a connect event is posted only when the phone is on a matching
                // Wi-Fi address. Otherwise the user is asked to confirm instead.
                if (isWifi) {
                    if (NetworkUtils.getWifiEnabled() && NetworkUtils.isWifiConnected()) {
                        val ipAddress = NetworkUtils.getIpAddressByWifi()
                        // already on the device's access-point subnet
                        if (ipAddress.startsWith("10.10.100.254".substringBeforeLast('.'))) {
                            BusUtils.postSticky("TagWifiConnect", false)
                            return@setOnClickListener
                        }
                    }
                    DialogUtils.showDialog(
                        R.string.please_confirm,
                        content = R.string.confirmTips,
                        okText = R.string.ok,
                        okListener = { _, _ -> false }
                    )
                } else
                    checkPermissions()
            }
        }
        binding.btnParams.setOnClickListener {
            navController.navigate(R.id.action_HomeFragment_to_ParamsFragment)
        }
        binding.btnReal.setOnClickListener {
            DialogUtils.showChoiceDialog(
                ctx, R.string.please_select,
                items = R.array.record_mode,
                listener = { _, _, position ->
                    DialogUtils.closeChoice {
                        // Position 1 opens the air recording screen and 2 opens the real-time
                        // screen. Position 0, and any other value, opens the car recording screen.
                        when (position) {
                            1 -> navController.navigate(R.id.action_HomeFragment_to_RecordAirFragment)
                            2 -> navController.navigate(R.id.action_HomeFragment_to_RealFragment)
                            else -> navController.navigate(R.id.action_HomeFragment_to_RecordCarFragment)
                        }
                    }
                }
            )
        }
        binding.btnFirmware.setOnClickListener {
            // The "source" argument tells FirmwareFragment that it was opened from the home
            // screen.
            val bundle = bundleOf("source" to "home")
            navController.navigate(R.id.action_HomeFragment_to_FirmwareFragment, bundle)
        }
        binding.btnSettings.setOnClickListener {
            navController.navigate(R.id.action_HomeFragment_to_SettingsFragment)
        }

        // Sets the initial state from the field, because the flow collector only updates it once
        // it emits while resumed.
        binding.btnConnect.isActivated = isConnected
        // The policy dialog appears on every view creation while model.isShowPolicy() returns
        // false.
        if (!model.isShowPolicy())
            showPrivacyPolicy()
    }

}
