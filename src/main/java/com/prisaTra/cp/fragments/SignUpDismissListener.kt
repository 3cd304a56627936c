/*
 * When the sign-up success dialog is dismissed, reports a completed sign-up to the hosting
 * activity, which is chosen by the fragment's "fromSmart" argument.
 */
package com.prisaTra.cp.fragments

import android.content.DialogInterface
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity

class SignUpDismissListener(private val owner: SignUpResponseListener) : DialogInterface.OnDismissListener {

    /**
     * The fragment's arguments must be present, and act must be the activity type that the flag
     * selects.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        // hand the sign-up result back to the hosting activity
        if (owner.fragment.arguments!!.getBoolean("fromSmart", false)) {
            (owner.fragment.act as SmartLoanSignUpActivity).onClickSignUp(true)
        } else {
            (owner.fragment.act as ApplyLoanSignUpActivity).onClickSignUp(true)
        }
    }
}
