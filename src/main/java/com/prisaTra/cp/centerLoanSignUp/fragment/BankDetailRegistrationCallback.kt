package com.prisaTra.cp.centerLoanSignUp.fragment

/**
 * Bound zero-argument reference to BankDetail.callBorrowerRegistrstionAPI. A null detail throws
 * only when the callback runs.
 */
class BankDetailRegistrationCallback(private val detail: BankDetail?) : () -> Unit {
    override fun invoke() {
        detail!!.callBorrowerRegistrstionAPI()
    }
}
