package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

class PersonalDetailFragment : Fragment(){
    var parentView: View? = null
    var act: AppCompatActivity? = null

    private fun initTooltip() {
        // Does nothing until both act and parentView are set, so it must run after they are
        // assigned.
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName), TooltipText.MSG_FIRST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName), TooltipText.MSG_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName), TooltipText.MSG_LAST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar), TooltipText.MSG_AADHAR_NO)


            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather), TooltipText.MSG_FATHER_FIRST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather), TooltipText.MSG_FATHER_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather), TooltipText.MSG_FATHER_LAST_NAME)

            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan), TooltipText.MSG_PAN_NO)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth), TooltipText.MSG_DATE_OF_BIRTH)

            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter), TooltipText.MSG_VOTER_NO)

            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband), TooltipText.MSG_SPOUSE_FIRST_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband), TooltipText.MSG_SPOUSE_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act as Activity, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband), TooltipText.MSG_SPOUSE_LAST_NAME)
        }
    }

    /**
     * Shows HTML text with clickable links
     * @param txtTerms is the [TextView] which holds the text
     * @param strTerms HTML text containing the links
     */
    private fun setupLinks(txtTerms: TextView, strTerms: String) {
        txtTerms.text = HtmlText.fromHtml(strTerms)
        // Without LinkMovementMethod the link spans are drawn but do not respond to taps.
        txtTerms.movementMethod = LinkMovementMethod.getInstance()
        // Throws if act has not been set yet.
        txtTerms.setLinkTextColor(ContextCompat.getColor(act!! as Context, R.color.colorPrimaryDark))
    }

    /**
     * Upper-cases the first character and lower-cases the rest, e.g. "rAHUL" becomes "Rahul".
     */
    private fun capitalizeFirstLetter(strName: String): String {
        // Empty and one-character strings are returned unchanged, so "r" stays lower-case.
        if (strName.length > 1) {
            // Each piece is trimmed after the split, so a leading space becomes the part that is
            // upper-cased and then trimmed, and the first letter stays lower-case.
            return strName.substring(0, 1).toUpperCase().trim() + strName.substring(1).toLowerCase().trim()
        }
        return strName
    }
}
