package com.prisaTra.cp.groupSignUp.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

class PersonalDetailFragment : Fragment() {
    /**
     * initTooltip reads this together with parentView, so both must be set before it runs.
     */
    var act: AppCompatActivity? = null

    /**
     * Selects the tooltip wording in initTooltip: "M" gives the husband text, and any other value
     * gives the son text.
     */
    private var marriedStatus = "M"

    var parentView: View? = null

    // Attaches explanatory tooltips to the name, identity and family fields of the
    // personal details form, choosing the husband or son wording from the marital status.
    private fun initTooltip() {
        // The general field tooltips are attached only when both the host activity and the
        // inflated view are set, since each call needs both.
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName),
                TooltipText.MSG_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName),
                TooltipText.MSG_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName),
                TooltipText.MSG_LAST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar),
                TooltipText.MSG_AADHAR_NO
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather),
                TooltipText.MSG_FATHER_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather),
                TooltipText.MSG_FATHER_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather),
                TooltipText.MSG_FATHER_LAST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan),
                TooltipText.MSG_PAN_NO
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth),
                TooltipText.MSG_DATE_OF_BIRTH
            )

            // groupId is a spinner, not a text field, so it is looked up as AppCompatSpinner.
            // Looking it up as MyEditTextSemiBold would fail the cast.
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<AppCompatSpinner>(R.id.groupId),
                TooltipText.MSG_GROUP_ID
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoter),
                TooltipText.MSG_VOTER_NO
            )
        }

        // Any value other than exactly "M" (case-sensitive) picks the son wording. Both branches
        // reuse the same three etXxxHusband fields and change only the tooltip text.
        if (marriedStatus == "M") {
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                TooltipText.MSG_HUSBAND_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                TooltipText.MSG_HUSBAND_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                TooltipText.MSG_HUSBAND_LAST_NAME
            )
        } else {
            // The ids stay the husband ones even for the son wording, so the layout needs only one
            // set of these three fields.
            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusband),
                TooltipText.MSG_SON_FIRST_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusband),
                TooltipText.MSG_SON_MIDDLE_NAME
            )

            TooltipUiView.applyTooltip(
                act!!,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusband),
                TooltipText.MSG_SON_LAST_NAME
            )
        }
    }
}
