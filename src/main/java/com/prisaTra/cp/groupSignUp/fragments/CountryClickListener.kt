/*
 * Opens a country picker dialog on click. When a country is chosen, its dial code is stored on the
 * fragment, and that code and the country's flag are shown in the fragment's parent view.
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

class CountryClickListener(var fragment: PersonalDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val picker = CountryPicker.Builder()
                .with(fragment.act!!)
                .listener(object : OnCountryPickerListener {
                    override fun onSelectCountry(country: Country?) {
                        fragment.selectedCountryCode = country!!.dialCode
                        Log.d("SelectedCountryCode", fragment.selectedCountryCode)
                        fragment.parentView!!.findViewById<MyTextViewSemiBold>(R.id.txtCountryCode).text = fragment.selectedCountryCode
                        fragment.parentView!!.findViewById<ImageView>(R.id.imgCountryCode).setImageResource(country.flag)
                    }
                })
                .build()
        // The picker is shown through the activity's support fragment manager, so act must be set
        // before the click happens.
        picker.showDialog(fragment.act!!.getSupportFragmentManager())
    }
}
