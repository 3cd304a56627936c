/*
 * Wraps ResidentDetail.fastUploadResidenceDetail as a no-argument function value.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

class FastUploadResidenceDetailReference(private val detail: ResidentDetail) : () -> Unit {
    override fun invoke() {
        detail.fastUploadResidenceDetail()
    }
}
