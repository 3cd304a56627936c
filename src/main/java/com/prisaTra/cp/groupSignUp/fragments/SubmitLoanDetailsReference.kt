package com.prisaTra.cp.groupSignUp.fragments

// Callable reference to LoanDetailFragment.submitLoanDetails()
        internal class SubmitLoanDetailsReference(private val loanDetailFragment:LoanDetailFragment):
        (() -> Unit) {
    /**
     * Runs submitLoanDetails on the wrapped fragment.
     */
    override fun invoke() {
        loanDetailFragment.submitLoanDetails()
    }
}
