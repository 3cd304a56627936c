/*
 * A shared, stateless click listener whose onClick does nothing.
 */
package com.prisaTra.cp.fragments

import android.view.View

object SignUpNoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {

        // Do nothing
    }
}
