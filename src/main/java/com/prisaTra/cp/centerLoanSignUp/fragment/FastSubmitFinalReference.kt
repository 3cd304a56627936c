package com.prisaTra.cp.centerLoanSignUp.fragment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to document.fastSubmitFinal, with arity 0 and document as receiver.
 */
class FastSubmitFinalReference(document: UploadDocument) : FunctionReference(0, document), Function0<Unit>{
    override fun invoke() {
        (this.receiver as UploadDocument).fastSubmitFinal()
    }

    override val name: String
        get() = "fastSubmitFinal"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(UploadDocument::class.java)
    }

    /**
     * JVM descriptor: no arguments, void return.
     */
    override fun getSignature(): String {
        return "fastSubmitFinal()V"
    }
}
