/*
 * Runs the education step of the loan sign-up: highest degree, college, specialization and
 * graduation year. When the view is created it sets icons, a tooltip, text watchers and click
 * listeners, then fetches saved values with a GET and fills the fields if a degree is present.
 * Typing in any of the three autocomplete fields validates it and requests server suggestions,
 * which replace that field's adapter. Save and Next both run areAllFieldsValidated and then POST
 * the form as JSON; only Next goes on to the hosting ApplyLoanSignUpActivity. Every method reaches
 * views through parentView, so all of them need onCreateView to have inflated it first.
 */
package com.prisaTra.cp.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.customViews.MyAutoCompleteTextViewSemiBold
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.formsInfo.RegistrationStage
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

class EducationalDetailsFragment : Fragment() {
    /**
     * Set in onAttach by casting the context, so the host must be an AppCompatActivity; the
     * Previous and Next paths further cast it to ApplyLoanSignUpActivity and throw
     * ClassCastException under any other host.
     */
    lateinit var act: AppCompatActivity
    /**
     * Null until onCreateView inflates the layout; the many parentView!! lookups throw if reached
     * before that.
     */
    var parentView: View?=null
    lateinit var dialogInfo: DialogInfo
    /**
     * Result of the last save: the "saved" flag from the response, or false after a transport or
     * parse error.
     */
    var responseOk=false
    /**
     * Mirrors the last result of areAllFieldsValidated.
     */
    var fieldsValidated=false
    /**
     * Only set by the year-picker dialog, so it stays 0 when the year was typed or filled from the
     * fetch.
     */
    var selectedGradYear=0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        act=context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        parentView=inflater.inflate(R.layout.fragment_layout_form_education_details_5, container, false)
        // An empty click listener consumes taps on the root, so they are not passed on to whatever
        // view lies behind this fragment.
        parentView?.setOnClickListener {}
        init()
        textChangeListeners()
        // The fetch runs once per created view, so coming back to this screen keeps anything
        // typed since.
        dialogInfo= DialogInfo(act)
        onClickListeners()
        // Runs after textChangeListeners, so the values this fetch fills in pass through the
        // watchers: each non-empty autocomplete field is marked valid and triggers its own
        // suggestion request.
        fastViewEducationalDetails()
        return parentView
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Sets the leading icon of all four inputs and adds a drop-down arrow to the graduation field,
     * since that field is filled through a selection dialog.
     */
    private fun init() {
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree), R.drawable.ic_education_high_degree)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName), R.drawable.ic_education_college_name)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization), R.drawable.ic_education_specialization)
        SetDefaultDrawables.setDrawable(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation), R.drawable.ic_check_eligibility_calendar)
        // The cast assumes MyEditTextSemiBold is a TextInputEditText; otherwise it throws here
        // while the view is being created.
        SetDefaultDrawables.setDrawableRightDropDown(act, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation) as TextInputEditText)
        initTooltip()
    }

    private fun initTooltip() {
        // Only the degree field gets a tooltip.
        TooltipUiView.applyTooltip(
                act,
                parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree), TooltipText.MSG_HIGH_DEGREE
        )

    }

    /**
     * Each autocomplete field gets its own MyTextChangeListener tied to its error label. The
     * graduation field instead uses the shared MyTextWatcher with its hint and error text.
     */
    private fun textChangeListeners() {
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree)
                .addTextChangedListener(MyTextChangeListener(parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtHighDegreeError)).myTextWatcher)

        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName)
                .addTextChangedListener(MyTextChangeListener(parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtCollegeNameError)).myTextWatcher)

        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization)
                .addTextChangedListener(MyTextChangeListener(parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization),
                        parentView!!.findViewById<MyTextViewRegular>(R.id.txtSpecializationError)).myTextWatcher)

        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).addTextChangedListener(MyTextWatcher(
                act, Hints.GRADUATION_YEAR,
                parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation) as TextInputEditText,
                ErrorsMsgs.ERR_GRADUATION_YEAR, parentView!!.findViewById<MyTextViewRegular>(R.id.txtGraduationError)))
    }

    private fun onClickListeners() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).setOnClickListener {
            // Builds the year choices on every tap, oldest first: from 1960 through the current
            // calendar year inclusive. For a current year Y that gives Y − 1959 entries, with
            // position 0 being 1960.
            val arrayYears= ArrayList<String>()
            val year=Calendar.getInstance().get(Calendar.YEAR)
            for(gradYear in 1960..year){
                arrayYears.add(gradYear.toString())
            }

            // A fresh local dialog per tap, captured by the item listener so it dismisses the
            // dialog it opened.
            val dialogInfo= DialogInfo(act)
            dialogInfo.showDialogSelectStringArray("Select Graduation Year", arrayYears, object : AdapterView.OnItemClickListener{
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    dialogInfo.dialog.dismiss()
                    parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).setText(arrayYears.get(position))
                    // Parsed from the same string just shown, so the field text and
                    // selectedGradYear agree after a pick.
                    selectedGradYear= arrayYears.get(position).toInt()
                }
            })
        }

        // Goes back through the activity without validating or saving what was typed.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnPreviousEducationDetails).setOnClickListener {
            (act as ApplyLoanSignUpActivity).onEducationDetailsPreviousClick()
        }

        // Save and Next differ only in the flag passed to fastSaveEducationalDetails. Neither
        // sends anything unless validation passes.
        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnSaveEducationDetails).setOnClickListener {
            if(areAllFieldsValidated()==true){
                fastSaveEducationalDetails(false)
            }
        }

        parentView!!.findViewById<MyButtonSemiBold>(R.id.btnNextEducationDetails).setOnClickListener {
            if(areAllFieldsValidated()==true){
                fastSaveEducationalDetails(true)
            }
        }

    }

    /**
     * Checks the trimmed fields in screen order and stops at the first empty one, flagging only
     * that field. With both college and year empty, only the college error appears until it is
     * filled. Whitespace counts as empty because of the trim, and nothing beyond emptiness is
     * checked.
     */
    private fun areAllFieldsValidated():Boolean{
        val strHighDegree= parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).text.toString().trim()
        val strCollege= parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName).text.toString().trim()
        val strSpecialization= parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization).text.toString().trim()
        val strGraduationYear= parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).text.toString().trim()

        if(strHighDegree.isEmpty()==true){
            fieldsValidated=false
            MyValidations.setNotValid(act, parentView!!.findViewById<MyTextViewRegular>(R.id.txtHighDegreeError),
                    ErrorsMsgs.ERR_HIGH_DEGREE, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree))
            return false
        }else if(strCollege.isEmpty()==true){
            fieldsValidated=false
            MyValidations.setNotValid(act, parentView!!.findViewById<MyTextViewRegular>(R.id.txtCollegeNameError),
                    ErrorsMsgs.ERR_COLLEGE_NAME, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName))
            return false
        }else if(strSpecialization.isEmpty()==true){
            fieldsValidated=false
            MyValidations.setNotValid(act, parentView!!.findViewById<MyTextViewRegular>(R.id.txtSpecializationError),
                    ErrorsMsgs.ERR_SPECIALIZATION, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization))
            return false
        }else if(strGraduationYear.isEmpty()==true){
            fieldsValidated=false
            MyValidations.setNotValid(act, parentView!!.findViewById<MyTextViewRegular>(R.id.txtGraduationError),
                    ErrorsMsgs.ERR_GRADUATION_YEAR, parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation) as TextInputEditText)
            return false
        }else{
            fieldsValidated=true
        }
        return fieldsValidated
    }

    private fun fastViewEducationalDetails(){
        // The endpoint constant is joined directly to "csrf_token=", so it must already end with
        // the query separator. The same pattern is used for the save URL.
        val strUrl= Urls.VIEW_EDUCATIONAL_DETAILS_FORM_5+"csrf_token="+Urls.getCsrfTokenOfBorrower(act)+"&session_id="+Urls.getSessionIdOfBorrower(act)

        val mListener = object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError == true) {
                    // A failed fetch is only logged; the form stays empty and the user sees no
                    // dialog.
                    Log.d("Error:", anError?.errorBody + "\n" + anError?.errorDetail + "\n" + anError?.errorCode)
                } else {
                    try {
                        val jsonObject = JSONObject(strResponse)


                        // getString throws if any of the four keys is missing, even when the
                        // degree is present. That lands in the catch below, which shows the parse
                        // error and fills nothing.
                        var strHighDegree=jsonObject.getString("oth_degree").trim()
                        var strCollege=jsonObject.getString("oth_college").trim()
                        var strSpecialization=jsonObject.getString("oth_specialization").trim()
                        var strGraduationYear=jsonObject.getString("oth_graduation_year").trim()

                        // Nothing saved yet when the degree is empty
                        if(strHighDegree.isEmpty()){
                            return
                        }

                        // Only the degree is tested for emptiness, so the other three fields are
                        // written even when blank.
                        fillEducationalDetailsUI(strHighDegree, strCollege, strSpecialization, strGraduationYear)

                    } catch (e: Exception) {
                        Log.d("ParseErrorEducation", "" + e)
                        DialogInfo.showError(act, ErrorsMsgs.ERR_API_PARSE)
                    }

                }
            }
        }

        val httpCalls = HttpCalls(
                act = act,
                waitMsg = "Fetching Educational Details",
                url = strUrl,
                jsonListener = null,
                strListener = mListener
        )
        // GET with an empty parameter map; the session values already travel in the query string.
        httpCalls.fastCall(HashMap<String, String>(), HttpCalls.METHOD_GET)
    }

    /**
     * Each setText fires the watcher registered on that field, so filling the form also validates
     * it and starts suggestion lookups.
     */
    private fun fillEducationalDetailsUI(strHighDegree: String, strCollege: String, strSpecialization: String, strGraduationYear: String) {
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).setText(strHighDegree)
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName).setText(strCollege)
        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization).setText(strSpecialization)
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).setText(strGraduationYear)
    }

    fun fastViewSuggestions(strInput: String, strUrl: String, autoCompleteTextView: AutoCompleteTextView){
        // When offline it returns silently, unlike the save path, which shows a connection error.
        if(ConnectionDetector.isConnectingToInternet(act)==false){
            return
        }

        // Created per call and captured by the listener, so concurrent requests never share a
        // list.
        val arrayString=ArrayList<String>()

        // The input is URL-encoded and appended, so strUrl must end with the query parameter that
        // takes the search text.
        val strUrlFinal=strUrl+Uri.encode(strInput)

        val mListener=object : HttpCalls.OnStringResponseListener{
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // isError is not checked here: any non-null body is parsed, and a null body does
                // nothing.
                if(strResponse!=null){
                    // Example: the user types "B" and then "BA". If the reply for "B" arrives
                    // afterwards, the field's trimmed text "BA" differs from "B", so that reply is
                    // dropped. strInput arrives already trimmed from the watcher, keeping the
                    // comparison consistent.
                    if(autoCompleteTextView.text.toString().trim()!=strInput){
                        return
                    }
                    try{
                        // The body must be a JSON array of strings. Anything else is caught and
                        // logged, and the field keeps its previous adapter.
                        val jsonArray= JSONArray(strResponse)
                        arrayString.clear()
                        (0 until jsonArray.length()).asSequence()
                                .map { jsonArray.getString(it) }
                                .forEach {
                                    // Blank entries are skipped, but kept entries are added
                                    // untrimmed.
                                    if(it.trim().isNotEmpty()){
                                        arrayString.add(it)
                                    }
                                }

                        // All three fields share the row_company_name row layout.
                        val arrayAdapter=ArrayAdapter<String>(act, R.layout.row_company_name, arrayString)
                        // Only a response that still matches the current text replaces the
                        // adapter, so answers to older input are ignored.
                        autoCompleteTextView.setAdapter(arrayAdapter)
                        if(arrayString.size>0){
                            // With one character typed, the drop-down is opened explicitly. For
                            // longer input the new adapter is filtered against the text and the
                            // view updates its drop-down.
                            if(strInput.length==1){
                                autoCompleteTextView.showDropDown()
                            }else{
                                arrayAdapter.filter.filter(strInput, autoCompleteTextView)
                            }
                        }else{
                            autoCompleteTextView.dismissDropDown()
                        }
                    }catch (e: Exception){
                        Log.d("Exception_Search_", ""+e)
                    }
                }
            }
        }

        val httpCalls = HttpCalls(
                act = act,
                waitMsg = "",
                url = strUrlFinal,
                jsonListener = null,
                strListener = mListener
        )
        // Suggestion calls run with the progress display switched off and an empty wait message,
        // since they fire on every edit.
        httpCalls.showProgress=false
        val hashMapParams= HashMap<String, String>()
        httpCalls.fastCall(hashMapParams, HttpCalls.METHOD_GET)
    }

    /**
     * Builds {"educationalForm": {degree, college, specialization, year}, "email", "key"} from the
     * trimmed field texts. The save keys differ from the oth_* keys read by the fetch.
     */
    private fun getEducationalDetailsJsonBody():JSONObject{
        try {
            val jsonMain = JSONObject()
            val jsonEducationalForm = JSONObject()

            val strHighDegree= parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).text.toString()
            jsonEducationalForm.put("degree", strHighDegree.trim())
            val strCollege= parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName).text.toString()
            jsonEducationalForm.put("college", strCollege.trim())
            val strSpecialization= parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization).text.toString()
            jsonEducationalForm.put("specialization", strSpecialization.trim())
            val strGraduationYear= parentView!!.findViewById<MyEditTextSemiBold>(R.id.etGraduation).text.toString()
            jsonEducationalForm.put("year", strGraduationYear.trim())

            jsonMain.put("educationalForm", jsonEducationalForm)
            jsonMain.put("email", "")
            jsonMain.put("key", "")

            return jsonMain

        }catch (e: Exception){
            Log.d("ExceptionGeneratingJson", ""+e)
        }
        // Reached only if building the JSON threw. The caller then posts an empty object.
        return JSONObject()
    }

    private fun fastSaveEducationalDetails(goToNextScreen: Boolean){
        // The connectivity check comes before the body is built, so nothing is read from the
        // fields when offline.
        if(ConnectionDetector.isConnectingToInternet(act)==false){
            DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            return
        }

        val jsonMain=getEducationalDetailsJsonBody()
        Log.d("JsonConstruct", ""+jsonMain.toString())

        val strUrl=Urls.SUBMIT_EDUCATIONAL_DETAILS_FORM_5+"csrf_token="+Urls.getCsrfTokenOfBorrower(act)+"&session_id="+Urls.getSessionIdOfBorrower(act)

        val mListener=object : HttpCalls.OnStringResponseListener{
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // A transport error clears responseOk and shows the API error message.
                if(isError==true){
                    responseOk=false
                    DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                }else{
                    try{
                        val jsonObject=JSONObject(strResponse)
                        // getBoolean throws if "saved" is missing or not a boolean. The catch
                        // below then clears responseOk and shows a parsing error.
                        responseOk=jsonObject.getBoolean("saved")
                        if (responseOk==true){
                            // Next updates the registration stage and moves to the following
                            // screen through the activity. Save stays on this screen and shows a
                            // success dialog.
                            if(goToNextScreen==true){
                                RegistrationStage.fastUpdateRegStage(act, Urls.SUBMIT_EDUCATIONAL_DETAILS_FORM_5+"csrf_token="+Urls.getCsrfTokenOfBorrower(act)+"&session_id="+Urls.getSessionIdOfBorrower(act))
                                (act as ApplyLoanSignUpActivity).onEducationDetailsNextClick()
                            }else{
                                DialogInfo.showSuccess(act, "Your educational details have been successfully saved!")
                            }
                        }else{
                            // A well-formed reply with "saved" false gets the same generic API
                            // error as a transport failure.
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                        }
                    }catch (e: Exception){
                        responseOk=false
                        DialogInfo.showError(act, "Parsing error")
                        Log.d("Exception_Emp_submit", ""+e)
                    }
                }
            }

        }

        val httpCalls=HttpCalls(
                act = act,
                waitMsg = "Saving Educational Details",
                url = strUrl,
                jsonListener = null,
                strListener = mListener
        )
        // POST with an empty parameter map and the form JSON as the body.
        httpCalls.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonMain)
    }

    /**
     * Inner class so it can reach parentView, act and fastViewSuggestions. It pairs one
     * autocomplete field with its error label, and myTextWatcher is the object registered on the
     * field.
     */
    inner class MyTextChangeListener constructor(
            autoCompleteTextView: AutoCompleteTextView,
            val txtError: TextView
    ) {
        val autoCompleteTextView: AutoCompleteTextView=autoCompleteTextView

        val myTextWatcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Runs after every edit. An empty trimmed value shows that field's error and sends
                // no request. A non-empty value clears the error and requests suggestions from
                // that field's own search URL, so each keystroke costs one request while online.
                override fun afterTextChanged(editable: Editable?) {

                    val strValue = editable.toString().trim()

                    // The branch is chosen by comparing view ids, since the looked-up views' ids
                    // equal their R.id values. A field whose id matches none of the three does
                    // nothing.
                    when (autoCompleteTextView.getId()) {
                        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree).id -> if (strValue.isEmpty()==true) {
                            MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_HIGH_DEGREE, autoCompleteTextView)
                        } else {
                            MyValidations.setValid(act, txtError, autoCompleteTextView)
                            // Passes the trimmed value, which fastViewSuggestions later compares
                            // with the field's trimmed text.
                            fastViewSuggestions(strValue, Urls.HIGH_DEGREE_SEARCH_FORM_5, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etHighDegree))
                        }

                        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName).id -> if (strValue.isEmpty() == true) {
                            MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_COLLEGE_NAME, autoCompleteTextView)
                        } else {
                            MyValidations.setValid(act, txtError, autoCompleteTextView)
                            fastViewSuggestions(strValue, Urls.COLLEGE_SEARCH_FORM_5, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etCollegeName))
                        }

                        parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization).id -> if (strValue.isEmpty()==true) {
                            MyValidations.setNotValid(act, txtError, ErrorsMsgs.ERR_SPECIALIZATION, autoCompleteTextView)
                        } else {
                            MyValidations.setValid(act, txtError, autoCompleteTextView)
                            fastViewSuggestions(strValue, Urls.SPECIALIZATION_SEARCH_FORM_5, parentView!!.findViewById<MyAutoCompleteTextViewSemiBold>(R.id.etSpecialization))
                        }

                    }
                }
            }
    }
}
