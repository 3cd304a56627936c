package com.prisaTra.cp.centerLoanSignUp.fragment

/**
 * Bound zero-argument reference to LoanDetail.submitLoanDetails. A null detail is accepted here
 * but throws when the callback runs.
 */
class LoanDetailSubmitCallback(private val detail: LoanDetail?) : () -> Unit {
    override fun invoke() {
        detail!!.submitLoanDetails()
    }
}
