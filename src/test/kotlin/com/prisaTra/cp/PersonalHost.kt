/*
 * Test helpers for the personal-loan registration. They open ApplyLoanSignUpActivity at a given
 * stage, wait for a step fragment and drive its views, and answer list, date and message dialogs.
 * They also create borrowers at a chosen stage by posting straight to the backend over HTTP.
 * Person derives each borrower's mobile, PAN and e-mail from one shared counter, so tests in the
 * same JVM don't collide. borrowerAt posts registration, OTP verification, eligibility and the
 * per-step saves in order, then checks the stage reached; storeFile adds documents through the
 * same session query.
 */
package com.prisaTra.cp

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import backend.Backend
import backend.PersonalRoutes
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.atomic.AtomicInteger

/** Drives the personal-loan registration as the partner does, and prepares borrowers at a stage. */
object PersonalHost {
    /**
     * Shared counter seeded from the clock so values differ between runs; incrementAndGet gives
     * each Person a number no other Person in this JVM gets.
     */
    private val serial = AtomicInteger((System.nanoTime() % 5000).toInt())

    /** A borrower's own values, unique in this JVM's stand-in. */
    class Person(n: Int = serial.incrementAndGet()) {
        // "98" followed by n zero-padded to eight digits: n = 4321 gives "9800004321".
        val mobile = "98%08d".format(n)
        // n % 10000 keeps four digits: n = 12345 gives "PQRST2345K", so PAN values repeat only
        // 10000 numbers apart.
        val pan = "PQRST%04dK".format(n % 10000)
        val email = "borrower$n@mail.example"
    }

    /** Logs agent@partner.example (cp_id 12, personal mode) in with its PIN, as on the log-in screen. */
    fun logInPartner() {
        // PIN log-in through AppHost, so the registration screens find a stored partner.
        AppHost.logInWithPin("1234")
    }

    /** The registration as the dashboard opens it: the FAB (0, "0") or a borrower's card. */
    fun launch(stage: Int, usrId: String): ActivityController<ApplyLoanSignUpActivity> = Robolectric.buildActivity(ApplyLoanSignUpActivity::class.java,
        Intent(AppHost.app, ApplyLoanSignUpActivity::class.java).putExtra("reg_stage", stage).putExtra("usr_id", usrId)).setup()

    /**
     * Same as launch, but returns the activity for tests that never move its lifecycle.
     */
    fun open(stage: Int, usrId: String): ApplyLoanSignUpActivity = launch(stage, usrId).get()

    /** Lets the replies of the calls in flight arrive. */
    fun settle(ms: Long = 600) {
        // Waits on elapsed wall time rather than on any state, so a reply slower than ms is not
        // waited for.
        val t0 = System.currentTimeMillis()
        AppHost.waitFor("replies to arrive") { System.currentTimeMillis() - t0 > ms }
    }

    /** Waits for the step fragment of type T to be on screen, done with its loading, and returns it. */
    inline fun <reified T : Fragment> ApplyLoanSignUpActivity.step(): T {
        // Waits for a fragment of type T in frameContainer with its view created and no dialog
        // showing. The progress dialog counts too, so this also waits for loading to end. Inline
        // and reified so T can appear in the message and in the cast.
        AppHost.waitFor("${T::class.java.simpleName} on screen") {
            (supportFragmentManager.findFragmentById(R.id.frameContainer) as? T)?.view != null && shownDialog() == null
        }
        return supportFragmentManager.findFragmentById(R.id.frameContainer) as T
    }

    /**
     * These extensions look views up in the fragment's view; requireView throws if the fragment
     * has no view yet, which step rules out.
     */
    fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)
    fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()
    fun Fragment.text(id: Int): String = requireView().findViewById<android.widget.TextView>(id).text.toString()
    fun Fragment.shown(id: Int): Boolean = requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** The dialog shown last of those still on screen (progress dialogs included). */
    fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /**
     * Waits until some dialog is showing and returns the last one still on screen.
     */
    fun dialog(): Dialog {
        AppHost.waitFor("a dialog") { shownDialog() != null }
        return shownDialog()!!
    }

    fun dialogTexts(): List<String> = AppHost.texts(dialog().window!!.decorView)

    /** Taps the item at position in the list dialog on screen, returning the list's items. */
    fun pick(position: Int): List<String> {
        // Waits for a dialog holding R.id.listView, which message and progress dialogs lack.
        AppHost.waitFor("a list to pick from") { shownDialog()?.findViewById<ListView>(R.id.listView) != null }
        val list = dialog().findViewById<ListView>(R.id.listView)
        // Item strings are read before the tap because the click may close the dialog.
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // Clicks by position with no row view, which runs the list's item-click listener.
        list.performItemClick(null, position, 0)
        return items
    }

    fun pickDate(year: Int, month: Int, day: Int) {
        // Throws ClassCastException if the dialog on screen is not a date picker; month is
        // zero-based, as DatePicker takes it.
        val picker = dialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Dismisses the dialog on screen with its OK button. */
    fun closeDialog() {
        // Message dialogs carry either btnOkSuccess or btnOk; the first one found is pressed.
        val d = dialog()
        (d.findViewById<View>(R.id.btnOkSuccess) ?: d.findViewById(R.id.btnOk)).performClick()
    }

    // ---- borrowers prepared through the stand-in's own routes ----

    private val http = OkHttpClient()
    /**
     * Content type for the JSON bodies that post sends.
     */
    private val JSON = MediaType.parse("application/json")

    /**
     * Posts synchronously to the base URL held in system property cp.backend plus path, and
     * returns the reply parsed as JSON.
     */
    private fun call(b: Backend, path: String, body: RequestBody): JSONObject {
        val url = System.getProperty("cp.backend") + path
        http.newCall(Request.Builder().url(url).post(body).build()).execute().use { r ->
            val text = r.body()!!.string()
            // The body is read before the check so a failure message carries both the status code
            // and the server's text.
            check(r.isSuccessful) { "$path: ${r.code()} $text" }
            return JSONObject(text)
        }
    }

    /**
     * JSON-body form of call.
     */
    private fun post(b: Backend, path: String, json: JSONObject) = call(b, path, RequestBody.create(JSON, json.toString()))

    /**
     * Eligibility body for partner 12, posted by borrowerAt once stage is at least 2.
     */
    val eligibility = JSONObject(
        """{"loanDetails":{"desiredAmount":50000,"tenure":12,"purpose":2,"description":"Knee surgery"},
        "personalDetails":{"married":true,"dateOfBirth":"1988-03-14T06:30:00.000Z","pincode":"411001","city":"Pune","state":"Maharashtra"},
        "employementDetails":{"compName":"Deccan Software Services","monthlyIncome":60000,"empType":"Cash","workingSince":"2015-06-01T06:30:00.000Z",
        "expYear":8,"expMonth":2,"established":""},
        "financialDetails":{"houseType":"Own","otherMonthlyIncome":"","empType":"Cash","loanRunning":false,"runningLoanEmi":"","creditCard":false,
        "creditCardOutstanding":"","cibilScore":"760","canProvideGurantor":false,"monthlyRent":"","stayingSince":"","anyOtherOwnHouse":false,
        "spouseLoanRunning":false,"spouseRunningLoanEmi":"","spouseCreditCard":false,"spouceCreditCardOutstanding":"","spouseMonthlyIncome":"",
        "settlementin24Months":false,"unpaidEMIin3Months":false},"cp_id":"12","empType":"Salaried"}""")

    /**
     * Saved as the personal step when saved is at least 3; tests compare screen fields and
     * dependentsArr against these values.
     */
    val personalDetails = JSONObject(
        """{"noOfDependents":"1","dependentsArr":[9],"married":"M","permAddressSameAsLocal":false,
        "permAddress":{"address":"12 Shivaji Road","pincode":"411001","city":"Pune","state":"Maharashtra"},
        "localAddress":{"address":"4 Marine Drive","pincode":"400001","city":"Mumbai","state":"Maharashtra"},
        "fathersName":{"firstName":"Suresh","middleName":"","lastName":"Patil"},
        "spouseName":{"firstName":"Meera","middleName":"","lastName":"Patil"}}""")

    /**
     * Employment step body, saved when saved is at least 4; the STD code is a string so it keeps
     * its leading zero.
     */
    val employment = JSONObject(
        """{"personalDetails":{"type":"Salaried","officeAddress":{"address":"Hinjewadi Phase 1","pincode":"411038","city":"Pune",
        "state":"Maharashtra"},"stdCode":"020","phNumber":"22334455","mobileNum":""},"empType":"Salaried","email":"","key":"",
        "empDetails":{"designation":"Accountant","emailID":"accounts@deccan.example"}}""")

    /**
     * Education step body, saved when saved reaches 5.
     */
    val education = JSONObject("""{"educationalForm":{"degree":"B.Com.","college":"Fergusson College, Pune","specialization":"Accountancy","year":"2008"},"email":"","key":""}""")

    /**
     * A borrower of partner 12 that has finished steps 1..stage, with the details of steps up to
     * saved already stored; returns its usr_id and session query.
     */
    fun borrowerAt(b: Backend, stage: Int, p: Person = Person(), saved: Int = stage): Pair<String, String> {
        // Basic registration fields as the sign-up form sends them, with the Person's own PAN,
        // mobile and e-mail.
        val form = okhttp3.FormBody.Builder()
        mapOf("firstName" to "Ravi", "middleName" to "", "lastName" to "Patil", "gender" to "M", "aadhar" to "", "panNumber" to p.pan,
            "password" to "Secret@123", "password2" to "Secret@123", "mobileCode" to "+91", "mobileNum" to p.mobile, "emailID" to p.email,
            "cp_id" to "12", "type" to "borrower").forEach { (k, v) -> form.add(k, v) }
        call(b, "/api/v1/borrowerRegistration/basic/?institution=false", form.build())
        // The mobile OTP is the six characters right before the first period of the SMS the
        // backend recorded for this mobile.
        val mobileOtp = PersonalRoutes.smsFor(b, p.mobile)!!.substringBefore('.').takeLast(6)
        val s = post(b, "/api/v1/borrowerRegistration/submitBasic", JSONObject().put("mobileOTP", mobileOtp)
            .put("emailOTP", PersonalRoutes.emailOtpFor(b, p.mobile)).put("emailID", p.email).put("cp_id", "12")
            .put("user", JSONObject().put("mobileNum", p.mobile)))
        // The session query every later call for this borrower carries.
        val q = "csrf_token=${s.getString("csrf_token")}&session_id=${s.getString("session_id")}"
        // The backend's sessions map gives borrower ids with a "BR:" prefix; the bare usr_id is
        // returned.
        val id = b.sessions[s.getString("session_id")]!!.removePrefix("BR:")
        if (stage >= 2) post(b, "/api/v1/checkEligibility/?$q", eligibility)
        val steps = listOf("userDetails" to personalDetails, "employementDetails" to employment, "educationalDetails" to education)
        // Step i is saved (next=0) when saved reaches i + 3, and advanced (next=1, empty body)
        // when stage does. For stage 2 and saved 3, eligibility is posted and userDetails is saved
        // but not advanced, so reg_stage stays 2.
        for ((i, step) in steps.withIndex()) {
            if (saved >= i + 3) post(b, "/api/v1/borrowerRegistration/${step.first}/?next=0&$q", step.second)
            if (stage >= i + 3) post(b, "/api/v1/borrowerRegistration/${step.first}/?next=1&$q", JSONObject())
        }
        // Checks that the posts left the borrower exactly at stage.
        assertEquals(stage, b.borrowers[id]!!.getInt("reg_stage"))
        return id to q
    }

    /** Stores a document for the borrower as the upload screen would. */
    fun storeFile(b: Backend, query: String, column: String, name: String, bytes: ByteArray) {
        // Multipart form as the upload screen sends it: the column name, an empty password, and
        // the bytes as an octet-stream file part.
        call(b, "/api/v1/saveFile/?$query", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("tableColumn", column).addFormDataPart("password", "")
            .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build())
    }
}
