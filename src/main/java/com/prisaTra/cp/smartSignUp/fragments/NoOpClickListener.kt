/*
 * Click listener whose onClick does nothing, shared as one object instance.
 */
package com.prisaTra.cp.smartSignUp.fragments

import android.view.View

object NoOpClickListener:View.OnClickListener {

    override fun onClick(v: View?) {
        //no op
    }
}
