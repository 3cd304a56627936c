/*
 * Handles the guarantor form's submit button. Once the fragment's own validity check passes, it
 * reads the Aadhar, PAN, mobile and husband/father name fields, stores the Aadhar and PAN on the
 * fragment, and puts the values into the fragment's hashMapParams under spouse_* keys. It then
 * shows the fragment's progress dialog and a non-cancelable confirmation dialog. Confirming calls
 * fastCheckPanAadharEmailPhone with the identifiers to check and 0, while cancelling hides the
 * progress dialog again. The spouse_dob value comes from selectedDobCal, which the date picker
 * listener sets.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.utils.DateTimeUtils
import com.prisaTra.cp.utils.HttpCalls

internal class GuarantorSubmitClickListener(val fragment: GuarantorFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Records allFieldsOk as it stood before this click's validation runs.
        fragment.lastButtonSuccess = fragment.allFieldsOk
        // Nothing is stored or sent when validation fails.
        if (!fragment.isAllFieldsAreValid()) {
            return
        }
        val aadhar: String =
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).text.toString()
                .trim()
        val pan: String = fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).text.toString()
            .trim()
        val mobile: String =
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).text.toString()
                .trim()
        val dob: String =
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth).text.toString()
                .trim()
        val firstNameHF: String =
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameHusbandFather).text.toString()
                .trim()
        val middleNameHF: String =
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameHusbandFather).text.toString()
                .trim()
        val lastNameHF: String =
            fragment.parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameHusbandFather).text.toString()
                .trim()

        fragment.aadharNumber = aadhar
        fragment.panNumber = pan
        // selectedDobCal is dereferenced with !!, so a date must have been picked before this
        // point is reached.
        fragment.hashMapParams.put(
            "spouse_dob",
            DateTimeUtils.getTimeZoneDate(fragment.selectedDobCal!!)
        )
        fragment.hashMapParams.put("spouse_mobile", mobile)
        fragment.hashMapParams.put("spouse_aadhar", fragment.aadharNumber)
        fragment.hashMapParams.put("spouse_pan", fragment.panNumber)
        // Each name part is trimmed above and then passed through capitalizeFirstLetter before it
        // is stored.
        fragment.hashMapParams.put(
            "spouse_father_fname",
            fragment.capitalizeFirstLetter(firstNameHF)
        )
        fragment.hashMapParams.put(
            "spouse_father_mname",
            fragment.capitalizeFirstLetter(middleNameHF)
        )
        fragment.hashMapParams.put(
            "spouse_father_lname",
            fragment.capitalizeFirstLetter(lastNameHF)
        )
        // The progress dialog is created once and kept on the fragment, so later submits reuse it.
        if (fragment.progressSendingOtp == null) {
            fragment.progressSendingOtp = HttpCalls.getMyProgressDialog(
                fragment.act!!,
                "Checking detail"
            )
        }
        fragment.showProgressOtp()
        // Chooses which identifiers go to the check. A non-empty PAN field sends Aadhar, PAN and
        // mobile, and an empty one sends only Aadhar and mobile. The test uses the untrimmed text,
        // so a field holding two spaces has length 2 and takes the first branch with an empty
        // trimmed PAN.
        if (fragment.parentView?.findViewById<MyEditTextSemiBold>(R.id.etPan)?.text.toString().length > 0) {
            var builder = AlertDialog.Builder(fragment.act!!)
            builder.setMessage("Once you will submit the record then you can't modify any details.")
                .setPositiveButton(
                    "Submit",
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.cancel()
                        fragment.fastCheckPanAadharEmailPhone(
                            arrayOf(
                                fragment.aadharNumber,
                                fragment.panNumber,
                                mobile
                            ), 0
                        )
                    })
                .setNegativeButton(
                    "Cancel",
                    DialogInterface.OnClickListener { dialog, id ->
                        // User cancelled the dialog
                        dialog.cancel()
                        // Cancelling hides the progress dialog shown above, since no check is
                        // started.
                        fragment.hideProgressOtp()
                    })
                .setCancelable(false)
            val dialog = builder.create()
            dialog.show()

        } else {
            var builder = AlertDialog.Builder(fragment.act!!)
            builder.setMessage("Once you will submit the record then you can't modify any details.")
                .setPositiveButton(
                    "Submit",
                    DialogInterface.OnClickListener { dialog, id ->
                        dialog.cancel()
                        // Same confirmation as above, but the PAN is left out of the checked
                        // values.
                        fragment.fastCheckPanAadharEmailPhone(
                            arrayOf(
                                fragment.aadharNumber,
                                mobile
                            ), 0
                        )
                    })
                .setNegativeButton(
                    "Cancel",
                    DialogInterface.OnClickListener { dialog, id ->
                        // User cancelled the dialog
                        dialog.cancel()
                        fragment.hideProgressOtp()
                    })
                .setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        }
        if (!fragment.allFieldsOk) {
        }
    }
}
