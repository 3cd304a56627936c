package com.prisaTra.cp.groupSignUp.fragments

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Callable reference to LoanDetailFragment.submitLoanDetails()
        internal class SubmitLoanDetailsReference(private val loanDetailFragment:LoanDetailFragment):FunctionReference(0,loanDetailFragment),
        (() -> Unit) {
    /**
     * Runs submitLoanDetails on the wrapped fragment, which is also the bound receiver.
     */
    override fun invoke() {
        loanDetailFragment.submitLoanDetails()
    }

    override val name: String
        get() = "submitLoanDetails"

    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(LoanDetailFragment::class.java)

    /**
     * No parameters and void return, matching name and owner.
     */
    override fun getSignature(): String = "submitLoanDetails()V"
}
