/*
 * Screen for changing a module's Wi-Fi name and password and its baud rate; the requests go out as
 * sticky BusUtils events, and the results come back through the sticky "TagActivityCmdSet" event.
 * Both buttons first check that the phone's Wi-Fi address starts with "10.10.100"; the name button
 * also needs isConnected. initData collects the model's connection and baud flows, filling
 * isConnected and nowBaud, which the click handlers read. onCmdSet closes the loading dialog,
 * shows the result message and, after a success, posts "TagDisconnect".
 */
package com.miderex.app.ui

import android.view.View
import android.widget.EditText
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentSetWifiBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.WiFiInfo
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.help.Common
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * 无线模块设置
 */
@InternalCoroutinesApi
class SetWifiFragment : BaseFragment<FragmentSetWifiBinding>() {
    override fun initView(view: View?) {
        binding.btnName.setOnClickListener {
            // The module's own network shares the subnet of 10.10.100.254
            if (!NetworkUtils.isWifiConnected() || !NetworkUtils.getIpAddressByWifi()
                    .startsWith("10.10.100.254".substringBeforeLast('.'))
                    || !isConnected
            ) {
                DialogUtils.showDialog(
                    R.string.please_connect_module,
                    btnOKText = R.string.ok,
                    callBack = { _, _ -> false }
                )
                return@setOnClickListener
            }
            // The name field is prefilled with the current SSID, or with an empty string when
            // getSSID returns null. The name pattern allows letters, digits, space and the listed
            // punctuation, and the password pattern allows digits only.
            DialogUtils.showInput(R.string.modify_name_n_pwd,
                (NetworkUtils.getSSID() ?: "") , 1, 1, 16,
                "^[A-Z0-9a-z!@#%&^(),.\\=_\\[\\] -]+",
                getString(
                    R.string.two_in_one,
                    getString(R.string.wifi_name_tips),
                    getString(R.string.input_rule)
                ), 2, 8, 16,  "^[0-9]*$",
                getString(R.string.wifi_password_tips),
                { customDialog, customView ->
                    customDialog?.customView?.let { view ->
                        val name = view.findViewById<EditText>(R.id.etName).text.toString()
                        val pwd = view.findViewById<EditText>(R.id.etPwd).text.toString()
                        // The name is checked before the password, so when both are empty only
                        // wifi_name_error is shown.
                        if (name.isNotEmpty() && pwd.isNotEmpty()) {
                            DialogUtils.showLoading(R.string.saving)
                            BusUtils.postSticky("TagWifiSetBoth", WiFiInfo(name, pwd))
                        } else if (name.isEmpty()) {
                            ToastUtils.showLong(R.string.wifi_name_error)
                        } else if (pwd.isEmpty()) {
                            ToastUtils.showLong(R.string.wifi_password_error)
                        }
                    }
                    // The callback returns false on every path, including when validation fails.
                    false
                })
        }

        // Unlike the name button, this one checks only the Wi-Fi address and not isConnected.
        binding.btnBaud.setOnClickListener {
            if (!NetworkUtils.isWifiConnected() ||
                    !NetworkUtils.getIpAddressByWifi()
                        .startsWith("10.10.100.254".substringBeforeLast('.'))
                ) {
                    DialogUtils.showDialog(
                        R.string.please_connect_module,
                        btnOKText = R.string.ok,
                        callBack = { _, _ -> false }
                    )
                    return@setOnClickListener
                }
                // The preselected item is nowBaud, the last value received from model.wifiBaud.
                DialogUtils.showChoiceDialog(ctx,
                    R.string.modify_baud,  itemsId = R.array.baud,
                    selectIndex = nowBaud,
                    cbAnim = { _, _, which ->
                        DialogUtils.closeChoice {
                            BusUtils.postSticky("TagWifiSetBaud", which)
                            DialogUtils.showLoading(R.string.saving)
                        }
                    })
        }
    }

    override fun initData() {
        // Each collector runs in its own child launch because collect does not return while the
        // flow is active. With launchWhenResumed, both collectors pause whenever the view is below
        // RESUMED.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected.collect {
                    isConnected = it
                }
            }
            launch {
                model.wifiBaud.collect { baud ->
                    if (baud != -1) {
                        handler.postDelayed({
                            DialogUtils.closeLoading()
                        }, 1 * 1000L)
                        binding.btnBaud.visible()
                        nowBaud = baud
                    } else {
                        // The baud is requested only if the other collector has already reported a
                        // connection.
                        if (isConnected) {
                            DialogUtils.showLoading(R.string.loading)
                            BusUtils.postSticky("TagServiceGetWifiBaud")
                        }
                    }
                }
            }
        }
    }

    private var isConnected = false
    private var nowBaud = 0

    /**
     * The sticky event is removed first so the same result is not delivered again when the
     * fragment registers later.
     */
    @BusUtils.Bus(tag = "TagActivityCmdSet", sticky = true)
    fun onCmdSet(status: Int) {
        BusUtils.removeSticky("TagActivityCmdSet")
        LogUtils.d("TAG_A_CMD_SET")
        // Codes 1, 4, 6 and 8 are the success results. Each of them marks the link as dropped
        // before the message appears.
        if (status == 1 || status == 4 || status == 6 || status == 8) {
            isConnected = false
        }
        handler.post {
            DialogUtils.closeLoading {
                DialogUtils.initMsg()
                // Codes outside 1..9 show R.string.no_data.
                val msgId = when (status) {
                    1 -> R.string.ble_name_success
                    2 -> R.string.ble_name_failed
                    3 -> R.string.ble_name_unsupported
                    4 -> R.string.ble_pwd_success
                    5 -> R.string.ble_pwd_failed
                    6 -> R.string.wifi_setting_success
                    7 -> R.string.wifi_setting_failed
                    8 -> R.string.set_baud_success
                    9 -> R.string.set_baud_failed
                    else -> R.string.no_data
                }
                DialogUtils.showDialog(msgId, btnOKText = R.string.ok,
                callBack = { dialog, _ ->
                    if (status == 1 || status == 4 || status == 6 || status == 8) {
                        // After a password change (status 4), the cached pwd is cleared and the
                        // "LastDevice" preference is overwritten with a new BleConnect().
                        if(status == 4) {
                            model.lastDevice.pwd = ""
                            viewLifecycleOwner.lifecycleScope.launch {
                                Common.saveDataParcelable(
                                    stringPreferencesKey("LastDevice"),
                                    BleConnect()
                                )
                            }
                        }
                        // Runs only when the user confirms a success message.
                        BusUtils.postSticky("TagDisconnect", true)
                    }
                    false
                })

            }
        }
    }
}
