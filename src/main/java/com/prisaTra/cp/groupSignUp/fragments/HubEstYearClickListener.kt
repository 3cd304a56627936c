/*
 * Lets the user pick the hub business establishment year. A click builds years from 1960 up to the
 * current calendar year and shows them in a selection dialog. A pick fills etHubBusinessEstYear,
 * saves the year into the fragment's totalExperienceHusband and clears the
 * txtErrorHubBusinessEstYear label. The fragment's act and parentView are force-unwrapped, so both
 * must be set whenever a click or a pick occurs.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.view.View
import android.widget.AdapterView
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar

    /**
 * opens the select hub business establishment year
 * sets the selected year to those fields
 */
internal class HubEstYearClickListener(private val loanDetailFragment: LoanDetailFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val start = 1960
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val years = ArrayList<String>()
        // The range is inclusive, so a click in year Y gives Y - 1959 entries, with the current
        // year last.
        for (i in start..year) {
            years.add(i.toString())
        }
        val dialogInfo = DialogInfo(loanDetailFragment.act!!)
        dialogInfo.showDialogSelectStringArray("Select Year", years,
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                        // position is the tapped row in the same years list given to the dialog, so
                        // years[position] is the chosen year.
                        dialogInfo.dialog.dismiss()
                        loanDetailFragment.parentView!!.findViewById<MyEditTextSemiBold>(
                                R.id.etHubBusinessEstYear).setText(years[position])
                        // Stores the picked year itself, not a duration; parsing it to Int and
                        // back yields the same digits.
                        loanDetailFragment.totalExperienceHusband = years[position].toInt().toString()
                        // setValid gets the error label and the edit text, and the next statement
                        // then explicitly sets that label to GONE.
                        MyValidations.setValid(loanDetailFragment.act!!,
                                loanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(
                                        R.id.txtErrorHubBusinessEstYear), loanDetailFragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etHubBusinessEstYear))
                        loanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(
                                R.id.txtErrorHubBusinessEstYear).visibility = View.GONE

                    }
                })
    }
}
