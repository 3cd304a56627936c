/*
 * Creates a titleless dialog with a transparent window background showing the given layout;
 * requestFeature must precede setContentView or Android throws.
 */
package com.prisaTra.cp.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Window

class MyDialog(private val act: Activity) {
    fun getMyDialog(layout: Int): Dialog {
        val dialog = Dialog(act)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.setContentView(layout)
        return dialog
    }
}
