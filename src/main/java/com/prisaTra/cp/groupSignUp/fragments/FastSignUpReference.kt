package com.prisaTra.cp.groupSignUp.fragments

import kotlin.Unit
import kotlin.jvm.functions.Function0

/**
 * Zero-argument callable bound to one fragment. Invoking it runs fastSignUp on that receiver.
 */
class FastSignUpReference(private val receiver: PersonalDetailFragment) : Function0<Unit> {
    override fun invoke() {
        (receiver as PersonalDetailFragment).fastSignUp()
    }
}
