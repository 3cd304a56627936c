package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyCheckBoxRegular
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import java.util.Calendar
import java.util.HashMap
import org.json.JSONObject

class ResidenceFragment : Fragment() {
    private   var friendName: ArrayList<String> = ArrayList()
    var groupId = ""
    var parentView: View? = null
    var act: AppCompatActivity? = null
    var loanId = ""
    var myInfo: String = ""
    private val jsonObject = JSONObject()
    private var typeOfResidence: String = ""
    var selectedDateCal: Calendar? = null
    var selectedDate: String = ""

    private fun getResidenceDetails(loanId: String, mDialog: Dialog) {
        val url: String =
            Urls.GET_RESIDENCE_DETAILS + loanId + "?next=" + 1 + "&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                act!!
            ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!)
        Log.e("GET_BORROWER_DETAILS",url)
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
        } else {
            try {
                val http: HttpCalls = HttpCalls(
                    act!!, "Residence Detail",
                    Urls.GET_RESIDENCE_DETAILS + loanId + "?next=" + 1 + "&" + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                        act!!
                    ) + "&" + Urls.PARAM_CSRF_TOKEN + "=" + Urls.getCsrfTokenOfBorrower(act!!), object : HttpCalls.OnResponseListener {
                        override fun onResponseReceived(
                            json: JSONObject?,
                            isError: Boolean,
                            error: ANError?
                        ) {
                            // Dismissed before isError is checked, so the dialog closes on both
                            // success and failure.
                            mDialog.dismiss()
                            if (isError) {
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            } else {
                                try {
                                    val addressResponse = json?.getJSONObject("address")
                                    Log.e("Response",">>> "+(addressResponse?.length()))
                                    // A missing "address" key throws and lands in the catch below.
                                    // An empty object leaves the form untouched.
                                    if(addressResponse!!.length() >0){
                                        setResidenceDetails(addressResponse)
                                    }
                                } catch (e: Exception) {
                                    Log.d("Tag", e.toString())
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                                }
                            }
                        }
                    }, null)
                http.showProgress = false
                http.fastCall(HashMap(), HttpCalls.METHOD_GET)
            } catch (e: Exception) {
                Log.d("JsonPrepareSignUp", "" + e)
            }
        }
    }

    private fun setResidenceDetails(addressResponse: JSONObject) {
        
        // getString throws JSONException on a missing key, so the whole fill stops there. Fields
        // already set keep their new text, and the caller shows the parse error.
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1).setText(addressResponse.getString("ud_prmanent_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity1).setText(addressResponse.getString("ud_prmanent_city"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState1).setText(addressResponse.getString("ud_prmanent_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1).setText(addressResponse.getString("ud_prmanent_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2).setText(addressResponse.getString("ud_prmanent_addrs2"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2).setText(addressResponse.getString("ud_curnt_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCity2).setText(addressResponse.getString("ud_curnt_pincode"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etState2).setText(addressResponse.getString("ud_curnt_state"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2).setText(addressResponse.getString("ud_curnt_addrs1"))
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2).setText(addressResponse.getString("ud_curnt_addrs2"))
        // Any other residence_type checks no radio button and leaves typeOfResidence unchanged.
        if(addressResponse.getString("residence_type")=="own_house"){
            parentView!!.findViewById<RadioButton>(R.id.linOwnHouse).isChecked  = true
            typeOfResidence = "own_house"
        }
        else if(addressResponse.getString("residence_type")=="parental_house"){
            parentView!!.findViewById<RadioButton>(R.id.linParentalHouse).isChecked  = true
            typeOfResidence = "parental_house"
        }
        else if(addressResponse.getString("residence_type")=="with_relatives"){
            parentView!!.findViewById<RadioButton>(R.id.linLivingWithRelatives).isChecked  = true
            typeOfResidence = "with_relatives"
        }
        selectedDate = addressResponse.getString("ud_curnt_living_since")
        // date is expected as day-month-year
        var dateArray  = selectedDate.split("-")
        // Only a three-part value sets the calendar and the date field. Any other shape leaves
        // selectedDateCal as it was.
        if(dateArray.size == 3){
            // Calendar months are zero-based, so "15-08-2020" gives month 7. A non-numeric month
            // throws here, outside the try, and the caller's catch then shows the parse error.
            var month = dateArray[1].toInt()-1
            selectedDateCal = Calendar.getInstance()
            // A bad year or day is only logged. Fields not yet set keep the values from
            // Calendar.getInstance().
            try {
                selectedDateCal!!.set(Calendar.YEAR,dateArray[2].toInt())
                selectedDateCal!!.set(Calendar.MONTH,month)
                selectedDateCal!!.set(Calendar.DAY_OF_MONTH,dateArray[0].toInt())

            }
            catch (e:Exception){
                Log.d("SelectedDateSet_listen",""+e)
            }
            // The month passed on is the zero-based value (for example "7" for August), while the
            // day and year are still the raw strings from the split.
            filterAndSetDate(dateArray[0],month.toString(),dateArray[2],parentView!!.findViewById<MyEditTextSemiBold>(R.id.etStayingAt))


        }
        // Only the exact string "on" ticks the checkbox. Any other value unticks it.
        parentView!!.findViewById<MyCheckBoxRegular>(R.id.chkSameAddress).isChecked  = addressResponse.getString("ud_curnt_addrs_same_as_prmanent")=="on"
    }



    /**
     * Every address line shares MSG_ADDRESS_CURRENT. Only the two pin codes get different
     * messages.
     */
    private fun initTooltip() {
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress1), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etParmanentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode1), TooltipText.MSG_PIN_CODE_PERMANENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etCurrentAddress2), TooltipText.MSG_ADDRESS_CURRENT)
        TooltipUiView.applyTooltip(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etPinCode2), TooltipText.MSG_PIN_CODE)
    }
}
