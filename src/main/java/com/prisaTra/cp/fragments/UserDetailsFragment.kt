package com.prisaTra.cp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView

/**
 * Form screen for father's and spouse's names, two addresses with pin code, city and state, and up
 * to three dependents.
 */
class UserDetailsFragment : Fragment() {

    internal lateinit var act: AppCompatActivity
    internal var parentView: View? = null
    private var fieldsValidated: Boolean = false
    private var responseOk: Boolean = false
    internal var selectedNoOfDependents: Int = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity or this cast throws; init() needs act, and
        // onAttach runs before onCreateView.
        act = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_layout_form_user_details_3, container, false)
        // Consume clicks on the root so they don't reach views underneath
        parentView?.setOnClickListener { }
        // parentView must already be inflated, because init() and the tooltip setup dereference it
        // with !!.
        init()
        textChangeListeners()
        return parentView
    }


    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so listeners and the detail fetch repeat each time the fragment
        // becomes visible again.
        onClickListeners()
        fastViewUserDetails()
    }


    private fun init() {

        // Every id below must exist in the layout as a MyEditTextSemiBold; a missing view makes
        // the cast throw.
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etFirstNameFather) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etMiddleNameFather) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etLastNameFather) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etAddress1) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_residence)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etPinCode1) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_pin_code)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etCity1) as MyEditTextSemiBold, R.drawable.ic_user_details_city)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etState1) as MyEditTextSemiBold, R.drawable.ic_user_details_state_website)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etAddress2) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_residence)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etPinCode2) as MyEditTextSemiBold, R.drawable.ic_check_eligibility_pin_code)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etCity2) as MyEditTextSemiBold, R.drawable.ic_user_details_city)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etState2) as MyEditTextSemiBold, R.drawable.ic_user_details_state_website)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etNoOfDependents) as MyEditTextSemiBold, R.drawable.ic_sign_up_male)
        // The dependents field gets a second call that adds the drop-down marker next to its icon.
        SetDefaultDrawables.setDrawableRightDropDown(act, parentView!!.findViewById<View>(R.id.etNoOfDependents) as MyEditTextSemiBold)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etDependent1) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etDependent2) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<View>(R.id.etDependent3) as MyEditTextSemiBold, R.drawable.ic_sign_up_name)


        decideSingleOrMarried()
        initTooltip()

    }

    /**
     * Only these five fields get tooltips; etFirstNameSpouse receives no default drawable in
     * init().
     */
    private fun initTooltip() {
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etFirstNameFather) as MyEditTextSemiBold, TooltipText.MSG_FATHER_NAME)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etFirstNameSpouse) as MyEditTextSemiBold, TooltipText.MSG_SPOUSE_NAME)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etPinCode1) as MyEditTextSemiBold, TooltipText.MSG_PIN_CODE_PERMANENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etAddress2) as MyEditTextSemiBold, TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<View>(R.id.etPinCode2) as MyEditTextSemiBold, TooltipText.MSG_PIN_CODE)
    }

}
