/*
 * Receives the country picked in the dialog, stores its dial code on the sign-up fragment and
 * shows that code and the country's flag in the fragment's views.
 */
package com.prisaTra.cp.fragments

import android.util.Log
import android.widget.ImageView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.OnCountryPickerListener

class CountryPickerListener(private val owner: CountryPickerClickListener) : OnCountryPickerListener {

    override fun onSelectCountry(country: Country?) {
        owner.fragment.selectedCountryCode = country!!.dialCode
        Log.d("SelectedCountryCode", owner.fragment.selectedCountryCode)

        // Both lookups force-unwrap the fragment's parentView, so the fragment's view must already
        // be set when a country is picked.
        owner.fragment.parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtCountryCode).text = owner.fragment.selectedCountryCode
        owner.fragment.parentView!!.findViewById<ImageView>(R.id.imgCountryCode).setImageResource(country.flag)
    }
}
