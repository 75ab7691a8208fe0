/*
 * Shows the app and local database versions and starts an update check when either row is tapped;
 * the database version is re-read into a model flow on each resume and displayed from that flow.
 */
package com.miderex.hwlink2.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.AppUtils
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentAboutBinding
import com.miderex.hwlink2.utils.AppCheckUtils
import com.miderex.hwlibrary.help.DBUtils
import kotlinx.coroutines.launch

class AboutFragment : BaseFragment<FragmentAboutBinding>() {
    override fun initView(rootView: View) {
        // Shown as name then code in brackets, e.g. "2.1 (21)".
        binding.appVersion.setValue("${AppUtils.getAppVersionName()} (${AppUtils.getAppVersionCode()})")
        binding.appVersion.setOnClickListener {
            // These literals differ even ignoring case, so each tap runs the app update check.
            if(!"HW".equals("GOOGLE", true)) {
                AppCheckUtils.checkAppUpdate(ctx, viewLifecycleOwner)
            }
        }

        binding.dbVersion.setOnClickListener {
            AppCheckUtils.checkDbUpdate(ctx, viewLifecycleOwner)
        }
    }

    override fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both children are cancelled below resumed and restarted on the next resume,
            // repeating the local check.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    model.dbVersion.emit(DBUtils.instance.checkLocal())
                }

                launch {
                    model.dbVersion.collect {
                        binding.dbVersion.setValue("${it.version.trim()} (${it.code.trim()})")
                    }
                }
            }
        }
    }
}
