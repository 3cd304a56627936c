/*
 * Robolectric tests that walk the smart-loan registration of partner 13 the way a user would. They
 * cover the OTP sign-up, eligibility with education, personal and bank details, and document
 * upload through to the success screen and back to the dashboard. Each test except the first logs
 * the partner in and has SmartHost.borrowerAt create a borrower at a stage. It then opens the
 * activity at that stage and drives the step fragment through PersonalHost's helpers. Results are
 * checked in two places: the records the backend stored, and the activity's header serials and
 * form strips, which mark the steps already done.
 */
package com.prisaTra.cp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.Backend
import backend.PersonalRoutes
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.prisaTra.cp.PersonalHost.Person
import com.prisaTra.cp.PersonalHost.click
import com.prisaTra.cp.PersonalHost.shown
import com.prisaTra.cp.PersonalHost.text
import com.prisaTra.cp.PersonalHost.type
import com.prisaTra.cp.SmartHost.shown
import com.prisaTra.cp.SmartHost.step
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.fragments.SignUpFragment
import com.prisaTra.cp.smartSignUp.SmartLoanSignUpActivity
import com.prisaTra.cp.smartSignUp.fragments.SmartCheckEligibilityFragment
import com.prisaTra.cp.smartSignUp.fragments.SmartDocumentsUploadFragment
import com.prisaTra.cp.smartSignUp.fragments.SmartFinalSuccessFragment
import com.prisaTra.cp.smartSignUp.fragments.SmartUserDetailsFragment
import com.prisaTra.cp.utils.GetSetSharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** The smart-loan registration of a mode "1" partner (cp_id 13): Dashboard → Add user, or a borrower's card. */
@RunWith(RobolectricTestRunner::class)
class SmartSignUpTest {
    /**
     * JUnit creates a new instance for each test method, so boot runs once per test, and each test
     * reads the backend it returns.
     */
    private val backend = AppHost.boot()

    /**
     * A new wrapper is made on each call, so every read sees the values stored at that moment.
     */
    private fun prefs() = GetSetSharedPrefs(AppHost.app)

    /** Whether a dialog showing text is on screen. */
    private fun showing(text: String) = ShadowDialog.getShownDialogs().any { it.isShowing && text in AppHost.texts(it.window!!.decorView) }

    /** Fills the eligibility form up to the work experience, salaried, with months as given. */
    private fun fillUntilWorkExperience(f: SmartCheckEligibilityFragment, months: String) {
        f.type(R.id.etLoanAmt, "40000")
        f.click(R.id.etLoanTenure)
        // pick returns the options it showed and chooses the given index; option 5 must read "12
        // months", the tenure the seeded eligibility also uses. trim ignores padding around the
        // item text.
        assertEquals("12 months", PersonalHost.pick(5)[5].trim())
        f.click(R.id.linSingle)
        f.click(R.id.etDateOfBirth)
        // Months are 0-based as in DatePicker, so 4 is May, giving the 15 May 1990 birth date.
        PersonalHost.pickDate(1990, 4, 15)
        f.type(R.id.etPinCode, "411001")
        // The city is filled in by a pin code lookup that answers later, so the test waits for it
        // rather than reading it at once.
        AppHost.waitFor("the city of the pin code") { f.text(R.id.etCity) == "Pune" }
        f.type(R.id.etHighDegree, "B")
        val degree = f.requireView().findViewById<AutoCompleteTextView>(R.id.etHighDegree)
        // Typing "B" first loads the degree suggestions; the full degree is typed only once the
        // adapter has entries.
        AppHost.waitFor("degree suggestions") { (degree.adapter?.count ?: 0) > 0 }
        f.type(R.id.etHighDegree, "B.Com.")
        f.click(R.id.etGraduation)
        // Option 50 of the graduation years is 2010.
        assertEquals("2010", PersonalHost.pick(50)[50])
        f.click(R.id.etEmployType)
        PersonalHost.pick(0)
        // Option 0 of the employment types must open the salaried section, whose fields are typed
        // next.
        assertTrue(f.shown(R.id.linSalaried))
        f.type(R.id.etCompanyName, "Deccan Software Services")
        f.type(R.id.etDesignation, "Clerk")
        f.type(R.id.etMonthlySalary, "30000")
        f.click(R.id.etJoinDate)
        // Month 0 is January, which the check below confirms as "January 4, 2016".
        PersonalHost.pickDate(2016, 0, 4)
        AppHost.waitFor("the join date") { f.text(R.id.etJoinDate) == "January 4, 2016" }
        f.type(R.id.etWorkExpYears, "7")
        // Passing "" leaves the months blank, which the validation test relies on.
        f.type(R.id.etWorkExpMonths, months)
    }

    @Test
    fun signUpFromTheDashboardOpensEligibility() {
        val dash = dashboardAs("smart@partner.example")
        dash.findViewById<View>(R.id.fab).performClick()
        // The floating button must start the smart registration, and follow continues in the
        // activity it started.
        val act = AppHost.follow(dash, SmartLoanSignUpActivity::class.java)
        val f = act.step<SignUpFragment>()
        val p = Person()
        f.click(R.id.linMale)
        f.type(R.id.etFirstName, "Ravi")
        f.type(R.id.etLastName, "Patil")
        f.type(R.id.etPan, p.pan)
        f.type(R.id.etMobile, p.mobile)
        f.type(R.id.etEmail, p.email)
        f.type(R.id.etAgentMobile, "9876500013")
        f.type(R.id.etPasword, "Secret@123")
        f.type(R.id.etConfirmPasword, "Secret@123")
        // Pending replies to the typed fields are handled before the OTP is requested.
        PersonalHost.settle()
        f.click(R.id.btnSendOtp)
        AppHost.waitFor("the OTP to be sent") { f.shown(R.id.txtOtpMsg) }
        shadowOf(AppHost.app).grantPermissions(SmsRetriever.SEND_PERMISSION)  // held by the Play services that send it
        // The backend's SMS is delivered as a successful SmsRetriever broadcast, so the app fills
        // the mobile OTP itself rather than the test typing it.
        AppHost.app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, PersonalRoutes.smsFor(backend, p.mobile)))
        AppHost.waitFor("the SMS code in the field") { f.text(R.id.etOtpMobile).isNotEmpty() }
        f.type(R.id.etOtpEmail, PersonalRoutes.emailOtpFor(backend, p.mobile)!!)
        f.click(R.id.chkTerms1)
        f.click(R.id.chkTerms2)
        f.click(R.id.btnSignUp)
        AppHost.waitFor("the welcome dialog") { PersonalHost.dialogTexts().contains("Basic Registration Successful") }
        PersonalHost.closeDialog()
        act.step<SmartCheckEligibilityFragment>()

        // BR_USR_ID in the preferences holds the usr_id of the borrower just created.
        val record = backend.borrowers[prefs().getString("BR_USR_ID")]!!
        assertEquals(listOf("13", "9876500013", 1), listOf(record.getString("cp_id"), record.getString("agent_mobile_no"), record.getInt("reg_stage")))
        // An empty first header serial marks step 1 as done, as in the stage check at the end.
        assertEquals("", act.findViewById<TextView>(R.id.txtHeaderSerial1).text.toString())
    }

    @Test
    fun eligibilityWithEducationAndTheCouponOpensPersonalDetails() {
        SmartHost.logInPartner()
        // A borrower at stage 1 has no eligibility stored, so the form starts empty.
        val (id, _) = SmartHost.borrowerAt(backend, 1)
        val act = SmartHost.open(1, id)
        val f = act.step<SmartCheckEligibilityFragment>()
        fillUntilWorkExperience(f, "3")
        f.click(R.id.etResidenceType)
        // The residence types are offered in this order, and option 0, Own, is chosen.
        assertEquals(listOf("Own", "Rented", "Parental"), PersonalHost.pick(0))
        f.click(R.id.btnCheckEligibility)
        act.step<SmartUserDetailsFragment>()

        val record = backend.borrowers[id]!!
        // One payment is recorded, the coupon of the test name, and the borrower moves to stage 2.
        assertEquals(listOf(1, 2), listOf(record.getJSONArray("payments").length(), record.getInt("reg_stage")))
        assertEquals("B.Com.", record.getJSONObject("education").getJSONObject("educationalForm").getString("degree"))
        assertEquals(listOf("Salaried", "Deccan Software Services", "Own"), listOf("empType", "emp_comp_name", "residence_type")
            .map { record.getJSONObject("eligibility").getString(it) })
        // Only the third form strip is shown once the personal details step opens.
        assertTrue(act.shown(R.id.linForm3) && !act.shown(R.id.linForm2))
    }

    @Test
    fun personalAndBankDetailsPrefillEachAddressLookUpTheIfscAndSave() {
        SmartHost.logInPartner()
        // Stage 2 with saved 3 stores the personal details without moving on, so the step opens
        // prefilled from them.
        val (id, _) = SmartHost.borrowerAt(backend, 2, saved = 3)
        val act = SmartHost.open(2, id)
        val f = act.step<SmartUserDetailsFragment>()
        AppHost.waitFor("the saved details") { f.text(R.id.etFirstNameFather) == "Suresh" }
        assertEquals(listOf("12 Shivaji Road", "Pune", "4 Marine Drive", "Mumbai", "Savings", "SBIN0000454"),
            listOf(R.id.etAddress1, R.id.etCity1, R.id.etAddress2, R.id.etCity2, R.id.etAccType, R.id.etIFSC).map { f.text(it) })
        assertTrue(f.shown(R.id.linBankDetails) && f.shown(R.id.linDependent1))

        // An IFSC the backend does not know raises this toast.
        f.type(R.id.etIFSC, "SBIN0009999")
        AppHost.waitFor("the unknown IFSC") { ShadowToast.getTextOfLatestToast() == "Please enter correct IFSC Code" }
        f.type(R.id.etIFSC, "BKID0000560")
        // The hidden txtIFSC shows that the IFSC was found.
        AppHost.waitFor("the IFSC to be found") { !f.shown(R.id.txtIFSC) }
        f.click(R.id.etNoOfDependents)
        // Choosing 2 dependents adds a second dependent field next to the saved one.
        assertEquals(listOf("0", "1", "2", "3"), PersonalHost.pick(2))
        f.click(R.id.btnNextUserDetails)
        // The blank second dependent stops the step and shows its error.
        assertTrue(f.shown(R.id.txtErrorDependent2))
        f.type(R.id.etDependent2, "4")
        f.click(R.id.etAccType)
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the account types is stored as "Current", as checked below.
        types.listView.performItemClick(null, 1, 1)
        f.click(R.id.btnNextUserDetails)
        act.step<SmartDocumentsUploadFragment>()

        val saved = backend.borrowers[id]!!.getJSONObject("personal")
        // The saved first dependent, 9, is kept and the typed 4 is added after it.
        assertEquals(listOf("2", "[9,4]"), listOf(saved.getString("noOfDependents"), saved.getJSONArray("dependentsArr").toString()))
        assertEquals("12 Shivaji Road", saved.getJSONObject("permAddress").getString("address"))
        assertEquals(listOf("BKID0000560", "Current"), listOf("ifscCode", "accType").map { saved.getJSONObject("bankDetail").getString(it) })
        // reg_stage may be written after the next step opens, so the test waits for it.
        AppHost.waitFor("the stage to move on") { backend.borrowers[id]!!.getInt("reg_stage") == 3 }
    }

    /** Answers the picker the fragment started last with a copy of file. */
    private fun answerPicker(act: SmartLoanSignUpActivity, file: File) {
        // This takes the picker request the last click started off the queue, so it must follow
        // that click and runs once per request.
        val started = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Every named file gets the same 2000 filler bytes; only the name differs.
     */
    private fun file(name: String) = File(AppHost.app.cacheDir, name).apply { writeBytes(ByteArray(2000) { 7 }) }

    private fun upload(act: SmartLoanSignUpActivity, f: SmartDocumentsUploadFragment, field: Int, name: String, label: Int) {
        f.click(field)
        // linDoc is the document choice in the source dialog the field opens.
        PersonalHost.dialog().findViewById<View>(R.id.linDoc).performClick()
        answerPicker(act, file(name))
        AppHost.waitFor("the upload of $name") { f.text(label) == "Document uploaded successfully." }
    }

    @Test
    fun documentsUploadedOneByOneAndSubmittedToTheSuccessScreen() {
        SmartHost.logInPartner()
        val (id, _) = SmartHost.borrowerAt(backend, 3)
        val act = SmartHost.open(3, id)
        val f = act.step<SmartDocumentsUploadFragment>()
        // The fetch dialog stays up while the stored documents are checked, and uploads wait until
        // it has gone.
        AppHost.waitFor("the document checks") { !showing("Fetching your documents") }
        assertTrue(f.shown(R.id.cheque))
        upload(act, f, R.id.etPanCard, "pan.pdf", R.id.txtPanCardError)
        f.click(R.id.etCurrentAddrType)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 6, 6)
        upload(act, f, R.id.etCurrentAddrProof, "rent.pdf", R.id.txtCurrentAddrProofError)
        upload(act, f, R.id.etBankStmt, "statement.pdf", R.id.txtBankStmtError)
        f.click(R.id.btnSubmitDocuments)
        // Submitting without the cheque is refused with this message.
        assertTrue(PersonalHost.dialogTexts().contains("Please upload a copy of your cancel cheque."))
        PersonalHost.closeDialog()
        upload(act, f, R.id.etCheque, "cheque.pdf", R.id.txtChequeError)
        f.click(R.id.user_image_view)
        // The selfie is a real JPEG written by ImageIO, unlike the filler files of the other
        // uploads.
        answerPicker(act, File(AppHost.app.cacheDir, "selfie.jpg").apply {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", this)
        })
        // The selfie counts as done once the backend stores it under "user" and no dialog is
        // shown.
        AppHost.waitFor("the selfie upload") { backend.borrowers[id]!!.getJSONObject("loanDocs").has("user") && PersonalHost.shownDialog() == null }
        f.click(R.id.chkTermsDocuments1)
        f.click(R.id.chkTermsDocuments2)
        f.click(R.id.btnSubmitDocuments)
        val done = act.step<SmartFinalSuccessFragment>()
        // The success strip replaces the documents strip.
        assertTrue(act.shown(R.id.linFormSuccess) && !act.shown(R.id.linForm4))

        val record = backend.borrowers[id]!!
        val submitted = record.getJSONObject("submitted")
        assertEquals(listOf("1", "Rent agreement"), listOf(record.getString("reg_status"), submitted.getString("currentAddressDocType")))
        // The submitted cheque path names the document stored under "bank", which the cheque
        // upload fills.
        assertEquals(record.getJSONObject("loanDocs").getJSONObject("bank").getString("name"), submitted.getString("chequePath"))
        done.click(R.id.btnGoToDashboard)
        AppHost.waitFor("the dashboard") { shadowOf(act).peekNextStartedActivity()?.component?.className == DashboardActivity::class.java.name }
        // Returning to the dashboard clears the borrower's session id.
        assertEquals("", prefs().getString("SESSION_ID_BR"))
    }

    @Test
    fun eligibilitySaysWhyABlankMonthsFieldStopsItAndOwnHidesTheRent() {
        SmartHost.logInPartner()
        val (id, _) = SmartHost.borrowerAt(backend, 1)
        val f = SmartHost.open(1, id).step<SmartCheckEligibilityFragment>()
        fillUntilWorkExperience(f, "")
        f.click(R.id.btnCheckEligibility)
        // The blank months field fails with its own error, while the other fields were filled
        // correctly.
        assertTrue(f.shown(R.id.txtErrorWorkExpMonths))
        assertEquals("Please enter a valid work exp.", f.text(R.id.txtErrorWorkExpMonths))
        f.type(R.id.etWorkExpMonths, "3")
        f.click(R.id.etResidenceType)
        // Option 1, Rented, shows the rent section, and switching back to Own hides it.
        PersonalHost.pick(1)
        assertTrue(f.shown(R.id.linRentedSelected))
        f.click(R.id.etResidenceType)
        PersonalHost.pick(0)
        assertFalse(f.shown(R.id.linRentedSelected))
        // Nothing was submitted, so the borrower is still at stage 1.
        assertEquals(1, backend.borrowers[id]!!.getInt("reg_stage"))
    }

    @Test
    fun fetchingDocumentsDialogClosesWhenACheckFails() {
        SmartHost.logInPartner()
        val (id, _) = SmartHost.borrowerAt(backend, 3)
        val failed = AtomicInteger()
        // Only this borrower's file checks fail with 500; returning null passes every other
        // request through.
        backend.intercept { req ->
            if (req.path.startsWith("/api/v1/retriveFile") && backend.account(req) == "BR:$id")
                Backend.error(500, "The document store is unavailable.").also { failed.incrementAndGet() }
            else null
        }
        // The activity opens after the intercept is in place, so the checks made on opening hit
        // it.
        val act = SmartHost.open(3, id)
        val f = act.step<SmartDocumentsUploadFragment>()
        // A failed check moves on to the next document; the dialog closes after the last one.
        AppHost.waitFor("the dialog to close after the failed checks") { failed.get() == f.arrayKeys.size && !showing("Fetching your documents") }
    }

    @Test
    fun eachStoredStageResumesAtItsStepAndPreviousGoesBack() {
        SmartHost.logInPartner()
        // The expected step for each stage sits at index stage - 1.
        val steps = listOf(SmartCheckEligibilityFragment::class.java, SmartUserDetailsFragment::class.java, SmartDocumentsUploadFragment::class.java)
        val strips = listOf(R.id.linForm2, R.id.linForm3, R.id.linForm4)
        lateinit var act: SmartLoanSignUpActivity
        // Each stage gets its own borrower and activity; act keeps the stage 3 one for the back
        // step after the loop.
        for (stage in 1..3) {
            val (id, _) = SmartHost.borrowerAt(backend, stage)
            act = SmartHost.open(stage, id)
            AppHost.waitFor("stage $stage to open its step") {
                act.supportFragmentManager.findFragmentById(R.id.frameContainer)?.javaClass == steps[stage - 1]
            }
            val serials = listOf(R.id.txtHeaderSerial1, R.id.txtHeaderSerial2, R.id.txtHeaderSerial3, R.id.txtHeaderSerial6)
                .map { act.findViewById<TextView>(it).text.toString() }
            // For stage 2 the four serials read "", "", "3", "4": done steps are blank and the
            // rest show their numbers.
            assertEquals("stage $stage", List(stage) { "" } + (stage + 1..4).map { "$it" }, serials)
            // Only the strip of the current stage is shown, so stage 2 expects false, true, false.
            assertEquals("stage $stage", strips.map { it == strips[stage - 1] }, strips.map { act.shown(it) })
            // Opening the activity must store the session of this borrower, not the one from the
            // stage before.
            assertEquals("BR:$id", backend.sessions[prefs().getString("SESSION_ID_BR")])
        }
        // Previous on the documents step goes back to the personal details, whose strip replaces
        // the documents one.
        act.step<SmartDocumentsUploadFragment>().click(R.id.btnPreviousDocuments)
        act.step<SmartUserDetailsFragment>()
        assertTrue(act.shown(R.id.linForm3) && !act.shown(R.id.linForm4))
    }
}
