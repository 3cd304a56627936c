package com.prisaTra.cp.centerLoanSignUp.fragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound zero-argument reference to BankDetail.callBorrowerRegistrstionAPI. invoke casts the bound
 * receiver, so a null detail throws only when the callback runs.
 */
class BankDetailRegistrationCallback(
    detail: BankDetail?
) : FunctionReference(0, detail), Function0<Unit> {

    override fun invoke() {
        (this.receiver as BankDetail).callBorrowerRegistrstionAPI()
    }

    override val name: String
        get() = "callBorrowerRegistrstionAPI"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BankDetail::class.java)
    }

    override fun getSignature(): String {
        return "callBorrowerRegistrstionAPI()V"
    }
}
