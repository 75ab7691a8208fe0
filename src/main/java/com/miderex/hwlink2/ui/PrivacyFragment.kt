/*
 * Shows the privacy policy from bundled HTML in a web view, scaled to fit and drawn on a
 * transparent background, choosing the page by locale code.
 */
package com.miderex.hwlink2.ui

import android.graphics.Color
import android.webkit.WebSettings
import com.miderex.hwlink2.base.BaseFragment
import com.miderex.hwlink2.databinding.FragmentPrivacyBinding
import com.miderex.hwlink2.utils.LocaleManage

class PrivacyFragment : BaseFragment<FragmentPrivacyBinding>() {
    override fun initData() {
        val webSettings: WebSettings = binding.webView.settings
        // A wide viewport with overview mode zooms out so the page width fits the view.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        binding.webView.setBackgroundColor(Color.TRANSPARENT);

        // Code 1 loads the CN page; every other value loads the EN page.
        if (LocaleManage.getLocale() == 1) {
            binding.webView.loadUrl("file:///android_asset/privacy_policy_cn.html")
        } else {
            binding.webView.loadUrl("file:///android_asset/privacy_policy_en.html")
        }
    }

}
