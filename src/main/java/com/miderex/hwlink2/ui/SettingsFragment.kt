/*
 * Builds the settings screen, where each row either opens a choice dialog or navigates elsewhere.
 * The language row compares the picked index with LocaleManage's current one and, only on a
 * change, applies the new language with an intent for MainActivity. The connection-mode row is
 * refused while isConnected is set. Otherwise the picked label starts Bluetooth or Wi‑Fi mode in
 * the view's lifecycle scope and broadcasts the choice as an app-wide GlobalEvent. initData starts
 * data collection, which runs only while the fragment is resumed.
 */
package com.miderex.hwlink2.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.ScreenUtils
import com.miderex.hwlibrary.ext.gone
import com.miderex.hwlibrary.ext.stringArray
import com.miderex.hwlibrary.ext.visible
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.MainActivity
import com.miderex.hwlink2.R
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentSettingsBinding
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.utils.LocaleManage
import com.miderex.multilanguage.utils.LocaleHelper
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsFragment : BaseFragment<FragmentSettingsBinding>() {

    /**
     * When true, this blocks the mode dialog. isWifi picks the mode label and preselects index 0
     * for Wi‑Fi or 1 for Bluetooth.
     */
    private var isConnected = false
    private var isWifi = true
    /**
     * The orientation request targets the whole host activity, not only this fragment.
     */
    override fun initView(view: View) {
        //如果时平板横屏时，强制竖屏
        if(ScreenUtils.isLandscape()){
            (requireActivity() as AppCompatActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding.btnLanguage.setValue(LocaleManage.getLocaleString())
        binding.btnLanguage.setOnClickListener {
            //弹出语言选择对话框
            DialogUtils.showChoiceDialog(ctx, R.string.language_selection, now = LocaleManage.getLocale(), itemsRes = R.array.languages, clickListener = { _, _ , which ->
                DialogUtils.closeChoice {
                    // Picking the language already in use just closes the dialog without
                    // reapplying anything.
                    if (LocaleManage.getLocale() != which) {
                        val mainHome = Intent(ctx, MainActivity::class.java);
                        LocaleHelper.instance
                            .language(LocaleManage.getLocale(which))
                            .apply(ctx, mainHome)
                    }
                }
            });
        }
        binding.btnMode.setValue(if(isWifi) R.string.wifi else R.string.bluetooth)
        binding.btnMode.setOnClickListener {
            if(isConnected){
                //弹出提示对话框
                DialogUtils.showDialog(
                    DialogUtils.DialogMode.INDEPENDENT,
                    messageRes = R.string.please_disconnect,
                    okRes = R.string.ok,
                    okListener = OnDialogButtonClickListener<MessageDialog> { _, _ -> false }
                )
                return@setOnClickListener
            }
            //弹出选择对话框
            DialogUtils.showChoiceDialog(ctx, R.string.sel_connect_mode, now = if(!isWifi) 1 else 0, itemsRes = R.array.connect_mode, clickListener = { _, _ , which ->
                if(!isAdded || view == null) return@showChoiceDialog
                val items = ctx.stringArray(R.array.connect_mode)
                // The choice is matched by label text, not by index: only the exact labels
                // "Bluetooth" or "蓝牙" pick Bluetooth, and any other label falls through to Wi‑Fi.
                if (items[which] == "Bluetooth" || items[which] == "蓝牙") {
                    // Starting the mode is tied to the view lifecycle, so it is cancelled if the
                    // view is destroyed. The event sent below carries false for Bluetooth and true
                    // for Wi‑Fi.
                    viewLifecycleOwner.lifecycleScope.launch {
                        launchBleMode()
                    }
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceConnectMode", false), 0L)
                } else {
                    viewLifecycleOwner.lifecycleScope.launch {
                        launchWifiMode()
                    }
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagServiceConnectMode", true), 0L)
                }
                // Closed only after either branch has been dispatched.
                DialogUtils.closeChoice()
            });
        }


        binding.btnSetWiFi.setOnClickListener {
            safeNavigate(R.id.action_SettingsFragment_to_SetWifiFragment)
        }

        binding.btnSetBle.setOnClickListener {
            safeNavigate(R.id.action_SettingsFragment_to_SetBleFragment)
        }

        binding.btnAbout.setOnClickListener {
            safeNavigate(R.id.action_SettingsFragment_to_AboutFragment)
        }

        binding.btnHelp.setOnClickListener {
            safeNavigate(R.id.action_SettingsFragment_to_HelpFragment)
        }
        binding.btnPolicy.setOnClickListener {
            safeNavigate(R.id.action_SettingsFragment_to_PrivacyFragment)
        }
        // Locale index 1 shows the Chinese label and any other index shows the English one,
        // replacing the value set at the start of initView.
        if(LocaleManage.getLocale() == 1){
            binding.btnLanguage.setValue(R.string.chinese)
        }else{
            binding.btnLanguage.setValue(R.string.english)
        }
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts on every resume, is cancelled on pause, and ends with the view's
            // lifecycle.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                initDataCollect(this@SettingsFragment)
            }
        }
    }

    /**
     * Collects the connection state and the stored connection mode (0 = Wi‑Fi, 1 = Bluetooth, as
     * SplashFragment stores it). Each collect suspends, so each runs in its own child coroutine.
     */
    private fun CoroutineScope.initDataCollect(fragment: SettingsFragment) {
        launch {
            fragment.model.isConnected.collect {
                fragment.isConnected = it
            }
        }
        launch {
            Common.readDataInt(intPreferencesKey("ConnectMode"), -1).collect {
                fragment.isWifi = it == 0
                fragment.binding.btnMode.setValue(if (fragment.isWifi) R.string.wifi else R.string.bluetooth)
                // Only the module row of the chosen mode is shown.
                if (fragment.isWifi) {
                    fragment.binding.btnSetWiFi.visible()
                    fragment.binding.btnSetBle.gone()
                } else {
                    fragment.binding.btnSetBle.visible()
                    fragment.binding.btnSetWiFi.gone()
                }
            }
        }
    }

    /**
     * Stores Bluetooth as the connection mode; initDataCollect then shows it.
     */
    private suspend fun launchBleMode() {
        Common.saveDataInt(intPreferencesKey("ConnectMode"), 1)
    }

    /**
     * Stores Wi‑Fi as the connection mode; initDataCollect then shows it.
     */
    private suspend fun launchWifiMode() {
        Common.saveDataInt(intPreferencesKey("ConnectMode"), 0)
    }
}
