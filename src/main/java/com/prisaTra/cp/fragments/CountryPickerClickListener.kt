/*
 * On click, opens a country picker dialog and hands the chosen country to CountryPickerListener,
 * which updates the owning sign-up fragment.
 */
package com.prisaTra.cp.fragments

import android.view.View
import com.mukesh.countrypicker.CountryPicker

class CountryPickerClickListener(val fragment: SignUpFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val picker = CountryPicker.Builder().with(fragment.act!!).listener(CountryPickerListener(this)).build()
        picker.showDialog(fragment.act!!.supportFragmentManager)
    }
}
