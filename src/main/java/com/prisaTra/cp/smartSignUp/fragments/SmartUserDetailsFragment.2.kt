package com.prisaTra.cp.smartSignUp.fragments

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

class SmartUserDetailsFragment : Fragment() {
    /**
     * Must be assigned before initTooltip runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var act: AppCompatActivity
    /**
     * Null until a view is stored here; initTooltip dereferences it with !! and throws
     * NullPointerException while it is null.
     */
    private var parentView: View? = null
    // Attaches the tooltips to the name, address, pin code and bank account fields.
    private fun initTooltip() {
        // If parentView is null, this first call throws and none of the tooltips below are
        // attached.
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather),
            TooltipText.MSG_FATHER_NAME
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1),
            TooltipText.MSG_PIN_CODE_PERMANENT
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2),
            TooltipText.MSG_ADDRESS_CURRENT
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2),
            TooltipText.MSG_PIN_CODE
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccHolderName),
            TooltipText.MSG_ACCOUNT_NAME
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccNum),
            TooltipText.MSG_ACCOUNT_NO
        )
        TooltipUiView.applyTooltip(
            act,
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC),
            TooltipText.MSG_IFSC_CODE
        )

    }
}
