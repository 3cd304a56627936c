/*
 * Wraps ResidenceFragment.fastUploadResidenceDetail as a no-argument function value run on each
 * invoke.
 */
package com.prisaTra.cp.groupSignUp.fragments

internal class FastUploadResidenceDetailAction(private val fragment:ResidenceFragment) : (() -> Unit)
{
    override fun invoke() {
        fragment.fastUploadResidenceDetail()
    }
}
