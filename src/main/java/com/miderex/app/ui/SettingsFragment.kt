/*
 * Runs the settings screen, where the user picks a language and a connection mode and opens the
 * Wi-Fi, Bluetooth, about, help and privacy screens. initData watches the stored "ConnectMode"
 * integer to set isWifi and show only the matching setup row, and copies the model's connection
 * state into isConnected. initView wires the click handlers. A mode change is refused while
 * connected; otherwise it saves the new value and posts a sticky bus event, and the observer in
 * initData then refreshes the rows from the saved value.
 */
package com.miderex.app.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ScreenUtils
import com.miderex.app.MainActivity
import com.miderex.app.R
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentSettingsBinding
import com.miderex.app.utils.DialogUtils
import com.miderex.app.utils.LocaleManage
import com.miderex.hwlibrary.ext.cHeight
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.mallotec.reb.localeplugin.utils.LocaleHelper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class SettingsFragment : BaseFragment<FragmentSettingsBinding>() {
    /**
     * Written only by the collector in initData and read by the mode button; it stays false until
     * the flow first emits, so the mode dialog is offered until then.
     */
    internal var isConnected = false
    private var isWifi = true

    override fun initData() {
        // "ConnectMode": 0 = Wi-Fi, 1 = Bluetooth
        Common.readDataInt(intPreferencesKey("ConnectMode"), -1).asLiveData().observe(viewLifecycleOwner) { value ->
            value?.let {
                // Any stored value other than 0, including 1, selects Bluetooth; a null emission
                // keeps the previous isWifi, which starts as true.
                isWifi = value == 0
            }
            binding.btnMode.setValue(if (isWifi) R.string.wifi else R.string.bluetooth)
            // Only one setup row takes up space. The hidden row is made gone and given height 0,
            // while the shown row is set back to WRAP_CONTENT so it expands again after the mode
            // is switched back.
            if (isWifi) {
                binding.btnSetWiFi.visible()
                binding.btnSetWiFi.cHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                binding.btnSetBle.gone()
                binding.btnSetBle.layoutParams.height = 0
            } else {
                binding.btnSetBle.visible()
                binding.btnSetBle.cHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                binding.btnSetWiFi.gone()
                binding.btnSetWiFi.layoutParams.height = 0
            }
        }

        // Collection runs only while the view is resumed and is cancelled with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.isConnected().collect {
                    isConnected = it
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView(view: View?) {
        // Locks the activity to portrait whenever the screen is in landscape.
        if (ScreenUtils.isLandscape()){
            (requireActivity()as AppCompatActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding.btnLanguage.setValue(LocaleManage.getLocaleString())
        binding.btnLanguage.setOnClickListener {
            DialogUtils.showChoiceDialog(
                ctx, R.string.language_selection, itemsId = R.array.languages,
                selected = LocaleManage.getLocale(),
                onItemClick = { dialog, v, which ->
                    DialogUtils.closeChoice {
                        // Here which is the chosen index in the languages array; picking the
                        // current language does nothing. Otherwise the new locale is applied with
                        // an intent aimed at MainActivity.
                        if (LocaleManage.getLocale() != which) {
                            val intent = Intent(ctx, MainActivity::class.java)
                            LocaleHelper.getInstance().language(LocaleManage.getLocale(which)).apply(ctx, intent)
                        }
                    }
                }
            )
        }

        // This uses the initial isWifi (true), so the label reads Wi-Fi until the ConnectMode
        // observer sets it.
        binding.btnMode.setValue(if (isWifi) R.string.wifi else R.string.bluetooth)
        binding.btnMode.setOnClickListener {
            // While connected, only a message dialog is shown and the mode cannot change.
            if (isConnected)
                DialogUtils.showDialog(R.string.please_disconnect, okText = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false })
            else {
                // The preselected index is 0 for Wi-Fi and 1 for Bluetooth. The chosen item is
                // matched by its label against the two Bluetooth strings, so any other label
                // counts as Wi-Fi. For example, picking the Bluetooth item saves 1 and posts
                // false.
                DialogUtils.showChoiceDialog(
                    ctx, R.string.sel_connect_mode, itemsId = R.array.connect_mode,
                    selected = if (!isWifi) 1 else 0,
                    onItemClick = { dialog, v, which ->
                        val str = ctx.stringArray(R.array.connect_mode)
                        if (str[which] != "Bluetooth" && str[which] != "蓝牙") {
                            viewLifecycleOwner.lifecycleScope.launch {
                                // The save is asynchronous; the initData observer applies it to
                                // the rows once it completes.
                                Common.saveDataInt(intPreferencesKey("ConnectMode"), 0)
                            }
                            // Being sticky, the event also reaches subscribers that register
                            // later; true means Wi-Fi.
                            BusUtils.postSticky("TagServiceConnectMode", true)
                        } else {
                            viewLifecycleOwner.lifecycleScope.launch {
                                Common.saveDataInt(intPreferencesKey("ConnectMode"), 1)
                            }
                            BusUtils.postSticky("TagServiceConnectMode", false)
                        }
                        DialogUtils.closeChoice()
                    }
                )
            }
        }
        binding.btnSetWiFi.setOnClickListener {
            navController.navigate(R.id.action_SettingsFragment_to_SetWifiFragment)
        }
        binding.btnSetBle.setOnClickListener {
            navController.navigate(R.id.action_SettingsFragment_to_SetBleFragment)
        }
        binding.btnAbout.setOnClickListener {
            navController.navigate(R.id.action_SettingsFragment_to_AboutFragment)
        }
        binding.btnHelp.setOnClickListener {
            navController.navigate(R.id.action_SettingsFragment_to_HelpFragment)
        }
        binding.btnPolicy.setOnClickListener {
            navController.navigate(R.id.action_SettingsFragment_to_PrivacyFragment)
        }
        // Replaces the label set at the top of initView: locale 1 shows Chinese and every other
        // value shows English.
        if (LocaleManage.getLocale() == 1) binding.btnLanguage.setValue(R.string.chinese)
        else binding.btnLanguage.setValue(R.string.english)
    }
}
