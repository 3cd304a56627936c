/*
 * Invoking this function object runs callBorrowerRegistrstionAPI on the held BankAccountDetails.
 */
package com.prisaTra.cp.groupSignUp.fragments

internal class BorrowerRegistrationCallback(private val details: BankAccountDetails) :
    () -> Unit {
    override fun invoke() {
        details.callBorrowerRegistrstionAPI()
    }

}
