package com.prisaTra.cp.fragments

import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.interfaces.SmsBrListener
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.google.android.material.textfield.TextInputEditText

class SignUpFragment : Fragment(), SmsBrListener {

    /**
     * Both act and parentView must be set before applyTextChangeListeners runs. Every watcher
     * callback dereferences them with !!, so an edit arriving after either is cleared throws.
     */
    var act: AppCompatActivity? = null
    var parentView: View? = null
    /**
     * The mobile length rule depends on this value, and it starts as "+91".
     */
    var selectedCountryCode = "+91"

    /**
     * The mobile and email callbacks set this to false. Any field change that invalidates the form
     * has to clear it the same way.
     */
    private var allFieldsOk = false



    // Attaches validating text watchers to the sign-up form fields; the id fields
    // trigger a server-side availability check once they validate locally.
    private fun applyTextChangeListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstName).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.FIRST_NAME,
                parentView!!.findViewById(R.id.etFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstName)
            )
        )

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleName).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.MIDDLE_NAME,
                parentView!!.findViewById(R.id.etMiddleName),
                ErrorsMsgs.ERR_MIDDLE_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleName)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastName).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.LAST_NAME,
                parentView!!.findViewById(R.id.etLastName),
                ErrorsMsgs.ERR_LAST_NAME,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastName)
            )
        )

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.AADHAR,
                parentView!!.findViewById(R.id.etAadhar),
                ErrorsMsgs.ERR_AADHAR,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorAadhar),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        // The keyboard is hidden before the server check starts. The
                        // reference-code callback does not do this, so the keyboard stays open for
                        // that field.
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAadhar)
                        )
                        fastCheckAadhar(strId)
                    }
                }
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.PAN,
                parentView!!.findViewById(R.id.etPan),
                ErrorsMsgs.ERR_PAN,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPan),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        HideSoftKeyboard.hideSoftKeyboard(
                            act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPan)
                        )
                        fastCheckPan(strId)
                    }
                }
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etRefCode).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.REF_CODE,
                parentView!!.findViewById(R.id.etRefCode),
                ErrorsMsgs.ERR_REF_CODE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorRefCode),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    // The reference code goes to the server check with no local step beyond what
                    // MyTextWatcher itself validates.
                    override fun onFieldValidatedCheckId(strId: String) {
                        fastCheckCpId(strId)
                    }
                }
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.MOBILE,
                parentView!!.findViewById(R.id.etMobile),
                ErrorsMsgs.ERR_MOBILE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        // The 10-digit length rule applies only to the "+91" code (compared
                        // ignoring case). Any other code skips the local length check and goes
                        // straight to the server check.
                        if (selectedCountryCode.equals("+91", true)) {
                            if (strId.length != 10) {
                                MyValidations.setNotValid(
                                    act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                                    ErrorsMsgs.ERR_VALID_MOBILE,
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile) as TextInputEditText
                                )
                                // On a bad length the form is marked incomplete and the button
                                // text goes back to "Send OTP", so a previously reached state
                                // cannot carry over to the new number.
                                allFieldsOk = false
                                parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text =
                                    "Send OTP"
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile)
                                    .requestFocus()

                                // Returning here means fastCheckMobile never runs for a number of
                                // the wrong length.
                                return
                            } else {
                                MyValidations.setValid(
                                    act!!, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMobile),
                                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMobile) as TextInputEditText
                                )
                            }
                        }
                        fastCheckMobile(strId)
                    }
                }
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.EMAIL,
                parentView!!.findViewById(R.id.etEmail),
                ErrorsMsgs.ERR_EMAIL,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorEmail),
                object : MyTextWatcher.OnFieldValidatedCheckIdListener {
                    override fun onFieldValidatedCheckId(strId: String) {
                        Log.d("Coming here_email", strId)
                        // The form is marked incomplete and the button reset before the server
                        // check starts, so the email must pass that check again after every
                        // accepted edit.
                        allFieldsOk = false
                        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSendOtp).text =
                            "Send OTP"
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etEmail)
                            .requestFocus()

                        fastCheckEmail(strId)
                    }
                }
            )
        )
        // Agent mobile gets no id-check callback, so no server check runs for it. Its error view
        // id also breaks the txtError naming used elsewhere.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAgentMobile).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.AGENT_MOBILE,
                parentView!!.findViewById(R.id.etAgentMobile),
                ErrorsMsgs.ERR_AGENT_MOBILE,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtAgentMobile)
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.PASSWORD,
                parentView!!.findViewById(R.id.etPasword),
                ErrorsMsgs.ERR_PASSWORD,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPassword)
            )
        )

        // The password field is passed in so this watcher has both values. Its EditText cast needs
        // etPasword to be an EditText subclass.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etConfirmPasword)
            .addTextChangedListener(
                MyTextWatcher(
                    act!!, Hints.CONFIRM_PASS,
                    parentView!!.findViewById(R.id.etConfirmPasword),
                    ErrorsMsgs.ERR_CONFIRM_PASS,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorConfirmPassword),
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPasword) as EditText
                )
            )

    }




    }
