// Stand-in for SpinKit's SpinKitView (com.github.ybq.android.spinkit, not served by any registry): the
// loading spinner, drawn as Android's indeterminate ProgressBar.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
