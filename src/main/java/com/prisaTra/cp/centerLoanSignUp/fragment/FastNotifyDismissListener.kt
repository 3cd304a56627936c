/*
 * When the success dialog closes, moves the host activity on to its residence details step.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

import android.content.DialogInterface

import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity

class FastNotifyDismissListener(private val callback: FastNotifyResponseListener)
    : DialogInterface.OnDismissListener {

    /**
     * The cast throws if the fragment's activity is not a CenterLoanSignUpActivity.
     */
    override fun onDismiss(di: DialogInterface?) {
        (callback.fragment.act as CenterLoanSignUpActivity).showResidenceDetail()
    }
}
