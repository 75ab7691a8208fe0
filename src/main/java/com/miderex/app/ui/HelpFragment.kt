/*
 * Loads the help manual image from the app assets with Glide, using the Chinese version when
 * LocaleManage.getLocale() returns 1 and the English version for every other value.
 */
package com.miderex.app.ui

import com.bumptech.glide.Glide
import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentHelpBinding
import com.miderex.app.utils.LocaleManage

/**
 * 帮助
 *
 */
class HelpFragment : BaseFragment<FragmentHelpBinding>() {

    override fun initData() {
        if (LocaleManage.getLocale() == 1) {
            Glide.with(this)
                .load("file:///android_asset/Manual_CN_20201028.jpg")
                .into(binding.ivHelp)
        } else {
            Glide.with(this)
                .load("file:///android_asset/Manual_EN_20201028.jpg")
                .into(binding.ivHelp)
        }
    }
}
