package com.prisaTra.cp.centerLoanSignUp.fragment

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.MyValidations

class PersonalDetailFragment : Fragment() {

    var act: AppCompatActivity? = null
    /**
     * Starts false, so the final mobile check fails until this is set true.
     */
    private var mobileOk = false
    /**
     * Starts false, so any non-empty PAN fails until this is set true. An empty PAN is never
     * checked against it.
     */
    private var panOk = false
    var parentView: View? = null
    /**
     * Starts true, so a 12-character Aadhar passes unless this is cleared.
     */
    private var aadharOk = true
    /**
     * The 10-digit mobile rule applies only while this equals "+91".
     */
    var selectedCountryCode = "+91"
    /**
     * An empty or blank value means no date is chosen and fails the date-of-birth check.
     */
    var selectedDob = ""
    /**
     * Starts true, so a non-empty voter number passes unless this is cleared.
     */
    private var voterOk = true
    /**
     * Empty means no status is chosen. Only "M" makes the husband's first name required.
     */
    private var marriedStatus = ""
    /**
     * Empty means no gender is chosen, which fails before any text field is looked at.
     */
    private var genderStatus = ""

    // Checks the fields in order and shows the error of the first invalid one.
    private fun isAllFieldsAreValid(): Boolean {
        // Fields are checked in a fixed order, and only the first failure gets an error shown.
        // Every failure returns false, either directly or by falling through to the final return.
        // True comes only from the mobile check at the end, so reordering branches changes which
        // error the user sees.
        val sFirstName: String
        val sMiddleName: String
        val sLastName: String
        val sMobile: String
        val sAadhar: String
        val sVoter: String
        // All values are trimmed, so whitespace-only input counts as empty. Each lookup throws if
        // parentView is null.
        val sFirstNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etFirstNameFather).text.toString().trim()
        val sMiddleNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMiddleNameFather).text.toString().trim()
        val sLastNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etLastNameFather).text.toString().trim()
        sFirstName = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etFirstName).text.toString().trim()
        sMiddleName = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMiddleName).text.toString().trim()
        sLastName = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etLastName).text.toString().trim()
        sAadhar = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etAadhar).text.toString().trim()
        sMobile = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMobile).text.toString().trim()
        sVoter = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etVoter).text.toString().trim()
        val sPan = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etPan).text.toString().trim()
        val sFirstNameHusband = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etFirstNameHusband).text.toString().trim()
        val sMiddleNameHusband = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMiddleNameHusband).text.toString().trim()
        val sLastNameHusband = parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etLastNameHusband).text.toString().trim()

        // Gender is checked first, so its error wins over any text-field error.
        if (genderStatus == "") {
            setInvalidVariables()
            Constants.scrollToView(
                parentView!!.findViewById<NestedScrollView>(R.id_2.nestedScrollView),
                parentView!!.findViewById<LinearLayout>(R.id_2.genderLayout)
            )
            parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorGender).visibility = View.VISIBLE
            return false
        }
        // First name is required and must pass checkName. The else branch at the end reports its
        // failure.
        if (!sFirstName.isEmpty() && MyValidations.checkName(sFirstName)) {
            // Middle name is optional and is checked only when non-empty.
            if (!sMiddleName.isEmpty() && (sMiddleName.isEmpty() || !MyValidations.checkName(
                    sMiddleName
                ))
            ) {
                setInvalidVariables()
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorMiddleName),
                    ErrorsMsgs.ERR_MIDDLE_NAME,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMiddleName)
                )
            } else if (!sLastName.isEmpty() && !MyValidations.checkName(sLastName)) {
                setInvalidVariables()
                MyValidations.setNotValid(
                    act!!,
                    parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorLastName),
                    ErrorsMsgs.ERR_LAST_NAME,
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etLastName)
                )
            } else {
                // Aadhar is required, and its length is counted after trimming. For example, 11
                // characters fails, and 12 characters still fails while aadharOk is false.
                if (sAadhar.isEmpty() || sAadhar.length != 12 || !aadharOk) {
                    setInvalidVariables()
                    // Only a missing or wrong-length number gets a message here. A 12-character
                    // value rejected by aadharOk leaves just setInvalidVariables.
                    if (sAadhar.isEmpty() || sAadhar.length != 12) {
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorAadhar),
                            ErrorsMsgs.ERR_AADHAR,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etAadhar)
                        )
                    }
                    return false
                }
                // PAN is optional. A non-empty value needs 10 characters and panOk, so "ABCDE1234"
                // (9 characters) fails.
                if (!sPan.isEmpty() && (sPan.length != 10 || !panOk)) {

                    setInvalidVariables()
                    MyValidations.setNotValid(
                        act!!,
                        parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorPan),
                        ErrorsMsgs.ERR_PAN,
                        parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etPan)
                    )
                } else {
                    // Voter number is optional. A non-empty value fails when voterOk is false.
                    if (!sVoter.isEmpty() && !voterOk) {
                        setInvalidVariables()
                        if (sVoter.isEmpty()) {
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorVoter),
                                ErrorsMsgs.ERR_VOTER,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etVoter)
                            )
                        }
                        return false
                    }
                    val strDOB = selectedDob
                    // Date of birth is read from selectedDob, not from the etDateOfBirth text.
                    if (strDOB.trim().isEmpty()) {
                        // Scrolls to the layout's top, which Android measures from the layout's
                        // parent.
                        parentView!!.findViewById<NestedScrollView>(R.id_2.nestedScrollView).scrollTo(
                            0,
                            parentView!!.findViewById<LinearLayout>(R.id_2.dateOfBirthLayout).top
                        )

                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorDateOfBirth),
                            ErrorsMsgs.ERR_DOB,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etDateOfBirth)
                        )

                    } else if (!sFirstNameFather.isEmpty() && MyValidations.checkName(
                            sFirstNameFather
                        )
                    ) {

                        // Father's middle and last names are optional and checked only when
                        // non-empty.
                        if (!sMiddleNameFather.isEmpty() && (sMiddleNameFather.isEmpty() || !MyValidations.checkName(
                                sMiddleNameFather
                            ))
                        ) {
                            setInvalidVariables()
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorMiddleNameFather),
                                ErrorsMsgs.ERR_FATHER_MIDDLE_NAME,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMiddleNameFather)
                            )
                        } else if (!sLastNameFather.isEmpty() && !MyValidations.checkName(
                                sLastNameFather
                            )
                        ) {
                            setInvalidVariables()
                            MyValidations.setNotValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorLastNameFather),
                                ErrorsMsgs.ERR_FATHER_LAST_NAME,
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etLastNameFather)
                            )
                        } else {
                            // Marital status is required even when the father's names are all
                            // valid.
                            if (marriedStatus == "") {
                                parentView!!.findViewById<NestedScrollView>(R.id_2.nestedScrollView).scrollTo(
                                    0,
                                    parentView!!.findViewById<LinearLayout>(R.id_2.MarritalLayout).top
                                )
                                parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorMarital).visibility = View.VISIBLE
                                return false
                            }
                            // Any non-empty status other than "M" skips every husband-name check.
                            if (marriedStatus == "M") {
                                // The husband's first name is required only for "M". His middle
                                // and last names stay optional.
                                if (sFirstNameHusband.isEmpty() || !MyValidations.checkName(
                                        sFirstNameHusband
                                    )
                                ) {
                                    setInvalidVariables()

                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorFirstNameHusband),
                                        ErrorsMsgs.ERR_FIRST_NAME,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etFirstNameHusband)
                                    )
                                    return false
                                }
                                if (!sMiddleNameHusband.isEmpty() && (sMiddleNameHusband.isEmpty() || !MyValidations.checkName(
                                        sMiddleNameHusband
                                    ))
                                ) {

                                    setInvalidVariables()
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorMiddleNameHusband),
                                        ErrorsMsgs.ERR_MIDDLE_NAME,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMiddleNameHusband)
                                    )
                                    return false
                                }
                                if (!sLastNameHusband.isEmpty() && (sLastNameHusband.isEmpty() || !MyValidations.checkName(
                                        sLastNameHusband
                                    ))
                                ) {

                                    setInvalidVariables()
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorLastNameHusband),
                                        ErrorsMsgs.ERR_LAST_NAME,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etLastNameHusband)
                                    )
                                    return false
                                }
                            }
                            // Mobile is required. It must be non-empty, pass checkMobile and have
                            // mobileOk set. Reaching here means every earlier field already
                            // passed.
                            return if (!sMobile.isEmpty() && (MyValidations.checkMobile(sMobile) && mobileOk)) {

                                // With the default code "+91" the number must be exactly 10
                                // characters after trimming. For example, a 9-digit number that
                                // passes checkMobile still fails here. Other country codes skip
                                // this length rule.
                                if (selectedCountryCode.equals(
                                        "+91",
                                        ignoreCase = true
                                    ) && sMobile.length != 10
                                ) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorMobile),
                                        ErrorsMsgs.ERR_VALID_MOBILE,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMobile)
                                    )
                                    false
                                } else {
                                    true
                                }
                            } else {
                                setInvalidVariables()
                                // The message is set only for an empty or badly formed number. A
                                // well-formed number rejected because mobileOk is false gets no
                                // message in this branch.
                                if (sMobile.isEmpty() || !MyValidations.checkMobile(sMobile)) {
                                    MyValidations.setNotValid(
                                        act!!,
                                        parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorMobile),
                                        ErrorsMsgs.ERR_MOBILE,
                                        parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etMobile)
                                    )
                                }
                                false
                            }
                        }
                    } else {

                        setInvalidVariables()
                        MyValidations.setNotValid(
                            act!!,
                            parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorFirstNameFather),
                            ErrorsMsgs.ERR_FATHER_FIRST_NAME,
                            parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etFirstNameFather)
                        )
                    }
                }
            }
        } else {
            setInvalidVariables()
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById<MyTextViewRegular>(R.id_2.txtErrorFirstName),
                ErrorsMsgs.ERR_FIRST_NAME,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id_2.etFirstName)
            )
        }
        // Error branches that show a message without returning end up here.
        return false
    }

}
