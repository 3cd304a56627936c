/*
 * Lets the user pick a current address proof type. Each click opens a selection dialog built from
 * the fragment's current address type array, and choosing a row stores that entry on the fragment
 * and shows it in the current address type field.
 */
package com.prisaTra.cp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo

//shows the list of current address proofs and sets the selected one
internal class CurrentAddressTypeClickListener (private val fragment: DocumentsUploadFragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val info = DialogInfo(fragment.act)
        val listener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                info.dialog.dismiss()
                // The position indexes the same array handed to the dialog, so the stored value
                // matches the row the user tapped.
                fragment.selectedCurrentAddressType = fragment.arrCurrentAddressType[position]
                fragment.parentView.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddrType).setText(fragment.selectedCurrentAddressType)
            }
        }
        info.showDialogSelectStringArray("Select Current Address Proof", fragment.arrCurrentAddressType, listener)
    }
}
