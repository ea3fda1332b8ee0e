package util

import android.widget.TextView

/** Text size in sp. */
fun TextView.setTextSize(sp: Int) = ViewUtil.setTextSize(this, sp)
