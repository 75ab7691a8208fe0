package com.miderex.hwlink2.ui

import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.bean.WiFiInfo
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentSetWifiBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlinx.coroutines.launch

class SetWifiFragment : BaseFragment<FragmentSetWifiBinding>() {
    /**
     * Mirrors model.isConnected; only the name button checks it.
     */
    private var isConnected = false
    /**
     * Last non -1 value from model.wifiBaud, passed as the preselected item of the baud choice
     * dialog.
     */
    private var nowBaud = 0

    override fun initView(view: View) {
        binding.btnName.setOnClickListener {
            // Only allowed while the phone is on the module's own Wi-Fi subnet
            if (!NetworkUtils.isWifiConnected() || !NetworkUtils.getIpAddressByWifi().startsWith("10.10.100.254".substringBeforeLast('.')) || isConnected.not()) {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.please_connect_module,
                    okRes = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
                )
                return@setOnClickListener
            }
            // The name field is checked against a regex of letters, digits, space and listed
            // symbols; the password regex accepts only digits.
            DialogUtils.showInput(
                R.string.modify_name_n_pwd,
                NetworkUtils.getSSID() ?: "",
                1,
                1,
                16,
                "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                getString(
                    R.string.two_in_one,
                    getString(R.string.wifi_name_tips),
                    getString(R.string.input_rule)
                ),
                2,
                8,
                16,
                "^[0-9]*$",
                getString(R.string.wifi_password_tips)
            ) { dialog, _ ->
                (dialog?.customView ?: return@showInput false).run {
                    val wifiName = findViewById<EditText>(R.id.etName).text.toString()
                    val wifiPwd = findViewById<EditText>(R.id.etPwd).text.toString()
                    // Both fields are required; if both are empty, only the name error is shown
                    // because that branch is tested first.
                    if (wifiName.isNotEmpty() && wifiPwd.isNotEmpty()) {
                        DialogUtils.showLoading(R.string.saving)
                        // Name and password travel together in one WiFiInfo under
                        // "TagWifiSetBoth", with no delay.
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagWifiSetBoth", WiFiInfo(wifiName, wifiPwd)), 0L)
                    } else if (wifiName.isEmpty()) {
                        ToastUtils.showLong(R.string.wifi_name_error)
                    } else if (wifiPwd.isEmpty()) {
                        ToastUtils.showLong(R.string.wifi_password_error)
                    }
                }
                return@showInput false
            }
        }
        binding.btnBaud.setOnClickListener {
            // Same subnet check as the name button but without isConnected, so only the network is
            // required here.
            if (!NetworkUtils.isWifiConnected() || !NetworkUtils.getIpAddressByWifi().startsWith("10.10.100.254".substringBeforeLast('.'))) {
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    titleRes = R.string.please_connect_module,
                    okRes = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
                )
                return@setOnClickListener
            }
            DialogUtils.showChoiceDialog(ctx, R.string.modify_baud, now = nowBaud, itemsRes = R.array.baud, clickListener = { _, _, i ->
                DialogUtils.closeChoice {
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagWifiSetBaud", i), 0L)
                    DialogUtils.showLoading(R.string.saving)
                }
            })
        }
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled on pause and started again on each resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    model.isConnected.collect {
                        isConnected = it
                    }
                }
                launch {
                    model.wifiBaud.collect {
                        // -1 means no baud is known yet; when connected, the fragment shows
                        // loading and asks the service for the current value.
                        if (it != -1) {
                            // Closing waits 1000 ms, so the saving or loading dialog stays visible
                            // briefly after the value arrives.
                            handler.postDelayed({
                                DialogUtils.closeLoading()
                            }, 1000)
                            // The baud button stays hidden until a real baud value has been
                            // received.
                            binding.btnBaud.visible()
                            nowBaud = it
                        } else if (isConnected) {
                            DialogUtils.showLoading(R.string.loading)
                            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceGetWifiBaud"), 0L)
                        }
                    }
                }
            }
        }
    }
}
