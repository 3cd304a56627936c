package com.prisaTra.cp.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object HideSoftKeyboard {

    /**
     * Hides the keyboard opened for et. The field keeps its focus and text.
     */
    fun hideSoftKeyboard(act: Activity, et: EditText) {
        val imm = act.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(et.windowToken, 0)
    }
}
