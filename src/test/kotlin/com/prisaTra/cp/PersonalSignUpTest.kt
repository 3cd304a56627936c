/*
 * Robolectric tests of the personal-loan registration, step by step: sign-up with OTPs,
 * eligibility, personal, employment and education details, document upload, and resuming at a
 * stored stage. Before each test the partner is logged in. Most tests then create their borrower
 * through PersonalHost.borrowerAt at the stage under test and open ApplyLoanSignUpActivity with
 * that stage and usr_id. They fill the step's views and check both the screen and the backend's
 * borrowers record. Borrowers added during a test are removed afterwards by comparing against the
 * keys present when the test instance was built.
 */
package com.prisaTra.cp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import backend.PersonalRoutes
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.prisaTra.cp.PersonalHost.Person
import com.prisaTra.cp.PersonalHost.click
import com.prisaTra.cp.PersonalHost.shown
import com.prisaTra.cp.PersonalHost.step
import com.prisaTra.cp.PersonalHost.text
import com.prisaTra.cp.PersonalHost.type
import com.prisaTra.cp.activity.ApplyLoanSignUpActivity
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.fragments.CheckEligibilityFragment
import com.prisaTra.cp.fragments.DocumentsUploadFragment
import com.prisaTra.cp.fragments.EducationalDetailsFragment
import com.prisaTra.cp.fragments.EmploymentDetailsFragment
import com.prisaTra.cp.fragments.FinalSuccessFragment
import com.prisaTra.cp.fragments.SignUpFragment
import com.prisaTra.cp.fragments.UserDetailsFragment
import com.prisaTra.cp.utils.GetSetSharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The personal-loan registration (Dashboard → Add user, or a borrower's card) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PersonalSignUpTest {
    /**
     * The backend whose borrowers and sessions maps the tests read and prune.
     */
    private val backend = AppHost.boot()

    /**
     * JUnit builds a new instance for each test, so this is the key set just before that test.
     */
    private val before = backend.borrowers.keys.toSet()

    @Before
    fun logIn() = PersonalHost.logInPartner()

    /** The borrowers a test registered are its own: they leave with it. */
    @After
    fun dropBorrowers() {
        // Drops every borrower key absent before the test, including those the screens registered.
        backend.borrowers.keys.retainAll(before)
    }

    /**
     * Preferences where the app stores the borrower's id, session and details.
     */
    private fun prefs() = GetSetSharedPrefs(AppHost.app)

    /** Fills step 1 for p and sends the OTP; returns the fragment once the OTP went out. */
    private fun signUpUntilOtp(act: ApplyLoanSignUpActivity, p: Person, referral: String? = null): SignUpFragment {
        val f = act.step<SignUpFragment>()
        // With a referral, the checkbox is ticked first so that its code field is read.
        if (referral != null) {
            f.click(R.id.has_referral_code)
            f.type(R.id.etRefCode, referral)
        }
        // Gender is picked here; without it send-OTP stops on txtErrorGender, as the next test
        // shows.
        f.click(R.id.linMale)
        f.type(R.id.etFirstName, "Ravi")
        f.type(R.id.etLastName, "Patil")
        f.type(R.id.etPan, p.pan)
        f.type(R.id.etMobile, p.mobile)
        f.type(R.id.etEmail, p.email)
        f.type(R.id.etPasword, "Secret@123")
        f.type(R.id.etConfirmPasword, "Secret@123")
        // Lets the per-field checks triggered by typing reply before the OTP is requested.
        PersonalHost.settle()
        f.click(R.id.btnSendOtp)
        // txtOtpMsg appears only once the OTP has been sent.
        AppHost.waitFor("the OTP to be sent") { f.shown(R.id.txtOtpMsg) }
        return f
    }

    @Test
    fun signUpWithTheSmsOtpStoresTheBorrowerAndOpensEligibility() {
        val p = Person()
        // Stage 0 with usr_id "0" is the new-borrower entry.
        val act = PersonalHost.open(0, "0")
        // Another partner's verified id as the referral code.
        val f = signUpUntilOtp(act, p, "13")
        // The SMS Retriever host (Play services) holds the permission the receiver asks of its sender.
        shadowOf(AppHost.app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // Delivers the SMS the backend recorded for this mobile the way the SMS Retriever would,
        // so the app must fill the field itself.
        AppHost.app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, PersonalRoutes.smsFor(backend, p.mobile)))
        AppHost.waitFor("the SMS code in the field") { f.text(R.id.etOtpMobile).isNotEmpty() }
        // The field receives six digits taken from the message, not the whole text.
        assertTrue(f.text(R.id.etOtpMobile).matches(Regex("[0-9]{6}")))
        f.type(R.id.etOtpEmail, PersonalRoutes.emailOtpFor(backend, p.mobile)!!)
        f.click(R.id.chkTerms1)
        f.click(R.id.chkTerms2)
        f.click(R.id.btnSignUp)
        // Waits for the success text, since a progress dialog shows first.
        AppHost.waitFor("the welcome dialog") { PersonalHost.dialogTexts().contains("Basic Registration Successful") }
        PersonalHost.closeDialog()
        act.step<CheckEligibilityFragment>()

        val id = prefs().getString("BR_USR_ID")
        val record = backend.borrowers[id]!!
        // The record keeps the logged-in partner as cp_id, the referral code as ref_cp_id, and
        // reg_stage 1.
        assertEquals(listOf("12", "13", p.pan, 1), listOf(record.getString("cp_id"), record.getString("ref_cp_id"), record.getString("usr_pan"), record.getInt("reg_stage")))
        // The stored borrower session is live on the backend and maps to this borrower.
        assertEquals("BR:$id", backend.sessions[prefs().getString("SESSION_ID_BR")])
        assertEquals(listOf("Ravi", "Patil", p.email, p.mobile), listOf("BR_FNAME", "BR_LNAME", "BR_EMAIL", "BR_PHONE").map { prefs().getString(it) })
        // An empty serial in the header marks step 1 as done.
        assertEquals("", act.findViewById<TextView>(R.id.txtHeaderSerial1).text.toString())
    }

    @Test
    fun signUpRefusesTakenValuesAndAWrongOtp() {
        val taken = Person()
        // Registers a borrower so that its PAN is already taken.
        PersonalHost.borrowerAt(backend, 1, taken)
        val f = PersonalHost.open(0, "0").step<SignUpFragment>()
        f.type(R.id.etPan, taken.pan)
        // The PAN is checked as it is typed, before any button is pressed.
        AppHost.waitFor("the PAN check") { f.shown(R.id.txtErrorPan) }
        assertEquals("This PAN is already registered with us.", f.text(R.id.txtErrorPan))
        f.click(R.id.has_referral_code)
        // Referral ticked with no code: send-OTP stops on the referral error.
        f.click(R.id.btnSendOtp)
        assertTrue(f.shown(R.id.txtErrorRefCode))
        // Unticking the referral lets the checks reach gender, which was never picked.
        f.click(R.id.has_referral_code)
        f.click(R.id.btnSendOtp)
        assertTrue(f.shown(R.id.txtErrorGender))

        val p = Person()
        val act = PersonalHost.open(0, "0")
        val g = signUpUntilOtp(act, p)
        // A wrong code is refused as it is typed.
        g.type(R.id.etOtpMobile, "000000")
        AppHost.waitFor("the instant check") { g.shown(R.id.txtErrorOtpMobile) }
        assertEquals("Invalid mobile OTP", g.text(R.id.txtErrorOtpMobile))
        g.type(R.id.etOtpEmail, PersonalRoutes.emailOtpFor(backend, p.mobile)!!)
        g.click(R.id.chkTerms1)
        g.click(R.id.chkTerms2)
        // Sign-up is still refused after the server's own check, and no borrower record gets this
        // mobile.
        g.click(R.id.btnSignUp)
        PersonalHost.settle()
        assertEquals("Invalid mobile OTP", g.text(R.id.txtErrorOtpMobile))
        assertTrue(backend.borrowers.values.none { it.optString("usr_phone") == p.mobile })
    }

    @Test
    fun eligibilityWithACouponRecordsOnePaymentAndOpensPersonalDetails() {
        val (id, _) = PersonalHost.borrowerAt(backend, 1)
        // Keeps the controller so the lifecycle can be cycled below.
        val screen = PersonalHost.launch(1, id)
        val act = screen.get()
        act.step<CheckEligibilityFragment>()
        // After stopping and resuming, the step must still be on screen and usable; it is fetched
        // again afterwards.
        screen.pause().stop().start().resume()
        val f = act.step<CheckEligibilityFragment>()
        f.type(R.id.etLoanAmt, "600000")
        f.click(R.id.btnCheckEligibility)
        // 600000 is refused by the amount check on this screen; 60000 passes.
        assertTrue(f.shown(R.id.txtErrorLoanAmt))
        f.type(R.id.etLoanAmt, "60000")
        f.click(R.id.etLoanTenure)
        // The tenure list offers 14 entries; position 1 is picked.
        assertEquals(14, PersonalHost.pick(1).size)
        f.click(R.id.etLoanPurpose)
        PersonalHost.pick(0)
        f.type(R.id.etLoanDescription, "Two sewing machines")
        f.click(R.id.linSingle)
        f.click(R.id.etDateOfBirth)
        // The month argument is zero-based, as DatePicker takes it.
        PersonalHost.pickDate(1990, 4, 15)
        f.type(R.id.etPinCode, "180001")
        // The city is filled from the pin code by a lookup reply.
        AppHost.waitFor("the city of the pin code") { f.text(R.id.etCity) == "Jammu" }
        f.click(R.id.etEmployType)
        PersonalHost.pick(0)
        f.type(R.id.etCompanyName, "Dec")
        // Three typed letters bring exactly two company suggestions from the server.
        AppHost.waitFor("company suggestions") { (f.requireView().findViewById<AutoCompleteTextView>(R.id.etCompanyName).adapter?.count ?: 0) == 2 }
        f.type(R.id.etCompanyName, "Deccan Software Services")
        f.type(R.id.etMonthlySalary, "45000")
        f.click(R.id.etSalaryMode)
        PersonalHost.pick(2)
        f.click(R.id.etJoinDate)
        PersonalHost.pickDate(2016, 0, 4)
        f.type(R.id.etWorkExpYears, "7")
        // Twelve months is refused as work experience; three is accepted.
        f.type(R.id.etWorkExpMonths, "12")
        assertEquals("Please enter valid work experience", f.text(R.id.txtErrorWorkExp))
        f.type(R.id.etWorkExpMonths, "3")
        f.click(R.id.etResidenceType)
        PersonalHost.pick(0)
        // Answers no to each of the four loan and credit questions.
        listOf(R.id.linNoLoan, R.id.linNoCard, R.id.linNoWriteOff, R.id.linNoUnpaidEmi).forEach { f.click(it) }
        f.click(R.id.btnCheckEligibility)
        act.step<UserDetailsFragment>()

        val record = backend.borrowers[id]!!
        // The eligibility check recorded exactly one payment and moved the stage to 2.
        assertEquals(1, record.getJSONArray("payments").length())
        assertEquals(2, record.getInt("reg_stage"))
        val saved = record.getJSONObject("eligibility")
        // Picks are saved as values, not positions: tenure item 1 is stored as "4", and salary
        // mode item 2 by its text.
        assertEquals(listOf("60000", "4", "Direct credit to bank account"), listOf("bloan_amount", "bloan_tenure", "fin_salary_mode").map { saved.getString(it) })
        // The state comes from the pin-code lookup, not from typing.
        assertEquals("Jammu & Kashmir", saved.getJSONObject("localAddress").getString("state"))
    }

    @Test
    fun personalDetailsPrefillEachAddressAndSaveTheDependents() {
        // saved = 3 stores the personal details but keeps reg_stage at 2, so the screen must
        // prefill them.
        val (id, _) = PersonalHost.borrowerAt(backend, 2, saved = 3)
        val act = PersonalHost.open(2, id)
        val f = act.step<UserDetailsFragment>()
        // Waits for the prefill reply.
        AppHost.waitFor("the saved details") { f.text(R.id.etFirstNameFather) == "Suresh" }
        // Permanent and local addresses fill separate fields, and the spouse name is shown.
        assertEquals(listOf("12 Shivaji Road", "4 Marine Drive", "Meera"), listOf(R.id.etAddress1, R.id.etAddress2, R.id.etFirstNameSpouse).map { f.text(it) })
        f.click(R.id.btnNextUserDetails)
        // Next and then Previous: the saved dependents stay as they were, and the stage advances
        // to 3.
        act.step<EmploymentDetailsFragment>().click(R.id.btnPreviousEmploymentDetails)
        assertEquals("[9]", backend.borrowers[id]!!.getJSONObject("personal").getJSONArray("dependentsArr").toString())
        AppHost.waitFor("the stage to move on") { backend.borrowers[id]!!.getInt("reg_stage") == 3 }

        val again = act.step<UserDetailsFragment>()
        AppHost.waitFor("the saved details") { again.text(R.id.etFirstNameFather) == "Suresh" }
        again.click(R.id.etNoOfDependents)
        // The dependents list has four entries; picking "2" shows two dependent rows.
        assertEquals(listOf("0", "1", "2", "3"), PersonalHost.pick(2))
        assertTrue(again.shown(R.id.linDependent2) && !again.shown(R.id.linDependent3))
        // An empty second dependent is refused on Next.
        again.type(R.id.etDependent2, "")
        again.click(R.id.btnNextUserDetails)
        assertTrue(again.shown(R.id.txtErrorDependent2))
        again.type(R.id.etDependent2, "4")
        again.click(R.id.btnNextUserDetails)
        act.step<EmploymentDetailsFragment>()

        val saved = backend.borrowers[id]!!.getJSONObject("personal")
        // The new dependent follows the saved one.
        assertEquals("[9,4]", saved.getJSONArray("dependentsArr").toString())
        assertEquals("12 Shivaji Road", saved.getJSONObject("permAddress").getString("address"))
    }

    @Test
    fun employmentDetailsForASalariedBorrower() {
        // Stage 3 without saved employment, so the screen starts without employment details.
        val (id, _) = PersonalHost.borrowerAt(backend, 3)
        val act = PersonalHost.open(3, id)
        val f = act.step<EmploymentDetailsFragment>()
        // The employment type comes from the eligibility data, and only the salaried section is
        // shown.
        AppHost.waitFor("the employment type") { f.text(R.id.txtEmploymentTypeSelected) == "Salaried" }
        assertTrue(f.shown(R.id.linSalariedType) && !f.shown(R.id.linBusinessType))
        f.type(R.id.etDesignation, "Accountant")
        f.type(R.id.etEmailId, "ravi@deccan.example")
        f.type(R.id.etAddressOffice, "Hinjewadi Phase 1")
        f.type(R.id.etPinCodeOffice, "411038")
        // Office city and state are filled from the pin code.
        AppHost.waitFor("the office city and state") { f.text(R.id.etStateOffice) == "Maharashtra" }
        // A three-digit phone number is refused; an empty one is accepted.
        f.type(R.id.etPhoneNumber, "123")
        f.click(R.id.btnNextEmploymentDetails)
        assertTrue(f.shown(R.id.txtPhoneNumberError))
        f.type(R.id.etPhoneNumber, "")
        f.click(R.id.btnNextEmploymentDetails)
        act.step<EducationalDetailsFragment>()
        val saved = backend.borrowers[id]!!.getJSONObject("employment")
        assertEquals("Pune", saved.getJSONObject("personalDetails").getJSONObject("officeAddress").getString("city"))
        assertEquals("Accountant", saved.getJSONObject("empDetails").getString("designation"))

        // Saved details read back as saved, the office STD code with its leading zero, and pass again.
        val (savedId, _) = PersonalHost.borrowerAt(backend, 3, saved = 4)
        // A borrower whose employment step was saved before opening.
        val reopened = PersonalHost.open(3, savedId)
        val again = reopened.step<EmploymentDetailsFragment>()
        AppHost.waitFor("the saved phone") { again.text(R.id.etPhoneNumber) == "22334455" }
        // The STD code reads back as text, so its leading zero stays.
        assertEquals("020", again.text(R.id.etStdCode))
        again.click(R.id.btnNextEmploymentDetails)
        reopened.step<EducationalDetailsFragment>()
    }

    @Test
    fun educationWithSuggestionsFromTheServer() {
        val (id, _) = PersonalHost.borrowerAt(backend, 4)
        val act = PersonalHost.open(4, id)
        val f = act.step<EducationalDetailsFragment>()
        f.type(R.id.etHighDegree, "B")
        val degree = f.requireView().findViewById<AutoCompleteTextView>(R.id.etHighDegree)
        // Suggestions come back after typing one letter.
        AppHost.waitFor("degree suggestions") { (degree.adapter?.count ?: 0) > 0 }
        // Every suggestion contains the typed letter, ignoring case.
        assertTrue((0 until degree.adapter.count).all { degree.adapter.getItem(it).toString().contains("B", true) })
        f.type(R.id.etHighDegree, "BCA")
        f.type(R.id.etCollegeName, "College of Engineering, Pune")
        // With no specialization, Next stops on its error.
        f.click(R.id.btnNextEducationDetails)
        assertTrue(f.shown(R.id.txtSpecializationError))
        f.type(R.id.etSpecialization, "Computer Science")
        f.click(R.id.etGraduation)
        // The year list must hold at least 51 items; the item at position 50 is the one checked
        // below.
        PersonalHost.pick(50)
        f.click(R.id.btnNextEducationDetails)
        act.step<DocumentsUploadFragment>()
        // The saved year is the item picked at position 50.
        assertEquals("2010", backend.borrowers[id]!!.getJSONObject("education").getJSONObject("educationalForm").getString("year"))
    }

    /** Answers the picker the fragment started last with a copy of file. */
    private fun answerPicker(act: ApplyLoanSignUpActivity, file: File) {
        // The last activity started for a result is the picker; the result goes back with the
        // file's URI as data.
        val started = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * A file of size bytes, each byte set to 7.
     */
    private fun file(name: String, size: Int) = File(AppHost.app.cacheDir, name).apply { writeBytes(ByteArray(size) { 7 }) }

    /** A real JPEG, which the photo compression can decode. */
    private fun photo(name: String) = File(AppHost.app.cacheDir, name).apply {
        // A 64 by 48 RGB image written as a JPEG through ImageIO.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", this)
    }

    @Test
    fun documentsRefuseWrongFilesThenUploadAndSubmitToTheSuccessScreen() {
        val (id, q) = PersonalHost.borrowerAt(backend, 5)
        // tableColumn values are this prefix followed by the column name.
        val doc = "i2i_borrower_document_details||"
        // Six documents stored beforehand, so the screen reports them as already uploaded.
        for (col in listOf("doc_parmanent_add_proof", "doc_account_statement", "doc_sal_last_month", "doc_sal_2nd_month", "doc_sal_3rd_month", "doc_marksheet"))
            PersonalHost.storeFile(backend, q, doc + col, "$col.pdf", ByteArray(100))
        val act = PersonalHost.open(5, id)
        val f = act.step<DocumentsUploadFragment>()
        AppHost.waitFor("the stored documents") { f.text(R.id.txtSalariedHighDegreeError) == "You have already uploaded document." }
        // The PAN card is not among them, so its message line stays hidden.
        assertFalse(f.shown(R.id.txtPanCardError))

        f.click(R.id.etPanCard)
        // linDoc chooses a document from files, which starts a picker activity answered below.
        PersonalHost.dialog().findViewById<View>(R.id.linDoc).performClick()
        answerPicker(act, file("pan.txt", 10))
        // A .txt file is refused by its extension.
        assertEquals("You can only upload png, jpg, jpeg, pdf or doc(x) file.", PersonalHost.dialogTexts().last { it.contains("upload") })
        PersonalHost.closeDialog()
        f.click(R.id.etPanCard)
        PersonalHost.dialog().findViewById<View>(R.id.linDoc).performClick()
        // 3 × 1024 × 1024 = 3145728 bytes, above the 2 MB limit.
        answerPicker(act, file("pan.pdf", 3 * 1024 * 1024))
        assertTrue(PersonalHost.dialogTexts().contains("File size should not be more than 2 MB."))
        PersonalHost.closeDialog()
        f.click(R.id.etPanCard)
        PersonalHost.dialog().findViewById<View>(R.id.linDoc).performClick()
        // 2000 bytes with a pdf extension passes both checks and is uploaded.
        answerPicker(act, file("pan.pdf", 2000))
        AppHost.waitFor("the PAN upload") { f.text(R.id.txtPanCardError) == "Document uploaded successfully." }

        f.click(R.id.etPermanentAddrType)
        PersonalHost.pick(0)
        f.click(R.id.etCurrentAddrType)
        // Position 6 of the current-address types is saved as "Rent agreement", as checked below.
        PersonalHost.pick(6)
        f.click(R.id.etCurrentAddrProof)
        PersonalHost.dialog().findViewById<View>(R.id.linDoc).performClick()
        answerPicker(act, file("rent.pdf", 5000))
        AppHost.waitFor("the address proof upload") { f.text(R.id.txtCurrentAddrProofError) == "Document uploaded successfully." }
        f.click(R.id.btnSubmitDocuments)
        // Submitting without a selfie is refused first.
        assertTrue(PersonalHost.dialogTexts().contains("Please take a selfie."))
        PersonalHost.closeDialog()
        f.click(R.id.user_image_view)
        answerPicker(act, photo("selfie.jpg"))
        // Waits for the selfie to be stored under loanDocs.user and for its progress dialog to
        // close.
        AppHost.waitFor("the selfie upload") { backend.borrowers[id]!!.getJSONObject("loanDocs").has("user") && PersonalHost.shownDialog() == null }
        f.click(R.id.chkTermsDocuments1)
        f.click(R.id.chkTermsDocuments2)
        f.click(R.id.btnSubmitDocuments)
        // With both terms ticked, submission opens the success step.
        val done = act.step<FinalSuccessFragment>()

        val record = backend.borrowers[id]!!
        // The record shows reg_status "1" and the current-address type chosen above.
        assertEquals(listOf("1", "Rent agreement"), listOf(record.getString("reg_status"), record.getJSONObject("submitted").getString("currentAddressDocType")))
        done.click(R.id.btnGoToDashboard)
        // peekNextStartedActivity leaves the intent in the queue.
        AppHost.waitFor("the dashboard") { shadowOf(act).peekNextStartedActivity()?.component?.className == DashboardActivity::class.java.name }
        // Leaving for the dashboard clears the stored borrower session.
        assertEquals("", prefs().getString("SESSION_ID_BR"))
    }

    @Test
    fun eachStoredStageResumesAtTheNextStepWithTheEarlierOnesTicked() {
        val steps = listOf(CheckEligibilityFragment::class.java, UserDetailsFragment::class.java, EmploymentDetailsFragment::class.java,
            EducationalDetailsFragment::class.java, DocumentsUploadFragment::class.java)
        // Stage n must open steps[n - 1]: stage 1 opens eligibility, and stage 5 opens document
        // upload.
        for (stage in 1..5) {
            val (id, _) = PersonalHost.borrowerAt(backend, stage)
            val act = PersonalHost.open(stage, id)
            AppHost.waitFor("stage $stage to open its step") {
                act.supportFragmentManager.findFragmentById(R.id.frameContainer)?.javaClass == steps[stage - 1]
            }
            val serials = listOf(R.id.txtHeaderSerial1, R.id.txtHeaderSerial2, R.id.txtHeaderSerial3, R.id.txtHeaderSerial4,
                R.id.txtHeaderSerial5, R.id.txtHeaderSerial6).map { act.findViewById<TextView>(it).text.toString() }
            // Finished steps show empty serials and the rest show their number: stage 3 expects
            // "", "", "", "4", "5", "6".
            assertEquals("stage $stage", List(stage) { "" } + (stage + 1..6).map { "$it" }, serials)
            // Opening a stored stage stores a live session for that borrower.
            assertEquals("BR:$id", backend.sessions[prefs().getString("SESSION_ID_BR")])
        }
    }
}
