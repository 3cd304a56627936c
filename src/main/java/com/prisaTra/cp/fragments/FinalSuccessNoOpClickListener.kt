package com.prisaTra.cp.fragments

import android.view.View

//Dummy click listener for not clicking anything on the screen
internal object FinalSuccessNoOpClickListener : View.OnClickListener {
    /**
     * Attaching any listener makes the view clickable, so taps are consumed here.
     */
    override fun onClick(p0: View?) {
        // do nothing
    }
}
