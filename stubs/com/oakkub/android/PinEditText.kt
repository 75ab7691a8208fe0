// Stand-in for PinEditText (com.oakkub.android, not served by any registry): the PIN field of the
// password dialog, used through the plain EditText API.
package com.oakkub.android

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PinEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
