/*
 * Receives the country chosen in the picker that CountryPickerClickListener opens, and reaches the
 * fragment through that owner's fragment field. It stores the country's dial code on the fragment,
 * then shows that code and the country's flag in the fragment's parent view.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.util.Log
import android.widget.ImageView

import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.OnCountryPickerListener

class CountryPickerSelectListener(private val owner: CountryPickerClickListener)
    : OnCountryPickerListener {

    override fun onSelectCountry(country: Country) {
        // The code is stored before the views are touched, so the text view shows the same value
        // the fragment keeps; parentView must be non-null here or the !! below throws.
        owner.fragment.selectedCountryCode = country.dialCode
        Log.d("SelectedCountryCode", owner.fragment.selectedCountryCode)

        //show selected country code
        owner.fragment.parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtCountryCode)
            .setText(owner.fragment.selectedCountryCode)

        //show flag of selected country
        owner.fragment.parentView!!.findViewById<ImageView>(R.id.imgCountryCode)
            .setImageResource(country.flag)
    }
}
