/*
 * Singleton click handler that ignores clicks; the success fragment sets it on its root view.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View

object SmartFinalSuccessNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
