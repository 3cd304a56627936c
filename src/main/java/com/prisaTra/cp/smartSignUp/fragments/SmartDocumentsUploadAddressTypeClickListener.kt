/*
 * Opens a dialog listing the current address proof types. When one is picked, it closes the
 * dialog, stores the choice on the fragment and shows it in the etCurrentAddrType field.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import android.widget.AdapterView

import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo

class SmartDocumentsUploadAddressTypeClickListener(private val fragment: SmartDocumentsUploadFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val info = DialogInfo(fragment.act)
        val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
            info.dialog.dismiss()

            // The position indexes arrCurrentAddressType, the same array passed to the dialog
            // below, so the two lists must stay in the same order.
            fragment.selectedCurrentAddressType = fragment.arrCurrentAddressType[position]
            fragment.parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType)
                    .setText(fragment.selectedCurrentAddressType)
        }
        info.showDialogSelectStringArray("Select Current Address Proof", fragment.arrCurrentAddressType, listener)
    }
}
