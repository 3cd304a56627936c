package com.prisaTra.cp.centerLoanSignUp.fragment

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.model.LoanDetailModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations
import java.util.Calendar
import org.json.JSONObject
import android.widget.RadioButton

class ResidentDetail : Fragment() {

    var act: AppCompatActivity? = null
    var parentView: View? = null
    var selectedDateCal: Calendar? = null
    private var typeOfResidence = ""
    private val jsonObject: JSONObject
    private val mResidenceData: List<LoanDetailModel>?
    private val FIELD_PAN: String
    private val FIELD_AADHAR_FRONT: String
    private val FIELD_AADHAR_BACK: String
    private val FIELD_VOTER_FRONT: String
    private val FIELD_VOTER_BACK: String

    private var clickedField: String? = null

    // Wires up the click and check listeners for the address fields,
    // the residence type radio buttons and the document picker fields.
    private fun onClickListener() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt)
            .setOnClickListener(StayingAtListener(this))
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    val permanentAddress1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                        .text.toString().trim()
                    val permanentAddress2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2)
                        .text.toString().trim()
                    val permanentPinCode = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                        .text.toString().trim()
                    val permanentCity = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                        .text.toString().trim()
                    val permanentState = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                        .text.toString().trim()
                    // The copy happens only when line 1, a pin code that passes
                    // MyValidations.checkPinCode, city and state are all filled. Permanent address
                    // line 2 may be empty and is still copied.
                    if (permanentAddress1.isNotEmpty() && permanentPinCode.isNotEmpty()
                        && MyValidations.checkPinCode(permanentPinCode)
                        && permanentCity.isNotEmpty() && permanentState.isNotEmpty()
                    ) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(permanentAddress1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2)
                            .setText(permanentAddress2)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(permanentPinCode)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(permanentCity)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(permanentState)

                        // The copied current address fields are locked while the box stays
                        // checked. They are filled once, at the moment of checking, so later edits
                        // to the permanent fields do not reach them.
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).isEnabled =
                            false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = false
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = false
                    } else {
                        DialogInfo.showError(
                            act!!,
                            "Please fill all the permanent address details first"
                        )
                        // Unchecking here fires this same listener again with isChecked false, so
                        // the else branch runs too: the current address fields are cleared and
                        // enabled again.
                        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked = false
                    }
                } else {
                    // Clearing runs on every uncheck. This also wipes anything the user had typed
                    // into the current address before checking the box.
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText("")
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).isEnabled = true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).isEnabled =
                        true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).isEnabled = true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).isEnabled = true
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).isEnabled = true
                }
            }
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnAddressSave).setOnClickListener { v ->
            if (!areAllFieldsValidated()) return@setOnClickListener
            // jsonObject is kept across taps, so each save overwrites the same keys with the
            // latest values.
            jsonObject.put("residence_type", typeOfResidence)
            jsonObject.put(
                "ud_prmanent_addrs1",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
            )
            jsonObject.put(
                "ud_prmanent_addrs2",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).text.toString()
                    .trim()
            )
            jsonObject.put(
                "ud_prmanent_pincode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
            )
            jsonObject.put(
                "ud_prmanent_city",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
            )
            jsonObject.put(
                "ud_prmanent_state",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()
            )
            jsonObject.put(
                "ud_curnt_addrs_same_as_prmanent",
                parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked
            )
            jsonObject.put(
                "ud_curnt_addrs1",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()
            )
            jsonObject.put(
                "ud_curnt_addrs2",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).text.toString()
                    .trim()
            )
            // selectedDateCal is force-unwrapped, so it must have been set before save is tapped,
            // otherwise this throws a NullPointerException.
            jsonObject.put(
                "ud_curnt_living_since",
                DateTimeUtils.getTimeZoneDate(selectedDateCal!!)
            )
            jsonObject.put(
                "ud_curnt_pincode",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()
            )
            jsonObject.put(
                "ud_curnt_city",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()
            )
            jsonObject.put(
                "ud_curnt_state",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()
            )
            // The connectivity check comes after jsonObject is filled. When offline, the values
            // stay stored and the confirm dialog is not shown.
            if (!ConnectionDetector.isConnectingToInternet(act!!)) {
                DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
                return@setOnClickListener
            }
            // The cast assumes this fragment is hosted by CenterLoanSignUpActivity; any other host
            // throws a ClassCastException here.
            DialogInfo((act as CenterLoanSignUpActivity)).showConfirmDialog(ConfirmDialogListener(this))
        }
        // The three radio buttons map to fixed positions 0, 1 and 2 of mResidenceData. The list
        // must be non-null and hold at least three entries, otherwise the tap throws. Choosing any
        // type also hides the txtError message.
        parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).setOnClickListener { v ->
            typeOfResidence = mResidenceData!![0].loanValue
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).setVisibility(View.GONE)
        }
        parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).setOnClickListener { v ->
            typeOfResidence = mResidenceData!![1].loanValue
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).setVisibility(View.GONE)
        }
        parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives)
            .setOnClickListener { v ->
                typeOfResidence = mResidenceData!![2].loanValue
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtError).setVisibility(View.GONE)
            }
        // clickedField is set before the pop-up opens, so it always names the most recently tapped
        // document field.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPanCard).setOnClickListener { v ->
            clickedField = FIELD_PAN
            showCameraGalleryPopUp()
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharCard).setOnClickListener { v ->
            clickedField = FIELD_AADHAR_FRONT
            showCameraGalleryPopUp()
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadharBackCard).setOnClickListener { v ->
            clickedField = FIELD_AADHAR_BACK
            showCameraGalleryPopUp()
        }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdBackCard)
            .setOnClickListener { v ->
                clickedField = FIELD_VOTER_BACK
                showCameraGalleryPopUp()
            }
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etVoterIdCard).setOnClickListener { v ->
            clickedField = FIELD_VOTER_FRONT
            showCameraGalleryPopUp()
        }
    }


}
