/*
 * Opens a country picker dialog over the guarantor fragment's activity. When the user picks a
 * country, its dial code is stored on the fragment, and that code and the country's flag are shown
 * in the fragment's parent view.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.OnCountryPickerListener
import org.jetbrains.anko.imageResource

internal class CountryPickerClickListener(private val fragment: GuarantorFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val picker = CountryPicker.Builder().with(fragment.act!!)
            .listener(object : OnCountryPickerListener {
                override fun onSelectCountry(country: Country) {
                    fragment.selectedCountryCode = country.dialCode
                    Log.d("SelectedCountryCode", fragment.selectedCountryCode)
                    fragment.parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtCountryCode).text =
                        fragment.selectedCountryCode
                    fragment.parentView!!.findViewById<ImageView>(R.id.imgCountryCode)
                        .imageResource = country.flag
                }
            }).build()
        // The dialog is shown through the activity's support fragment manager, so fragment.act
        // must be non-null when the click arrives, and the selection listener also needs
        // parentView to be non-null.
        picker.showDialog(fragment.act!!.supportFragmentManager)
    }
}
