/*
 * Wraps the fragment's fastSignUp call as a no-argument function value.
 */
package com.prisaTra.cp.centerLoanSignUp.fragment

class FastSignUpAction(private val fragment: PersonalDetailFragment) : ()->Unit {
    override fun invoke() {
        fragment.fastSignUp()
    }
}
