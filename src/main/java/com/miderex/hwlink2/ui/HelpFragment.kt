/*
 * Shows the bundled manual image on the help screen, picking the asset by the current locale code
 * and loading it into the image view with Glide.
 */
package com.miderex.hwlink2.ui

import com.bumptech.glide.Glide
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentHelpBinding
import com.miderex.hwlink2.utils.LocaleManage

class HelpFragment : BaseFragment<FragmentHelpBinding>(){

    override fun initData() {
        // Code 1 picks the CN manual; any other value gets the EN one.
        if (LocaleManage.getLocale() == 1) {
            //加载assets文件夹内的图片
            Glide.with(this)
                .load("file:///android_asset/Manual_CN_20201028.jpg")
                .into(binding.ivHelp)
        } else {
            //加载assets文件夹内的图片
            Glide.with(this)
                .load("file:///android_asset/Manual_EN_20201028.jpg")
                .into(binding.ivHelp)
        }
    }

}
