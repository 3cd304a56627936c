package com.prisaTra.cp.centerLoanSignUp.fragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to detail.fastUploadResidenceDetail, with arity 0 and detail as receiver.
 */
class FastUploadResidenceDetailReference(detail: ResidentDetail) : FunctionReference(0, detail), Function0<Unit>{
    override fun invoke() {
        (this.receiver as ResidentDetail).fastUploadResidenceDetail()
    }

    override val name: String
        get() = "fastUploadResidenceDetail"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ResidentDetail::class.java)
    }

    /**
     * JVM descriptor: no arguments, void return.
     */
    override fun getSignature(): String {
        return "fastUploadResidenceDetail()V"
    }
}
