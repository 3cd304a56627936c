/*
 * A fragment that collects one family member's details for a group loan sign-up and adds them to a
 * JSON array kept in shared preferences. Name, age and monthly income are typed in, while
 * relationship and occupation are chosen from two spinners that are filled from a server response.
 * onAttach keeps the host activity, and onCreateView inflates the layout and calls init, which
 * starts the configuration request and wires drawables, tooltips, text watchers and listeners. The
 * spinner listeners copy the chosen labels into two fields that validation reads. A valid update
 * appends a member object to "familyData" and hands control back to the activity.
 */
package com.prisaTra.cp.groupSignUp.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyEditTextSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.Hints
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.MyTextWatcher
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables
import com.prisaTra.cp.utils.TooltipText
import com.prisaTra.cp.utils.TooltipUiView
import com.prisaTra.cp.utils.ValidData
import com.google.android.material.textfield.TextInputEditText

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class FamilyMemberDetails : Fragment() {
    /**
     * Set in onAttach by a cast, so a host that is not an AppCompatActivity throws
     * ClassCastException. Every later `act!!` relies on the fragment being attached.
     */
    private var act: AppCompatActivity? = null
    private var parentView: View? = null
    /**
     * Label of the chosen relationship, or empty while the "Select" placeholder at position 0 is
     * chosen. isAllFieldsAreValid checks this field rather than the spinner.
     */
    private var relationshipWithBorrower = ""
    /**
     * Same rule as the relationship field. setDataOnViews declares a local list with the same
     * name, so that method never touches this field.
     */
    private var occupation = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        act = context as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment manager adds the view.
        // init must run after this line, since every lookup goes through parentView.
        parentView = inflater.inflate(R.layout.fragment_family_member_details, container, false)
        init()
        return parentView
    }

    private fun init() {
        val storedFamilyData = GetSetSharedPrefs(
            act!!
        ).getString("familyData")


        // An unset value (fresh install) reads as an empty list. Anything else must parse as a JSON
        // array, or the constructor throws and init stops before the listeners are set.
        val familyData = JSONArray(storedFamilyData.ifEmpty { "[]" })
        // In init this array is only logged; the update button reads the preference again when it
        // saves.
        Log.d("data",familyData.toString())
        // Spinner adapters are set only in setDataOnViews after a successful response. With no
        // connection or a failed call, both spinners stay empty, so the relationship check in
        // validation cannot pass.
        getConfiguration()
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<View>(R.id.etName) as EditText,
            R.drawable.ic_sign_up_name
        )
        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<View>(R.id.etAge) as EditText,
            R.drawable.ic_check_eligibility_calendar
        )

        SetDefaultDrawables.setDrawable(
            act!!,
            parentView!!.findViewById<View>(R.id.etMonthlyIncome) as EditText,
            R.drawable.ic_check_eligibility_amount
        )

        initTooltip()
        addTextChangeListener()
        onClickListener()
    }
    private fun getConfiguration() {
        // With no connection, an error dialog is shown and no request is made.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
        } else {
            try {

                // Session id and CSRF token travel in the query string joined by "&", so fastCall
                // below gets an empty parameter map.
                val url = Urls.GET_LOAN_DETAILS + Urls.PARAM_SESSION_ID + "=" + Urls.getSessionIdOfBorrower(
                    act!!
                ) + "&" + Urls.PARAM_CSRF_TOKEN +
                        "=" + Urls.getCsrfTokenOfBorrower(
                    act!!
                )

                val configurationCall = HttpCalls(act!!, "Residence Detail", url, object :
                    HttpCalls.OnResponseListener {
                    override fun onResponseReceived(
                        responseBody: JSONObject?,
                        error: Boolean,
                        anError: ANError?
                    ) {
                        // Three failure paths: a failed call and a status other than "true" both
                        // show ERR_API_MSG, while any exception while reading the body shows
                        // ERR_API_PARSE.
                        if (error) {
                            // ********call API is fail Here we give general Response.**********
                            DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                        } else { // ********call API is OK Now let check json from server.*************
                            try {
                                // If responseBody is null, the safe call yields null, and Kotlin's
                                // nullable equals returns false, so it takes the ERR_API_MSG
                                // branch. A missing "status" key throws JSONException, which lands
                                // in the catch below.
                                if (responseBody?.getString("status")
                                        .equals("true")
                                ) { // ********Getting all data in JSONObject from Server.**********
                                    setDataOnViews(responseBody!!)
                                } else { // ********give general API error msge.**********
                                    DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                                }
                            } catch (e: Exception) {
                                Log.d("Exception_SignUp", e.toString())
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_PARSE)
                            }
                        }
                    }
                }, null)
                // Asks HttpCalls not to show its progress display for this call.
                configurationCall.setShowProgress(false)
                configurationCall.fastCall(
                    HashMap<String, String>(),
                    HttpCalls.METHOD_GET
                )
            } catch (e: Exception) {
                // ********exception is occur here So only log it.**********
                Log.d("JsonPrepareSignUp", "$e")
            }
        }
    }

    /**
     * "result" holds JSON as a string, so it is parsed again; it is read and parsed twice, giving
     * the same object both times. Each list keeps the server's order, taking the "label" of each
     * entry, and a missing key throws up to the caller's catch (ERR_API_PARSE). For example,
     * relationshipList [{"label":"Father"},{"label":"Mother"}] becomes
     * ["Select","Father","Mother"].
     */
    private fun setDataOnViews(responseBody: JSONObject) {
        val occupation = ArrayList<String>()
        val relation = ArrayList<String>()
        val result = responseBody?.getString("result")
        val jsonObject1: JSONObject = JSONObject(result)
        val occupationJsonArray: JSONArray = jsonObject1.getJSONArray("occupationList")


        val result1 = responseBody?.getString("result")
        val jsonObject: JSONObject = JSONObject(result1)
        val relationshipJsonArray: JSONArray = jsonObject.getJSONArray("relationshipList")


        val len = relationshipJsonArray.length()
        for (i in 0 until len) {
            val relationLabel = relationshipJsonArray.getJSONObject(i).getString("label")
           relation.add(relationLabel)
        }

        val occupationCount = occupationJsonArray.length()
        for (i in 0 until occupationCount) {
            val jobType = occupationJsonArray.getJSONObject(i).getString("label")
            occupation.add(jobType)
        }

        // The placeholder goes in at index 0 after the loops, so position 0 always means no
        // choice, which the listeners rely on.
        occupation.add(0, "Select")
        relation.add(0, "Select")
        // One variable is reused for both spinners; the relationship adapter is set before it is
        // pointed at the occupation spinner.
        var spinner = this.parentView!!.findViewById<View>(
            R.id.etRelationShipWithBorrower
        ) as AppCompatSpinner
        var arrayAdapter: ArrayAdapter<*> = ArrayAdapter<String>(
            act!!,
            R.layout.support_simple_spinner_dropdown_item,
            relation
        )
        spinner.adapter = arrayAdapter
        spinner =
            this.parentView!!.findViewById<View>(
                R.id.etOccupationSpinner
            ) as AppCompatSpinner
        arrayAdapter =
            ArrayAdapter<String>(
                act!!,
                R.layout.support_simple_spinner_dropdown_item,
                occupation
            )
        spinner.adapter = arrayAdapter

    }

    private fun initTooltip() {
        // Guard for calls made before attach or inflation; init calls this only after both are
        // set.
        if (act == null || parentView == null) {
            return
        }
        TooltipUiView.applyTooltip(
            act!!,
            parentView!!.findViewById(R.id.etName),
            TooltipText.MSG_NAME
        )
        TooltipUiView.applyTooltip(
            act!!,
            parentView!!.findViewById(R.id.etAge),
            TooltipText.MSG_DATE_OF_BIRTH_FAMILY
        )
        TooltipUiView.applyTooltip(
            act!!,
            parentView!!.findViewById(R.id.etMonthlyIncome),
            TooltipText.MSG_MONTHLY_INCOME_BORROWER_FAMILY
        )
    }

    private fun onClickListener() {
        // Position 0 clears the stored relationship. Any other position stores its label and hides
        // the error text that validation may have shown.
        parentView!!.findViewById<AppCompatSpinner>(R.id.etRelationShipWithBorrower)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position != 0) {
                    // View.findViewById matches the view itself when the id is its own, so this
                    // returns the spinner that fired the event.
                    val relationSpinner =
                        parent.findViewById<View>(R.id.etRelationShipWithBorrower) as AppCompatSpinner
                    relationshipWithBorrower = relationSpinner.selectedItem.toString()
                    this@FamilyMemberDetails.parentView!!.findViewById<TextView>(
                        R.id.txtErrorRelationshipWithBorrower
                    ).text =
                        ""
                    this@FamilyMemberDetails.parentView!!.findViewById<View>(
                        R.id.txtErrorRelationshipWithBorrower
                    ).visibility = View.GONE
                } else {
                    relationshipWithBorrower = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        // Same pattern for occupation: the placeholder clears the field, and a real choice stores
        // the label and hides txtErrorOccuption.
        parentView!!.findViewById<AppCompatSpinner>(R.id.etOccupationSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position != 0) {
                        val occupationSpinner =
                            parent.findViewById<View>(R.id.etOccupationSpinner) as AppCompatSpinner
                        occupation = occupationSpinner.selectedItem.toString()
                        this@FamilyMemberDetails.parentView!!.findViewById<TextView>(R.id.txtErrorOccuption).text =
                            ""
                        this@FamilyMemberDetails.parentView!!.findViewById<View>(R.id.txtErrorOccuption).visibility =
                            View.GONE
                    } else {
                        occupation = ""
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
        // Nothing is saved unless validation passes. Each valid tap appends one more member, and
        // existing entries are not checked for duplicates.
        parentView!!.findViewById<View>(R.id.btnUpdateFamilyDetail)
            .setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        if (this@FamilyMemberDetails.isAllFieldsAreValid()) {
                            val storedFamilyData = GetSetSharedPrefs(
                                act!!
                            ).getString("familyData")


                            // An unset preference starts a new empty array; otherwise the new
                            // member goes at the end of the stored ones.
                            val familyData = JSONArray(storedFamilyData.ifEmpty { "[]" })

                            val member = JSONObject()
                            // Age and income are stored as the untrimmed text, while validation
                            // only checked that their trimmed text is non-empty.
                            member.put("age", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAge).text.toString())
                            member.put("monthly_income", parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyIncome).text.toString())
                            member.put("name", capitalizeFirstLetter(parentView!!.findViewById<MyEditTextSemiBold>(R.id.etName).text.toString()))
                            // After validation, the selected items here are the same labels held
                            // in occupation and relationshipWithBorrower.
                            member.put("occupation", parentView!!.findViewById<AppCompatSpinner>(R.id.etOccupationSpinner).selectedItem.toString())
                            member.put("relationship", parentView!!.findViewById<AppCompatSpinner>(R.id.etRelationShipWithBorrower).selectedItem.toString())
                            familyData.put(member)

                            ValidData.hideKeyboard(act!!)
                          // The array is written back before the activity is asked to show the
                          // member list.
                          GetSetSharedPrefs(
                              act!!
                          ).putString("familyData",familyData.toString())
                            (act as GroupLoanSignUpActivity).showFamilyMemberDetailList()
                        }
                    } catch (th: Throwable) {
                        throw th
                    }
                }
            })
        // Back delegates to the activity's own onBackPressed.
        parentView!!.findViewById<View>(R.id.btnbackFamilyDetail).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                (act as GroupLoanSignUpActivity).onBackPressed()
            }
        })
    }




    /**
     * For strings longer than one character, the first character is uppercased, the rest
     * lowercased, and each part trimmed. "rAVI kumar" becomes "Ravi kumar", while " ravi" trims
     * its first part to "", giving "ravi". Strings of length 0 or 1 come back unchanged, so "a"
     * stays "a".
     */
    private fun capitalizeFirstLetter(strName: String): String {
        if (strName.length > 1) {
            val firstLetter = strName.substring(0, 1)
            val initialCaps = firstLetter.uppercase(Locale.getDefault()).trim()
            val remainingWord = strName.substring(1).lowercase(Locale.getDefault())
                .trim()
            return initialCaps + remainingWord
        }
        return strName
    }

    /**
     * Each watcher is given the field's hint, the field itself, its error message and its error
     * label. The error messages match the ones isAllFieldsAreValid uses for the same fields.
     */
    private fun addTextChangeListener() {
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etName).addTextChangedListener(
            MyTextWatcher(
                act!!,
                Hints.NAME,
                parentView!!.findViewById<View>(R.id.etName) as TextInputEditText,
                ErrorsMsgs.ERR_NAME,
                parentView!!.findViewById<View>(R.id.txtErrorName) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAge).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.AGE,
                parentView!!.findViewById<View>(R.id.etAge) as TextInputEditText,
                ErrorsMsgs.ERR_AGE,
                parentView!!.findViewById<View>(R.id.txtErrorAge) as TextView
            )
        )
        parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyIncome).addTextChangedListener(
            MyTextWatcher(
                act!!, Hints.MONTHLY_INCOME,
                parentView!!.findViewById<View>(R.id.etMonthlyIncome) as TextInputEditText,
                ErrorsMsgs.ERR_OTHER_SPOUSE_MONTHLY_INCOME,
                parentView!!.findViewById<View>(R.id.txtErrorMonthlyIncome) as TextView
            )
        )
    }

    /**
     * Checks run in the order name, relationship, age, occupation and income. The first failure
     * shows its own error and returns false, so a single tap reports at most one problem.
     */
    private fun isAllFieldsAreValid(): Boolean {
        val name = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etName)
            .getText()
            .toString()
            .trim()

        val age = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etAge)
            .getText()
            .toString()
            .trim()


        val monthlyIncome = parentView!!.findViewById<MyEditTextSemiBold>(R.id.etMonthlyIncome)
            .getText()
            .toString()
            .trim()

        // Name must be non-empty after trimming and also pass MyValidations.checkName.
        if (name.isEmpty() || !MyValidations.checkName(name)
        ) {
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById(R.id.txtErrorName) as TextView,
                ErrorsMsgs.ERR_NAME,
                parentView!!.findViewById<View>(R.id.etName) as TextInputEditText
            )
            return false
        }

        // Relationship comes from the field set by the spinner listener, so it stays empty until a
        // non-placeholder item is chosen.
        if (relationshipWithBorrower.trim().isEmpty()) {
            this.parentView!!.findViewById<View>(
                R.id.txtErrorRelationshipWithBorrower
            ).visibility =
                View.VISIBLE
            this.parentView!!.findViewById<TextView>(
                R.id.txtErrorRelationshipWithBorrower
            ).setText(
                ErrorsMsgs.ERR_SELECT_RELATIONSHIP
            )
            return false
        }

        // Age is only checked for being non-empty here; no range is enforced in this method.
        if (age.isEmpty()) {
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById(R.id.txtErrorAge) as TextView,
                ErrorsMsgs.ERR_AGE,
                parentView!!.findViewById<View>(R.id.etAge) as TextInputEditText
            )
            return false
        }



        // Occupation is checked the same way as relationship, using txtErrorOccuption for its
        // message.
        if (occupation.trim().isEmpty()) {
            this.parentView!!.findViewById<View>(R.id.txtErrorOccuption).visibility =
                View.VISIBLE
            this.parentView!!.findViewById<TextView>(R.id.txtErrorOccuption).setText(
                ErrorsMsgs.ERR_OCCUPATION
            )
            return false
        }

        // Monthly income is only required to be non-empty; its value is not checked here.
        if (monthlyIncome.isEmpty()
        ) {
            MyValidations.setNotValid(
                act!!,
                parentView!!.findViewById(R.id.txtErrorMonthlyIncome) as TextView,
                ErrorsMsgs.ERR_OTHER_SPOUSE_MONTHLY_INCOME,
                parentView!!.findViewById<View>(R.id.etMonthlyIncome) as TextInputEditText
            )
            return false
        }

        return true
    }


}
