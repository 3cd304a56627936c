package com.prisaTra.cp.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

class SignUpFragment : Fragment(), SmsBrListener {

    var act: AppCompatActivity? = null
    var parentView: View? = null

    /**
     * Attaches one tooltip message to each sign-up input, looking each up inside parentView, so
     * call this only once parentView holds the sign-up layout.
     */
    private fun initTooltip() {
        // If either reference is null, no tooltip is attached. The !! below is needed because
        // Kotlin cannot smart-cast mutable var properties after this check.
        if (act != null && parentView != null) {
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAgentMobile), TooltipText.MSG_AGENT_NO)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName), TooltipText.MSG_FIRST_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName), TooltipText.MSG_MIDDLE_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName), TooltipText.MSG_LAST_NAME)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar), TooltipText.MSG_AADHAR_NO)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail), TooltipText.MSG_EMAIL_ID)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword), TooltipText.MSG_PASSWORD)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode), TooltipText.MSG_REF_CODE)
        }
    }
}
