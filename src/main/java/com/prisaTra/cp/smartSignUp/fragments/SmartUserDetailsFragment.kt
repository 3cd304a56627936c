package com.prisaTra.cp.smartSignUp.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.SetDefaultDrawables

class SmartUserDetailsFragment : Fragment() {

    companion object {
        /**
         * Kept in the companion object, so every instance of this fragment shares one value, and
         * it outlives a single view. The account type picker sets it.
         */
        var selectedAccType = ""
    }

    private var responseOk: Boolean = false
    private var fieldsValidated: Boolean = false
    private lateinit var dialogPleaseWait: Dialog
    private lateinit var mCpModel: UserModel
    private lateinit var act: AppCompatActivity
    private var parentView: View? = null
    var arrayAccountType: ArrayList<String> = ArrayList()
    var selectedNoOfDependents = 0


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity. Any other host throws ClassCastException here,
        // before the view exists.
        this.act = context as AppCompatActivity
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container.
        parentView =
            inflater.inflate(R.layout.smart_fragment_layout_form_user_details_3, container, false)
        // Consume clicks on the root so they do not reach views underneath
        parentView?.setOnClickListener { }
        // init dereferences parentView with !!, so it must run after the inflate above.
        init()
        textChangeListeners()

        return parentView
    }


    /**
     * onStart runs every time the fragment becomes visible again, so these steps repeat on each
     * return.
     */
    override fun onStart() {
        super.onStart()
        onClickListeners()
        fillArrays()
        fastViewUserDetails()
    }


    private fun fillArrays() {
        // This replaces the whole list with the resource array on every onStart. The picker
        // positions index this list, so the resource order is the order shown.
        arrayAccountType =
            act.resources.getStringArray(R.array.arrayAccountType).toList() as ArrayList<String>
    }

    private fun init() {
        // The user model is read once per view creation. Later changes to it do not toggle the
        // bank section until the view is rebuilt.
        mCpModel = UserDetails(act).getUserModel()

        // Father's First Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etFirstNameFather),
            R.drawable.ic_sign_up_name
        )

        // Father's Middle Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etMiddleNameFather),
            R.drawable.ic_sign_up_name
        )

        // Father's Last Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etLastNameFather),
            R.drawable.ic_sign_up_name
        )

        // Address 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAddress1),
            R.drawable.ic_check_eligibility_residence
        )

        // Pin code 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etPinCode1),
            R.drawable.ic_check_eligibility_pin_code
        )

        // City 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etCity1),
            R.drawable.ic_user_details_city
        )

        // State 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etState1),
            R.drawable.ic_user_details_state_website
        )

        // Address 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAddress2),
            R.drawable.ic_check_eligibility_residence
        )

        // Pin code 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etPinCode2),
            R.drawable.ic_check_eligibility_pin_code
        )

        // City 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etCity2),
            R.drawable.ic_user_details_city
        )

        // State 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etState2),
            R.drawable.ic_user_details_state_website
        )

        // No. of Dependents
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etNoOfDependents),
            R.drawable.ic_sign_up_male
        )
        SetDefaultDrawables.setDrawableRightDropDown(
            act,
            parentView!!.findViewById(R.id.etNoOfDependents)
        )

        // Name of Dependent 1
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etDependent1),
            R.drawable.ic_sign_up_name
        )

        // Name of Dependent 2
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etDependent2),
            R.drawable.ic_sign_up_name
        )

        // Name of Dependent 3
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etDependent3),
            R.drawable.ic_sign_up_name
        )

        // Account Holder Name
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAccHolderName),
            R.drawable.ic_sign_up_name
        )

        // Account Number
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAccNum),
            R.drawable.ic_sign_up_aadhar_pan
        )

        // IFSC
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etIFSC),
            R.drawable.ic_check_eligibility_card
        )

        //Account Type
        SetDefaultDrawables.setDrawable(
            act,
            parentView!!.findViewById(R.id.etAccType),
            R.drawable.ic_check_eligibility_description
        )
        SetDefaultDrawables.setDrawableRightDropDown(
            act,
            parentView!!.findViewById(R.id.etAccType)
        )

        //IFSC AllCaps, max 11 characters
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etIFSC).filters = arrayOf(
            InputFilter.AllCaps(),
            InputFilter.LengthFilter(11)
        )

        // Only the exact string "1" shows the bank section. Any other value, including an empty
        // string, hides it with GONE, so it takes no layout space.
        if (mCpModel.bank_detail_required == "1") {
            parentView!!.findViewById<LinearLayout>(R.id.linBankDetails).visibility = View.VISIBLE
        } else {
            parentView!!.findViewById<LinearLayout>(R.id.linBankDetails).visibility = View.GONE
        }

        // Account type picker
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType)
            .setOnClickListener {
                // The item list is built from arrayAccountType when the field is clicked, not when
                // the listener is set, so it reflects whatever the latest fillArrays call loaded.
                AlertDialog.Builder(act)
                    .setItems(arrayAccountType.toTypedArray()) { _, position ->
                        selectedAccType = arrayAccountType[position]
                        // The field text and selectedAccType always hold the same entry after a
                        // pick. Both come from the tapped position in arrayAccountType.
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAccType)
                            .setText(selectedAccType)
                    }
                    .show()
            }
        initTooltip()
    }


}
