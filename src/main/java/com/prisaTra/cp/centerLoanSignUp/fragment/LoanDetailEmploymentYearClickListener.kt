/*
 * Opens a pick-a-year dialog whose choices depend on the employment type selected in the spinner
 * of the held LoanDetail. "Business" offers calendar years from 1960 up to the current year, and
 * "Self Employed Professional" offers the counts 1 to 20. Any other type does nothing on click. A
 * pick dismisses the dialog, writes the value into etBusinessEstYear, copies it into
 * totalExperience and hides the field's error text.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import java.util.Calendar

class LoanDetailEmploymentYearClickListener(
    private val detail: LoanDetail?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The spinner position indexes mEmploymentTypeList directly, so the list must line up with
        // the spinner entries; a null detail, list or parentView throws here.
        val isBusiness =
                detail?.mEmploymentTypeList!![detail.parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition].loanValue ==
                        "Business"

        if (isBusiness) {
            val list: ArrayList<String> = arrayListOf()
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            // The range is inclusive, so the list holds (current year − 1960 + 1) entries, with
            // position 0 being "1960".
            for (a in 1960..year) {
                list.add(a.toString())
            }

            val dialogInfo = DialogInfo(detail.act!!)
            dialogInfo.showDialogSelectStringArray("Select Year", list, object :
                AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    dialogInfo.dialog.dismiss()
                    detail.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setText(list[position])
                    // For Business this stores the chosen calendar year itself, for example
                    // "1995", not a count of years.
                    detail.totalExperience = list[position].toInt().toString()
                    detail.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorBusinessEstYear).visibility = View.GONE
                }

            })
        } else {
            // The same spinner lookup is repeated, so the two tests read one selection and at most
            // one dialog opens.
            val isSelfEmployedProfessional =
                    detail.mEmploymentTypeList!![detail.parentView!!.findViewById<AppCompatSpinner>(R.id.etEmploymentTypeSpinner).selectedItemPosition]
                        .loanValue ==
                            "Self Employed Professional"

            if (isSelfEmployedProfessional) {
                val list: ArrayList<String> = arrayListOf()
                // Here position 0 is "1", so position n stores n + 1 as totalExperience.
                for (a in 1..20) {
                    list.add(a.toString())
                }

                val dialogInfo = DialogInfo(detail.act!!)
                dialogInfo.showDialogSelectStringArray("Select Year", list, object :
                    AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        dialogInfo.dialog.dismiss()
                        detail.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessEstYear).setText(list[position])
                        detail.totalExperience = list[position].toInt().toString()
                        detail.parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorBusinessEstYear).visibility = View.GONE
                    }

                })
            }
        }
    }
}
