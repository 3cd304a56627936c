package com.prisaTra.cp.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.google.android.material.textfield.TextInputEditText

class UserDetailsFragment : Fragment() {

    /**
     * UI Variables
     */
    var parentView: View? = null
    /**
     * Must be assigned before either method runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var act: AppCompatActivity
    /**
     * selected number of dependents
     */
    private var selectedNoOfDependents: Int = 0


    /**
     * shows the spouse section and adds text change listeners for input validation when married,
     * hides the spouse section otherwise
     */
    private fun decideSingleOrMarried() {
        // Exact, case-sensitive match, so any other value, including null, hides the spouse
        // section.
        if (CheckEligibilityFragment.singleOrMarried == "married") {
            // parentView must be set before this runs, or the !! throws a NullPointerException.
            parentView!!.findViewById<LinearLayout>(R.id.linSpouse).visibility = View.VISIBLE
            SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse), R.drawable.ic_sign_up_name)
            SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse), R.drawable.ic_sign_up_name)
            // Listeners are added, not replaced, so each call attaches one more watcher per spouse
            // field. The casts below need each MyEditTextSemiBold to be a TextInputEditText, or
            // they throw ClassCastException.
            SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse), R.drawable.ic_sign_up_name)

            //First Name
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).addTextChangedListener(
                MyTextWatcher(act, Hints.FIRST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse) as TextInputEditText, "First Name of spouse is required.", parentView!!.findViewById(R.id.txtErrorFirstNameSpouse) as TextView))
            //Middle Name
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).addTextChangedListener(
                MyTextWatcher(act, Hints.MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse) as TextInputEditText, ErrorsMsgs.ERR_MIDDLE_NAME, parentView!!.findViewById(R.id.txtErrorMiddleNameSpouse) as TextView))
            //Last Name
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).addTextChangedListener(
                MyTextWatcher(act, Hints.LAST_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse) as TextInputEditText, "Last Name of spouse is required.", parentView!!.findViewById(R.id.txtErrorLastNameSpouse) as TextView))

        } else {
            // Hiding the section leaves any watchers already attached in place.
            parentView!!.findViewById<LinearLayout>(R.id.linSpouse).visibility = View.GONE
        }
    }

    /**
     * shows one dependent section per selected dependent and hides the rest
     */
    fun onNoOfDependentsSelected() {
        // Only 0 to 3 are handled; any other count matches no branch and leaves the current
        // visibility unchanged. Each branch sets all three sections so that lowering the count
        // hides the sections above it, e.g. going from 3 to 1 hides dependents 2 and 3.
        when (selectedNoOfDependents) {
            3 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.VISIBLE
            }
            2 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            1 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            0 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
        }

    }

}
