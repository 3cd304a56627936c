/*
 * Wraps UploadDocument.fastSubmitFinal as a no-argument function value.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

class FastSubmitFinalReference(private val document: UploadDocument) : () -> Unit {
    override fun invoke() {
        document.fastSubmitFinal()
    }
}
