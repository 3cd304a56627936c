package com.prisaTra.cp.smartSignUp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.dialogs.OpenOptionDialog
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations

import org.json.JSONObject

/**
 * Collects the user's personal, address, dependent and bank details during smart sign-up.
 */
class SmartUserDetailsFragment : Fragment() {
    private lateinit var dialogPleaseWait: Dialog
    private lateinit var act: AppCompatActivity
    var parentView: View? = null
    var selectedNoOfDependents = 0

    /**
     * Looks up the IFSC code. Success marks the IFSC field valid, a 402 marks it invalid with an
     * inline message, and any other error only shows a toast.
     */
    private fun getBankAndBranchNameFromIFSC(ifscCode: String) {
        dialogPleaseWait =
            HttpCalls.getMyProgressDialog(act, getString(R.string.app_name))
        AndroidNetworking.initialize(act)
        // The code is appended straight onto the URL, so it is sent exactly as passed in.
        AndroidNetworking.get(Urls.GET_BRANCH_BANK_NAME + ifscCode)
            .setOkHttpClient(GetCertifiedClient.getClient(act!!))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // The progress dialog is dismissed before any other handling so it never stays
                    // on screen after a reply.
                    dialogPleaseWait!!.dismiss()
                    try {
                        Log.d("TAG", response.toString())
                        MyValidations.setValid(act, parentView!!.findViewById(R.id.txtIFSC), parentView!!.findViewById(R.id.etIFSC))
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        dialogPleaseWait!!.dismiss()
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                    }
                }

                override fun onError(anError: ANError) {
                    Log.d("Errrr", "" + anError.errorBody)
                    dialogPleaseWait!!.dismiss()
                    // Only 402 is treated as a rejected IFSC. Other failures leave the field's
                    // valid state unchanged.
                    if (anError.errorCode == 402) {
                        MyValidations.setNotValid(
                            act, parentView!!.findViewById(R.id.txtIFSC),
                            ErrorsMsgs.ERR_UC_IFSC_CODE, parentView!!.findViewById(R.id.etIFSC)
                        )
                    } else
                        Toast.makeText(act, ErrorsMsgs.ERR_UC_IFSC_CODE, Toast.LENGTH_SHORT)
                            .show()
                }
            })
    }

    /**
     * Shows the first N dependent rows and hides the rest, for N from 0 to 3. For example, 2 shows
     * rows 1 and 2 and hides row 3. Any other value leaves all rows as they were.
     */
    fun onNoOfDependentsSelected() {
        when (selectedNoOfDependents) {
            0 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
                return
            }
            1 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility = View.GONE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            2 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility = View.GONE
            }
            3 -> {
                parentView!!.findViewById<LinearLayout>(R.id.linDependent1).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent2).visibility =
                    View.VISIBLE
                parentView!!.findViewById<LinearLayout>(R.id.linDependent3).visibility =
                    View.VISIBLE
            }
            else -> {
            }
        }
    }

    private fun onClickListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etNoOfDependents).setOnClickListener {
            OpenOptionDialog.showNoOfDependentsOptionsDialog(act, this@SmartUserDetailsFragment)
        }
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    val strAdd1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString()
                        .trim()
                    val strPin1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString()
                        .trim()
                    val strCity1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString()
                        .trim()
                    val strState1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text
                        .toString().trim()
                    if (strAdd1.isNotEmpty() && strPin1.isNotEmpty() && MyValidations.checkPinCode(
                            strPin1
                        ) && strCity1.isNotEmpty() && strState1.isNotEmpty()
                    ) {
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(strAdd1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(strPin1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(strCity1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(strState1)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setEnabled(false)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setEnabled(false)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setEnabled(false)
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setEnabled(false)
                    } else {
                        DialogInfo.showError(
                            act,
                            "Please fill all the permanent address details first"
                        )
                        // Unchecking from code fires this listener again with isChecked false,
                        // which re-enables the second address fields.
                        parentView!!.findViewById<MyCheckBoxRegular>(
                            R.id.chkSameAddress
                        ).setChecked(false)
                    }
                } else {

                    // Unchecking unlocks the fields but keeps whatever text was copied into them.
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setEnabled(true)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setEnabled(true)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setEnabled(true)
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setEnabled(true)
                }
            }
        // Save and Next both validate every field first. Only the flag passed to
        // fastSaveUserDetails differs, and it is true for Next.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSaveUserDetails)
            .setOnClickListener(View.OnClickListener {
                if (areAllFieldsValidated())
                    fastSaveUserDetails(false)
            })
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnNextUserDetails)
            .setOnClickListener(View.OnClickListener { //call api to fast save data and go to next frag
                if (areAllFieldsValidated())
                    fastSaveUserDetails(true)
            })
    }

    companion object {
        /**
         * This value lives in the companion object, so all instances share it for the life of the
         * process. It starts empty.
         */
        private var selectedAccType = ""
        fun getSelectedAccType(): String {
            return selectedAccType
        }

        fun setSelectedAccType(selectedAccType: String) {
            this.selectedAccType = selectedAccType
        }
    }
}
