package com.prisaTra.cp.groupSignUp.fragments

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Zero-argument callable bound to one fragment. Invoking it runs fastSignUp on that receiver.
 */
class FastSignUpReference(receiver: PersonalDetailFragment) : FunctionReference(0, receiver), Function0<Unit> {
    override val name: String
        get() = "fastSignUp"

    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(PersonalDetailFragment::class.java)

    /**
     * JVM descriptor: no parameters, void return.
     */
    override fun getSignature(): String = "fastSignUp()V"

    override fun invoke() {
        (receiver as PersonalDetailFragment).fastSignUp()
    }
}
