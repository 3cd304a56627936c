package com.prisaTra.cp.smartSignUp.fragments

import android.text.Html
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.HideSoftKeyboard
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import org.json.JSONObject

class SmartCheckEligibilityFragment : Fragment() {

    var act: AppCompatActivity? = null

    var parentView: View? = null

    private var arrayLoanAmt = IntArray(60)

    lateinit var arrayLoanTenure: MutableList<Int>

    private var arrayEmployType: ArrayList<String> = ArrayList()
    private var arrayResidenceType: ArrayList<String> = ArrayList()
    private var arraySalaryMode: ArrayList<String> = ArrayList()

    /*fill loan amount and tenure array*/
    private fun fillArrays() {
        var iter = 0
        // Fills exactly the 60 slots of arrayLoanAmt with 5,000, 10,000 … 300,000 (60 × 5,000), so
        // the range and the array size must change together.
        for (i in 5_000..(5_000 * 60) step 5_000) {
            arrayLoanAmt[iter] = i
            iter++
        }

        // Unlike arrayLoanAmt, which is overwritten in place, these calls append, so each further
        // call of fillArrays adds the 14 tenures again. arrayLoanTenure must be assigned before
        // this runs.
        arrayLoanTenure.add(3)
        arrayLoanTenure.add(4)
        arrayLoanTenure.add(5)
        arrayLoanTenure.add(6)
        arrayLoanTenure.add(9)
        arrayLoanTenure.add(12)
        arrayLoanTenure.add(15)
        arrayLoanTenure.add(18)
        arrayLoanTenure.add(21)
        arrayLoanTenure.add(24)
        arrayLoanTenure.add(27)
        arrayLoanTenure.add(30)
        arrayLoanTenure.add(33)
        arrayLoanTenure.add(36)


        arrayEmployType = act!!.resources.getStringArray(R.array.arrayEmployType).toList() as ArrayList<String>

        arraySalaryMode = act!!.resources.getStringArray(R.array.arraySalaryMode).toList() as ArrayList<String>

        arrayResidenceType = act!!.resources.getStringArray(R.array.arrayResidenceType).toList() as ArrayList<String>


        fastViewPreviousLoanDetails()
    }


    /*attach tooltips to the form fields*/
    private fun initTooltip() {
        // Tooltips are skipped when the activity or the view is not yet set.
        if (act != null && parentView != null) {

            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etLoanAmt), TooltipText.MSG_LOAN_AMOUNT)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etDateOfBirth), TooltipText.MSG_DATE_OF_BIRTH)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode), TooltipText.MSG_PIN_CODE)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlySalary), TooltipText.MSG_MONTHLY_SALARY)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etProfessionType), TooltipText.MSG_PROFESSION_TYPE)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etResidenceType), TooltipText.MSG_RESIDENCE_TYPE)
            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingSince), TooltipText.MSG_STAYING_CURRENT_RESIDENCE)

            TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree), TooltipText.MSG_HIGH_DEGREE)

            // The business-name tooltip is attached only when the shared employment type is
            // "Business", ignoring case.
            if(selectedEmployType.equals("Business", true)){
                TooltipUiView.applyTooltip(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etBusinessName), TooltipText.MSG_BUSINESS_NAME)

            }
        }
    }




    /* get city and state details for the pin code from the server*/
    private fun fastViewCity(strPinCode: String) {
        // The pin code is appended directly to the search URL.
        val urls = Urls.PIN_CODE_SEARCH + strPinCode

        HttpCalls(
            act!!,
            "Fetching City",
            urls,
            object : HttpCalls.OnResponseListener {
                override fun onResponseReceived(result: JSONObject?, isError: Boolean, anError: ANError?) {

                    try {
                        if (!isError) {
                            val strCity: String = Html.fromHtml(result?.getString("pin_city")).toString()

                            val city = strCity.trim()
                            // The state is set from the response before the city field is filled.
                            setSelectedState(Html.fromHtml(result?.getString("pin_state")).toString().trim())

                            parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity).setText(city)
                            MyValidations.setValid(
                                act!!,
                                parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorPinCode),
                                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode)
                            )


                        } else {
                            setInvalidPinCOdeUI()
                        }
                        // The keyboard is hidden after both a valid and an invalid pin code.
                        HideSoftKeyboard.hideSoftKeyboard(act!!, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode))

                    } catch (e: Exception) {
                        // Any exception while reading the response is only logged, and the form is
                        // left as it was.
                        Log.d("ExceptionCity", "" + e)
                    }

                }
            },
            null
        ).fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /*validate work experience: months must not exceed 11 and the total must not be zero*/
    fun validateWorkExperience(): Boolean {
        var strYears = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpYears).text.toString()
        var strMonths = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etWorkExpMonths).text.toString()

        if (strYears.isEmpty()) {
            strYears = "0"
        }


        if (strMonths.isEmpty()) {
            strMonths = "0"
        }

        // The fields must hold digits, since toInt throws on other text. 12 months is rejected,
        // and 11 is the largest value allowed.
        if (strMonths.toInt() > 11) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please enter valid work experience"
            return false
        }

        // For example, 0 years and 0 months is rejected, but 0 years and 6 months passes.
        if (strYears.toInt() == 0 && strMonths.toInt() == 0) {
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.VISIBLE
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).text = "Please provide total work experience you have"
            return false
        } else {
            // The error is hidden only after both checks pass.
            parentView!!.findViewById<MyTextViewRegular>(R.id.txtErrorWorkExp).visibility = View.GONE
        }

        return true
    }

    companion object {
        /**
         * Held in the companion object, so the value is shared by every instance of this fragment
         * and outlives any one of them.
         */
        private var selectedEmployType: String = ""
    }

}
