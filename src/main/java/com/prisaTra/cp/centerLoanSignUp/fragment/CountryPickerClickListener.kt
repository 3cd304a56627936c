/*
 * Opens the country picker dialog when the view is clicked, using the fragment's activity, and
 * passes the chosen country to CountryPickerSelectListener, which gets this listener as its owner.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.view.View

import com.mukesh.countrypicker.CountryPicker

class CountryPickerClickListener(val fragment: PersonalDetailFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        //show country picker
        val builder = CountryPicker.Builder().with(fragment.act!!).listener(CountryPickerSelectListener(this)).build()
        builder.showDialog(fragment.act!!.supportFragmentManager)
    }
}
