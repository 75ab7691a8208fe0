/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, choosing the Chinese or English
 * file based on LocaleManage.getLocale().
 */
package com.miderex.app.ui

import com.miderex.app.base.BaseFragment
import com.miderex.app.databinding.FragmentPrivacyBinding
import com.miderex.app.utils.LocaleManage

class PrivacyFragment : BaseFragment<FragmentPrivacyBinding>() {
    override fun initData() {
        binding.webView.apply {
            settings.apply {
                // Together, these settings scale the page to fit the screen width.
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            // A color of 0 is fully transparent, so the fragment's own background shows through
            // the page.
            setBackgroundColor(0)
            // A locale value of 1 loads the _cn file, and any other value loads the _en file.
            val source = if (LocaleManage.getLocale() == 1) {
                "file:///android_asset/privacy_policy_cn.html"
            } else
                "file:///android_asset/privacy_policy_en.html"
            loadUrl(source)
        }
    }
}
