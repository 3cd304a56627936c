package com.prisaTra.cp.fragments

import android.view.View

//click listener that ignores clicks
internal object DocumentsUploadNoOpClickListener : View.OnClickListener {
    /**
     * Attaching any listener makes the view clickable, so taps are consumed here.
     */
    override fun onClick(p0: View?) {
        //do nothing
    }
}
