package com.prisaTra.cp.smartSignUp.fragments

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ConstantsFunctions
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONArray

class SmartCheckEligibilityFragment : Fragment() {
    //objects
    private var act: AppCompatActivity? = null
    private var parentView: View? = null

    //variables
    private var selectedResidenceType: String = ""

    private fun showBusinessType() {
        parentView!!.findViewById<LinearLayout>(R.id.linSalaried).setVisibility(View.GONE)
        parentView!!.findViewById<LinearLayout>(R.id.linSelfEmployed)
            .setVisibility(View.GONE)
        parentView!!.findViewById<LinearLayout>(R.id.linBusiness).setVisibility(View.VISIBLE)
    }

    private fun decideSelectedResidenceTypeUI() {
        // Any other value leaves linRentedSelected as it was.
        when (selectedResidenceType) {
            "Own", "Parental" -> parentView!!.findViewById<LinearLayout>(R.id.linRentedSelected)
                .setVisibility(
                    View.GONE
                )

            "Rented" -> parentView!!.findViewById<LinearLayout>(R.id.linRentedSelected)
                .setVisibility(
                    View.VISIBLE
                )
        }
    }


    inner class MyTextChangeListener(
        val autoCompleteTextView: AutoCompleteTextView,
        val txtError: TextView
    ) {
        val myTextWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                //Detach the watcher while the text is rewritten
                autoCompleteTextView.removeTextChangedListener(this)

                //Convert the text to title case
                var str = autoCompleteTextView.text.toString()
                str = ConstantsFunctions.toTitleCase(str)
                autoCompleteTextView.setText(str)
                // setText leaves the caret at the start, so it is moved to the end and typing
                // continues after the title-cased text.
                autoCompleteTextView.setSelection(autoCompleteTextView.length())

                val constraintButton: ConstraintLayout? =
                    this@SmartCheckEligibilityFragment.act!!.findViewById(R.id.constraintBtnSubmit)
                var isBtnEnables = true
                //Blank input disables submit and shows the error
                if (autoCompleteTextView.text.toString().trim { it <= ' ' }.length == 0) {
                    isBtnEnables = false
                    txtError.visibility = View.VISIBLE

                    // Runs the view's Validator if one is set; with none this does nothing.
                    autoCompleteTextView.performValidation()
                } else {
                    txtError.visibility = View.GONE
                }


                // The activity layout must contain constraintBtnSubmit, or this throws.
                constraintButton!!.isEnabled = isBtnEnables

                //Reattach the watcher
                autoCompleteTextView.addTextChangedListener(this)
            }
        }
    }

    fun fastViewSuggestions(
        strInput: String,
        strUrl: String,
        autoCompleteTextView: AutoCompleteTextView
    ) {
        // When offline no request is made and the current suggestions stay as they are.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) return

        val arrayString: ArrayList<String> = ArrayList<String>()
        // The input is appended raw to strUrl, so strUrl must end where the query value belongs.
        HttpCalls(
            act!!,
            "",
            strUrl + strInput,
            null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    if (strResponse != null) {
                        try {
                            // The response must be a JSON array of strings; anything else is
                            // logged and the adapter is left unchanged.
                            val jsonArray: JSONArray = JSONArray(strResponse)
                            arrayString.clear()
                            (0 until jsonArray.length())
                                .asSequence()
                                .map { jsonArray.getString(it) }
                                .forEach {
                                    // Blank entries are dropped so the dropdown shows no empty
                                    // rows.
                                    if (it.trim().length > 0) {
                                        arrayString.add(it)
                                    }
                                }


                            val companyNameAdapter: ArrayAdapter<String> =
                                ArrayAdapter<String>(
                                    getAct()!!,
                                    R.layout.row_company_name,
                                    arrayString
                                )
                            autoCompleteTextView.setAdapter<ArrayAdapter<String>>(companyNameAdapter)
                            // Opens the dropdown by force only after the first character; an empty
                            // result closes it.
                            if (arrayString.size > 0) {
                                if (strInput.length == 1) autoCompleteTextView.showDropDown()
                            } else autoCompleteTextView.dismissDropDown()
                        } catch (e: Exception) {
                            Log.d("Exception_Search_", "" + e)
                        }
                    }
                }
            }).apply { showProgress = false }.fastCall(HashMap(), HttpCalls.METHOD_GET)
    }

    /**
     * Shared by every instance and kept when the fragment is recreated.
     */
    companion object {
        var selectedEmployType: String = ""
        var singleOrMarried: String = "married"

    }
}
