/*
 * Displays the app and local database versions on an about screen, and lets a tap on either start
 * an update check through AppCheckUtils. The database version reaches the view through
 * model.dbVersion: one child coroutine emits the local value and a sibling collects it.
 */
package com.miderex.app.ui

import android.content.pm.PackageManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentAboutBinding
import com.miderex.app.utils.AppCheckUtils
import com.miderex.hwlibrary.help.DBUtils
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

@InternalCoroutinesApi
class AboutFragment : BaseFragment<FragmentAboutBinding>() {

    override fun initView(view: View?) {
        binding.appVersion.setValue("${AppUtils.getAppVersionName()} (${AppUtils.getAppVersionCode()})")
        // If the package manager, activity info or meta-data is null, the comparison is false, so
        // the update check still runs.
        binding.appVersion.setOnClickListener {
            // The app update check is skipped for the GOOGLE flavor
            if (!(ctx.packageManager?.getActivityInfo(
                    ActivityUtils.getTopActivity().componentName,
                    PackageManager.GET_META_DATA
                )?.metaData?.getString("MY_FLAVOR") == "GOOGLE")
            ) {
                AppCheckUtils.checkAppUpdate(ctx, viewLifecycleOwner)
            }
        }

        binding.dbVersion.setOnClickListener {
            AppCheckUtils.checkDbUpdate(ctx, viewLifecycleOwner)
        }
    }

    override fun initData() {
        // Both child coroutines are tied to the view lifecycle, and the block is suspended while
        // that lifecycle is below resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            launch {
                model.dbVersion.emit(DBUtils.getInstance().checkLocal())
            }
            launch {
                model.dbVersion.collect {
                    // Fields are trimmed before formatting, so version " 1.2 " and code "7 " show
                    // as "1.2 (7)".
                    binding.dbVersion.setValue("${it.version.trim()} (${it.code.trim()})")
                }
            }
        }
    }
}
