package com.prisaTra.cp.smartSignUp.fragments

import android.view.View

// Consumes clicks without doing anything
object EmptyClickListener:View.OnClickListener {

    /**
     * One shared instance serves every view, as the listener holds no state.
     */
    override fun onClick(view: View?) {
    }
}
