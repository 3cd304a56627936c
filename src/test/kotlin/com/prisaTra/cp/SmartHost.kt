/*
 * Sets up smart-loan borrowers of partner 13 by calling the backend's HTTP routes directly, so a
 * test can open the registration already at a given stage. borrowerAt posts the form-encoded basic
 * sign-up and submits both OTPs, read from the backend's own records. It then builds the session
 * query from the reply, posts the JSON details that stage and saved ask for, and checks the
 * resulting reg_stage. Every request goes through call, which builds its URL from the cp.backend
 * system property, so that property must hold the backend's base URL first. open, step and shown
 * then drive the activity the way the dashboard starts it.
 */
package com.prisaTra.cp

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import backend.Backend
import backend.PersonalRoutes
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric

/** Drives the smart-loan registration of partner 13 (mode "1"), and prepares its borrowers at a stage. */
object SmartHost {
    /** Logs smart@partner.example (cp_id 13) in with its PIN, as on the log-in screen. */
    fun logInPartner() {
        AppHost.logInWithPin("2345")
    }

    /** The registration as the dashboard opens it from a borrower's card: reg_stage and usr_id. */
    fun open(stage: Int, usrId: String): SmartLoanSignUpActivity = Robolectric.buildActivity(SmartLoanSignUpActivity::class.java,
        Intent(AppHost.app, SmartLoanSignUpActivity::class.java).putExtra("reg_stage", stage).putExtra("usr_id", usrId)).setup().get()

    /** Waits for the step fragment of type T to be on screen and returns it. */
    inline fun <reified T : Fragment> SmartLoanSignUpActivity.step(): T {
        // The view check waits until the fragment's view has been created, so callers can look up
        // its fields; a T that is attached but has no view yet still counts as not ready.
        AppHost.waitFor("${T::class.java.simpleName} on screen") {
            (supportFragmentManager.findFragmentById(R.id.frameContainer) as? T)?.view != null
        }
        return supportFragmentManager.findFragmentById(R.id.frameContainer) as T
    }

    /**
     * Only the view's own visibility is read, so a VISIBLE view inside a GONE parent still counts
     * as shown.
     */
    fun SmartLoanSignUpActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    // ---- borrowers prepared through the stand-in's own routes ----

    private val http = OkHttpClient()

    private fun call(path: String, body: RequestBody): JSONObject {
        // The request runs synchronously on the calling thread, and use closes the response
        // however the block ends.
        http.newCall(Request.Builder().url(System.getProperty("cp.backend") + path).post(body).build()).execute().use { r ->
            val text = r.body()!!.string()
            // The body is read before the status check so that a failure message carries the
            // backend's reply; any non-2xx status throws IllegalStateException.
            check(r.isSuccessful) { "$path: ${r.code()} $text" }
            // The reply must be a JSON object, otherwise the JSONObject constructor throws.
            return JSONObject(text)
        }
    }

    /**
     * In OkHttp 3, RequestBody.create takes the media type first and the content second.
     */
    private fun post(path: String, json: JSONObject) = call(path, RequestBody.create(MediaType.parse("application/json"), json.toString()))

    /** What the eligibility step sends for a salaried borrower of partner 13. */
    private val eligibility = JSONObject(
        """{"product_id":"18","loanDetails":{"desiredAmount":40000,"tenure":12,"purpose":1,"description":""},
        "personalDetails":{"married":false,"dateOfBirth":"1990-05-15T06:30:00.000Z","pincode":"411001","city":"Pune","state":"Maharashtra"},
        "employementDetails":{"compName":"Deccan Software Services","designation":"Clerk","monthlyIncome":30000,"empType":"",
        "workingSince":"2016-01-04T06:30:00.000Z","expYear":7,"expMonth":3,"established":""},
        "financialDetails":{"houseType":"Own","empType":"","loanRunning":false,"runningLoanEmi":"","creditCard":false,"creditCardOutstanding":"",
        "cibilScore":"","canProvideGurantor":false,"monthlyRent":"","stayingSince":"","anyOtherOwnHouse":false,"spouseLoanRunning":false,
        "spouseRunningLoanEmi":"","spouseCreditCard":false,"spouceCreditCardOutstanding":"","spouseMonthlyIncome":"","settlementin24Months":false,
        "unpaidEMIin3Months":false},"cp_id":"13","empType":"Salaried"}""")

    /**
     * The employment block is copied from eligibility, so both requests describe the same job.
     */
    private val educationEmployment = JSONObject(
        """{"empDetails":${eligibility.getJSONObject("employementDetails")},"educationalForm":{"degree":"B.Com.","year":"2010"},"empType":"Salaried"}""")

    /**
     * Two different addresses with permAddressSameAsLocal false, and one dependent, so a screen
     * prefilled from these shows each address on its own.
     */
    private val userDetails = JSONObject(
        """{"noOfDependents":"1","dependentsArr":[9],"married":"S","permAddressSameAsLocal":false,
        "permAddress":{"address":"12 Shivaji Road","pincode":"411001","city":"Pune","state":"Maharashtra"},
        "localAddress":{"address":"4 Marine Drive","pincode":"400001","city":"Mumbai","state":"Maharashtra"},
        "fathersName":{"firstName":"Suresh","middleName":"","lastName":"Patil"},"spouseName":{"firstName":"","middleName":"","lastName":""},
        "bankDetail":{"accNumber":"123456789012","accHolderName":"Ravi Patil","ifscCode":"SBIN0000454","accType":"Savings"}}""")

    /**
     * A borrower of partner 13 that has finished steps 1..stage (1 sign-up, 2 eligibility with
     * education and employment, 3 personal and bank details), with the details of steps up to
     * saved stored; returns its usr_id and session query.
     */
    fun borrowerAt(b: Backend, stage: Int, p: PersonalHost.Person = PersonalHost.Person(), saved: Int = stage): Pair<String, String> {
        // The basic sign-up is form-encoded, unlike the JSON steps after it; the PAN, mobile and
        // email come from p.
        val form = FormBody.Builder()
        mapOf("firstName" to "Ravi", "middleName" to "", "lastName" to "Patil", "gender" to "M", "aadhar" to "", "panNumber" to p.pan,
            "password" to "Secret@123", "password2" to "Secret@123", "mobileCode" to "+91", "mobileNum" to p.mobile, "emailID" to p.email,
            "cp_id" to "13", "agent_mobile_no" to "9876500013", "type" to "borrower").forEach { (k, v) -> form.add(k, v) }
        call("/api/v1/borrowerRegistration/basic/?institution=false", form.build())
        // The mobile OTP is cut from the SMS the backend recorded: the text before the first '.'
        // and then its last six characters, so "code is 123456. Thanks" gives "123456". A null
        // from smsFor throws here.
        val s = post("/api/v1/borrowerRegistration/submitBasic", JSONObject()
            .put("mobileOTP", PersonalRoutes.smsFor(b, p.mobile)!!.substringBefore('.').takeLast(6))
            .put("emailOTP", PersonalRoutes.emailOtpFor(b, p.mobile)).put("emailID", p.email).put("cp_id", "13")
            .put("user", JSONObject().put("mobileNum", p.mobile)))
        // This query authenticates every later call and is returned to the caller.
        val q = "csrf_token=${s.getString("csrf_token")}&session_id=${s.getString("session_id")}"
        // backend.sessions maps the session id to the account, written as "BR:" followed by the
        // usr_id; removing the prefix leaves the usr_id.
        val id = b.sessions[s.getString("session_id")]!!.removePrefix("BR:")
        // saved decides which details are stored, and stage decides how far reg_stage moves. For
        // stage 2 and saved 3 the details are posted with next=0 only, so the borrower stays at 2
        // with its personal details already filled in.
        if (saved >= 2) {
            post("/api/v1/checkEligibility/?$q", eligibility)
            post("/api/v1/combineEducationEmployment/?next=0&$q", educationEmployment)
        }
        if (saved >= 3) post("/api/v1/borrowerRegistration/userDetails/?next=0&$q", userDetails)
        // Only this empty next=1 post is expected to take reg_stage to 3, which the assertion
        // below checks.
        if (stage >= 3) post("/api/v1/borrowerRegistration/userDetails/?next=1&$q", JSONObject())
        // Fails here, before any screen is opened, when the backend did not end at exactly stage.
        assertEquals(stage, b.borrowers[id]!!.getInt("reg_stage"))
        return id to q
    }
}
