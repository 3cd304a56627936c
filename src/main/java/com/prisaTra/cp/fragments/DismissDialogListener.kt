/*
 * Closes the dialog it was given whenever the attached view is clicked.
 */
package com.prisaTra.cp.fragments

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
