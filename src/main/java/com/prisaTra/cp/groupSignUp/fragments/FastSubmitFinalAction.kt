/*
 * Wraps UploadDocuments.fastSubmitFinal as a no-argument function value run on each invoke.
 */
package com.prisaTra.cp.groupSignUp.fragments

internal class FastSubmitFinalAction(private val documents:UploadDocuments) : (() -> Unit)
{
    override fun invoke() {
        documents.fastSubmitFinal()
    }
}
