package com.prisaTra.cp.centerLoanSignUp.fragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound zero-argument reference to LoanDetail.submitLoanDetails. A null detail is accepted here
 * but throws when invoke casts the receiver.
 */
class LoanDetailSubmitCallback(
    detail: LoanDetail?
) : FunctionReference(0, detail), Function0<Unit> {

    override fun invoke() {
        (this.receiver as LoanDetail).submitLoanDetails()
    }

    override val name: String
        get() = "submitLoanDetails"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(LoanDetail::class.java)
    }

    override fun getSignature(): String {
        return "submitLoanDetails()V"
    }
}
