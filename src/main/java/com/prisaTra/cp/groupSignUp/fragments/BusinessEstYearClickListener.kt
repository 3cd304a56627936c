/*
 * Handles a click by listing every year from 1960 through the current calendar year as strings and
 * showing them in a selection dialog. On a pick it writes the year into the etBusinessEstYear
 * field of the fragment's parentView, stores it in the fragment's totalExperience and hides the
 * matching error label. The fragment's act and parentView must be non-null both at click time and
 * at pick time, since both are force-unwrapped.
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
 * opens the select business establishment year
 * sets the selected year to those fields
 */
internal class BusinessEstYearClickListener(private val loanDetailFragment: LoanDetailFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        val start = 1960
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val years = ArrayList<String>()
        // The range is inclusive at both ends, so the current year is the last entry and the list
        // holds year - 1960 + 1 items.
        for (i in start..year) {
            years.add(i.toString())
        }
        val dialogInfo = DialogInfo(loanDetailFragment.act!!)
        dialogInfo.showDialogSelectStringArray("Select Year", years,
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                        // The dialog shows this same years list, so position picks the chosen year
                        // directly.
                        dialogInfo.dialog.dismiss()
                        loanDetailFragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setText(years[position])
                        // totalExperience receives the picked year itself, not a count of years;
                        // toInt().toString() turns the same digits back into a string.
                        loanDetailFragment.totalExperience = years[position].toInt().toString()
                        MyValidations.setValid(loanDetailFragment.act!!,loanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(
                                R.id.txtErrorBusinessEstYear),loanDetailFragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear))
                        loanDetailFragment.parentView!!.findViewById<MyTextViewRegular>(
                                R.id.txtErrorBusinessEstYear).visibility = View.GONE

                    }
                })
    }
}
