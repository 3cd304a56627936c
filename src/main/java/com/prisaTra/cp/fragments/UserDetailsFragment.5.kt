package com.prisaTra.cp.fragments

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.fragments.CheckEligibilityFragment.Companion.singleOrMarried
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_AGE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_CITY
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_MIDDLE_NAME
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PERMANENT_ADDRESS
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_PIN_CODE
import com.prisaTra.cp.utils.ErrorsMsgs.ERR_STATE
import com.prisaTra.cp.utils.MyValidations.checkName
import com.prisaTra.cp.utils.MyValidations.checkPinCode
import com.prisaTra.cp.utils.MyValidations.setNotValid

/**
 * Collects the applicant's father, dependent, spouse and two address entries, and checks them in a
 * fixed order before the form can move on.
 */
class UserDetailsFragment : Fragment() {

    /**
     * Must be set to the inflated layout before areAllFieldsValidated runs; every lookup there
     * uses !! and throws if this is still null.
     */
    var parentView: View? = null
    /**
     * Only 1, 2 or 3 trigger dependent age checks; 0 or any other value skips them entirely.
     */
    var selectedNoOfDependents = 0

    /**
     * Must be initialised before validation, since every error path casts it to Activity to show
     * the message.
     */
    lateinit var act: AppCompatActivity
    /**
     * Carries the last result between the branches of areAllFieldsValidated; the father-name
     * failures fall through to the final return instead of returning early, so they rely on this
     * being set to false.
     */
    private var fieldsValidated = false


    /**
     * Stops at the first failing field, shows its error next to that field and returns false.
     * Order: father names, dependent ages, spouse names if married, then the first and second
     * address blocks.
     */
    private fun areAllFieldsValidated(): Boolean {
        // All values are read and trimmed up front, so input that is only whitespace counts as
        // empty in every check below.
        val strFirstNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather).text.toString().trim()
        val strMiddleNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather).text.toString().trim()
        val strLastNameFather = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather).text.toString().trim()

        val strAge1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1).text.toString().trim()
        val strAge2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2).text.toString().trim()
        val strAge3 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3).text.toString().trim()

        val strFirstNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse).text.toString().trim()
        val strMiddleNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse).text.toString().trim()
        val strLastNameSpouse = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse).text.toString().trim()

        val address1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).text.toString().trim()
        val pinCode1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).text.toString().trim()
        val city1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).text.toString().trim()
        val state1 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).text.toString().trim()

        val address2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).text.toString().trim()
        val pinCode2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).text.toString().trim()
        val city2 = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).text.toString().trim()
        val state2 =
            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).text.toString().trim()

        // The father's first name is required and must pass checkName; a non-empty name that fails
        // checkName still gets the "required" message.
        if (strFirstNameFather.isNotEmpty() && checkName(strFirstNameFather)) {
            // The middle name is optional, but a non-empty one must pass checkName. When it fails,
            // the last name is not checked on this pass.
            if (strMiddleNameFather.isNotEmpty() && !checkName(strMiddleNameFather)) {
                fieldsValidated = false
                // Name errors sit near the top of the form, so the scroll view is reset to show
                // them; address errors below do not scroll.
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                setNotValid(
                    act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameFather),
                    ERR_MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameFather)
                )
            } else if (strLastNameFather.isNotEmpty() && checkName(strLastNameFather)) {

                // Dependent errors return false directly and do not scroll to the top.
                when (selectedNoOfDependents) {
                    1 -> {
                        if (strAge1.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (!isValidAge(strAge1)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        }
                    }
                    2 -> {
                        // All emptiness checks run before any isValidAge check. With age1 "abc"
                        // and age2 empty, the error shows on dependent 2 first.
                        if (strAge1.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (strAge2.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        } else if (!isValidAge(strAge1)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (!isValidAge(strAge2)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        }
                    }
                    3 -> {
                        if (strAge1.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (strAge2.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        } else if (strAge3.isEmpty()) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent3),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3)
                            )
                            return false
                        } else if (!isValidAge(strAge1)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent1),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent1)
                            )
                            return false
                        } else if (!isValidAge(strAge2)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent2),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent2)
                            )
                            return false
                        } else if (!isValidAge(strAge3)) {
                            setNotValid(
                                act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorDependent3),
                                ERR_AGE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDependent3)
                            )
                            return false
                        }
                    }
                }

                // The comparison is case-sensitive, so any value other than exactly "married"
                // takes the unmarried path with no spouse checks.
                if (singleOrMarried.equals("married")) {
                    // In the married path, the spouse's first and last names are required and the
                    // middle name is optional, just as for the father.
                    if (strFirstNameSpouse.isEmpty() || !checkName(strFirstNameSpouse)) {
                        fieldsValidated = false
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameSpouse),
                            "First Name of spouse is required.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameSpouse)
                        )
                        return false
                    } else if (strMiddleNameSpouse.isNotEmpty() && !checkName(
                            strMiddleNameSpouse
                        )
                    ) {
                        fieldsValidated = false
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorMiddleNameSpouse),
                            ERR_MIDDLE_NAME, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMiddleNameSpouse)
                        )
                        return false
                    } else if (strLastNameSpouse.isEmpty() || !checkName(
                            strLastNameSpouse
                        )
                    ) {
                        fieldsValidated = false
                        parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameSpouse),
                            "Last Name of spouse is required.", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameSpouse)
                        )
                        return false
                    } else if (address1.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                            ERR_PERMANENT_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                        )
                        return false
                    } else if (pinCode1.isEmpty() || !checkPinCode(pinCode1)) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                            ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                        )
                        return false
                    } else if (city1.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                            ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                        )
                        return false
                    } else if (state1.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                            ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                        )
                        return false
                    } else if (address2.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                            ERR_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
                        )
                        return false
                    } else if (pinCode2.isEmpty() || !checkPinCode(pinCode2)) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                            ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
                        )
                        return false
                    } else if (city2.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                            ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
                        )
                        return false
                    } else if (state2.isEmpty()) {
                        fieldsValidated = false
                        setNotValid(
                            act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                            ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
                        )
                        return false
                    } else {
                        // Reached only when every spouse and address check has passed; the
                        // assignment after the if/else chain sets the same value again.
                        fieldsValidated = true
                    }
                } else if (address1.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress1Error),
                        ERR_PERMANENT_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1)
                    )
                    return false
                } else if (pinCode1.isEmpty() || !checkPinCode(pinCode1)) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode1Error),
                        ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1)
                    )
                    return false
                } else if (city1.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity1Error),
                        ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1)
                    )
                    return false
                } else if (state1.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState1Error),
                        ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1)
                    )
                    return false
                } else if (address2.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtAddress2Error),
                        ERR_ADDRESS, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2)
                    )
                    return false
                } else if (pinCode2.isEmpty() || !checkPinCode(pinCode2)) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtPinCode2Error),
                        ERR_PIN_CODE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2)
                    )
                    return false
                } else if (city2.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCity2Error),
                        ERR_CITY, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2)
                    )
                    return false
                } else if (state2.isEmpty()) {
                    fieldsValidated = false
                    setNotValid(
                        act as Activity, parentView!!.findViewById<MyTextViewRegular>(R.id.txtState2Error),
                        ERR_STATE, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2)
                    )
                    return false
                }
                // Reached only after the father names, any required dependent ages and both
                // address blocks have passed.
                fieldsValidated = true
            } else {
                // Reached when the father's middle name is valid or empty but the last name is
                // empty or fails checkName.
                fieldsValidated = false
                parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
                setNotValid(
                    act as Activity,
                    parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorLastNameFather),
                    "Last Name of father is required.",
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLastNameFather)
                )
            }
        } else {
            fieldsValidated = false
            parentView!!.findViewById<NestedScrollView>(R.id.nestedScrollView3).scrollTo(0, 0)
            setNotValid(
                act as Activity,
                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorFirstNameFather),
                "First Name of father is required.",
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etFirstNameFather)
            )
        }
        // Only the father-name branches get here with false; every other failure has already
        // returned.
        return fieldsValidated
    }

}
