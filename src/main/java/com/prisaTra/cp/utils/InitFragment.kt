package com.prisaTra.cp.utils

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.prisaTra.cp.R

/**
 * This class takes care of calling the fragments from the corresponding activity
 */
class InitFragment(
    val act: Activity,
    private val addOrReplace: String,
    private val backStackYesNo: String,
    private val tagName: String = ""
) {

    // This function is called for calling the different fragments.
    fun initFragment(fragment: Fragment?, manager: FragmentManager) {

        // Does nothing if there is no fragment, or if the activity is finishing or destroyed, so
        // no transaction is started for an ending activity.
        if (fragment != null && !act.isFinishing && !act.isDestroyed) {
            val transaction = manager.beginTransaction()
            // Any value other than "add" (in any case) means replace. Likewise only "yes" pushes
            // the transaction onto the back stack.
            if ((addOrReplace.equals("add", true))) {
                transaction.add(R.id.frameContainer, fragment)
            } else {
                transaction.replace(R.id.frameContainer, fragment)
            }
            if (backStackYesNo.equals("yes", true)) {
                transaction.addToBackStack(tagName)
            }
            transaction.commit()
        }
    }
}
