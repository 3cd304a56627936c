/*
 * Wraps the fragment's fastSignUp call as a no-argument function value.
 */
package com.prisaTra.cp.groupSignUp.fragments

class FastSignUpReference(private val receiver: PersonalDetailFragment) : () -> Unit {
    override fun invoke() {
        receiver.fastSignUp()
    }
}
