/*
 * Drives the center-loan sign-up screens in a Robolectric-run activity, with one test for each
 * registration stage and a few rule checks, then reads the outcome back from the backend's
 * borrower records and the app's shared preferences. Before every test the center partner logs in.
 * Each test then either starts the activity fresh with open(null) or first seeds a record at a
 * chosen reg_stage with borrower and opens the activity on it, so the step that appears matches
 * that stage. Fields are driven by view id, network replies are awaited with AppHost.waitFor, and
 * the companion's serial keeps mobiles, Aadhaar numbers and ids distinct within a run.
 */
package com.prisaTra.cp

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.centerLoanSignUp.fragment.BankDetail
import com.prisaTra.cp.centerLoanSignUp.fragment.LoanDetail
import com.prisaTra.cp.centerLoanSignUp.fragment.PersonalDetailFragment
import com.prisaTra.cp.centerLoanSignUp.fragment.ResidentDetail
import com.prisaTra.cp.centerLoanSignUp.fragment.UploadDocument
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import backend.CenterRoutes
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.atomic.AtomicInteger

/**
 * The center-loan sign-up as CenterBorrowerList opens it for the center partner (cp_id 15, mode "3",
 * center 211): a new borrower (stage 0) and a resumed one at each later stage, against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CenterSignUpTest {
    /**
     * JUnit builds a new instance for each test, so this runs once per test. The lazy backend
     * starts only on the first call, but the permissions and device id are set again on the fresh
     * application that each test gets.
     */
    private val backend = AppHost.boot()

    /**
     * Runs before every test. It logs in with the center partner's PIN and waits until the
     * dashboard has been started, so every test begins with that partner logged in.
     */
    @Before
    fun logInAsCenterPartner() {
        AppHost.logInWithPin("4567")
        location(true)
    }

    // ---- jobs ----

    @Test
    fun newBorrowerSignsUpWithMobileOtpAndMovesToResidence() {
        // A new borrower: open(null) sends reg_stage 0 and the ids "0", which brings up the
        // personal-details step.
        val act = open(null)
        val f = fragment<PersonalDetailFragment>(act)
        // The voter id is left empty here. The mobile that comes back is built from serial, and it
        // is the key used later to find both the OTP and the record that sign-up creates.
        val mobile = fillPersonalDetails(f.requireView(), voter = "")
        click(f, R.id.btnSendOtp)
        // Waits for two things: the backend has issued an OTP for this mobile, and the screen
        // shows its message. Only then is the OTP typed next the one the backend holds.
        AppHost.waitFor("the OTP") { CenterRoutes.otps[mobile] != null && text(f, R.id.txtOtpMsg).isNotEmpty() }
        type(f, R.id.etOtpMobile, CenterRoutes.otps[mobile]!!)
        click(f, R.id.chkTerms1); click(f, R.id.chkTerms2); click(f, R.id.btnSignUp)
        confirm()
        AppHost.waitFor("the success dialog") { dialogText().contains("Basic Registration Successful") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOkSuccess).performClick()
        fragment<ResidentDetail>(act)

        // Kotlin's single throws unless exactly one record has this mobile, so a doubled sign-up
        // also fails the test.
        val rec = backend.borrowers.values.single { it.optString("usr_mobile") == mobile }
        // The new record must carry center 211 from the intent, partner 15 from the login and
        // stage 1. reg_stage is read as get(...).toString(), so it passes whether it is stored as
        // a number or as a string.
        assertEquals(listOf("211", "15", "1"), listOf(rec.getString("borrower_center_id"), rec.getString("cp_id"), rec.get("reg_stage").toString()))
        val prefs = GetSetSharedPrefs(act)
        // The form was typed as "sunita" and "pawar", so the prefs are expected to hold the names
        // capitalised, next to the new usr_id and the mobile.
        assertEquals(listOf(rec.getString("usr_id"), "Sunita", "Pawar", mobile),
            listOf("BR_USR_ID", "BR_FNAME", "BR_LNAME", "BR_PHONE").map { prefs.getString(it) })
    }

    @Test
    fun residenceWithAadhaarImagesIsSavedAndStageMovesOn() {
        // A record seeded at stage 1, so the activity opens on the residence step.
        val rec = borrower(1)
        val act = open(rec)
        val f = fragment<ResidentDetail>(act)
        // Waits until the own-house row shows its label before tapping it.
        AppHost.waitFor("the residence types") { text(f, R.id.linOwnHouse) == "Own house" }
        click(f, R.id.linOwnHouse)
        // pickDate takes zero-based months, as the loan test's assertion shows, so (2015, 5, 1)
        // means 1 June 2015.
        click(f, R.id.etStayingAt); pickDate(2015, 5, 1)
        type(f, R.id.etPinCode1, "411001")
        // The city is never typed. It is filled in from the PIN code, so the test waits for "Pune"
        // to appear.
        AppHost.waitFor("the city of the pin code") { text(f, R.id.etCity1) == "Pune" }
        type(f, R.id.etAddress1, "12 Station Road"); type(f, R.id.etParmanentAddress2, "Camp")
        click(f, R.id.chkSameAddress)
        // The two uploads differ in extension case, ".jpg" and ".PDF", so an upper-case extension
        // must be accepted as well.
        upload(f, R.id.etAadharCard, "aadhaar-front.jpg", R.id.txtAadharCardError)
        upload(f, R.id.etAadharBackCard, "aadhaar-back.PDF", R.id.txtAadharBackCardError)
        click(f, R.id.btnAddressSave); confirm()
        // The residence step finishes the activity instead of moving on to another fragment.
        AppHost.waitFor("the activity to finish") { act.isFinishing }

        // rec is the very object placed in backend.borrowers, so these reads see whatever the
        // backend wrote into it on save.
        assertEquals(2, rec.getInt("reg_stage"))
        val saved = rec.getJSONObject("residence")
        // chkSameAddress was ticked, so the same-as-permanent flag is expected as the string
        // "true".
        assertEquals(listOf("own_house", "411001", "Pune", "12 Station Road", "true"),
            listOf("residence_type", "ud_curnt_pincode", "ud_curnt_city", "ud_curnt_addrs1", "ud_curnt_addrs_same_as_prmanent").map { saved.getString(it) })
        // This is the key borrower() seeds for the front side. After the upload it must name a
        // .jpg file and carry a lat field.
        val front = rec.getJSONObject("files").getJSONObject("i2i_borrower_document_details||aadhar_card")
        assertTrue(front.getString("name").endsWith(".jpg") && front.has("lat"))
    }

    @Test
    fun salariedLoanWithJoinDateIsSavedAndBankStepOpens() {
        // Seeded at stage 2, so the loan step opens.
        val rec = borrower(2)
        val act = open(rec)
        val f = fragment<LoanDetail>(act)
        // count > 1 waits until entries past the first have loaded. Every selection below uses
        // index 1 or higher.
        AppHost.waitFor("the loan lists") { spinner(f, R.id.etEmploymentTypeSpinner).count > 1 }
        type(f, R.id.etLoanAmount, "25000")
        select(f, R.id.etLoanTenureSpinner, 2); select(f, R.id.etLoanPurposeSpinner, 1); select(f, R.id.etEmploymentTypeSpinner, 1)
        type(f, R.id.etCompanyName, "Deccan Software Services")
        // With zero-based months, (2019, 0, 15) is 15 January 2019. It is checked below as a
        // workingSince that starts with "2019-01-1".
        click(f, R.id.etJoinDate); pickDate(2019, 0, 15)
        type(f, R.id.etWorkExpYears, "4"); type(f, R.id.monthlyIncomeBorrower, "18000")
        click(f, R.id.btnLoanSubmit); confirm()
        fragment<BankDetail>(act)

        assertEquals(3, rec.getInt("reg_stage"))
        val loan = rec.getJSONObject("loan")
        // Selections by position are saved as backend values: tenure index 2 becomes "18", purpose
        // index 1 becomes id "11", and employment index 1 becomes "Salaried Employee".
        assertEquals(listOf("25000", "18", "11", "Salaried Employee"), listOf("amount", "tenure", "purpose_id", "emp_type").map { loan.getString(it) })
        // Only the prefix is compared, so any time part may follow. The trailing "1" still pins
        // the day to somewhere from the 10th to the 19th.
        assertTrue(loan.getString("workingSince").startsWith("2019-01-1"))
    }

    @Test
    fun bankAccountWithIfscLookupAndChequeIsSavedAndDocumentsStepOpens() {
        // Seeded at stage 3, so the bank step opens.
        val rec = borrower(3)
        val act = open(rec)
        val f = fragment<BankDetail>(act)
        type(f, R.id.etFirstName, "Sunita"); type(f, R.id.etAccountNo, "123456789012")
        type(f, R.id.etIfsccode, "SBIN0000454")
        // Neither the branch nor the bank name is typed. Both come from the IFSC lookup awaited
        // here, and the bank name is checked below.
        AppHost.waitFor("the bank of the IFSC") { text(f, R.id.etBranchName) == "Nashik Road" }
        upload(f, R.id.etCheque, "cheque.pdf", R.id.txtChequeError)
        click(f, R.id.btnUpdateBankAccount); confirm()
        fragment<UploadDocument>(act)

        // Saving the bank details moves the stage from 3 straight to 6, past 4 and 5, and the
        // documents step comes next.
        assertEquals(6, rec.getInt("reg_stage"))
        val bank = rec.getJSONObject("bank")
        assertEquals(listOf("State Bank of India", "SBIN0000454"), listOf(bank.getString("bankName"), bank.getString("ifscCode")))
        // The cheque upload is stored first in loanDocs.bank, and the saved bank record must name
        // that same file.
        assertEquals(rec.getJSONObject("loanDocs").getJSONArray("bank").getString(0), bank.getString("fileName"))
    }

    @Test
    fun finalDocumentsAreSubmittedWithTheHouseProofValueAndTheDashboardOpens() {
        // Seeded at stage 6, the final documents step.
        val rec = borrower(6)
        val act = open(rec)
        val f = fragment<UploadDocument>(act)
        AppHost.waitFor("the house proof types") { spinner(f, R.id.etPermanentAddrType).count > 1 }
        // The spinner shows the label "Electricity bill", but the value saved for it and checked
        // below is the key "electricity_bill".
        assertEquals("Electricity bill", spinner(f, R.id.etPermanentAddrType).adapter.getItem(1).toString())
        select(f, R.id.etPermanentAddrType, 1)
        upload(f, R.id.etPermanentAddrProof, "bill.pdf", R.id.txtPermanentAddrProofError)
        // Index 2 of the current-address list is saved as its label, "Voter ID card", and not as a
        // key.
        select(f, R.id.etCurrentAddrType, 2)
        upload(f, R.id.etCurrentAddrProof, "voter.pdf", R.id.txtCurrentAddrProofError)
        upload(f, R.id.etSelfPhotoProof, "photo.pdf", R.id.txtSelfPhotoError)
        upload(f, R.id.etSelfpurchaseOrder, "order.pdf", R.id.txtSelfpurchaseOrder)
        click(f, R.id.btnUploadDocument); confirm()
        // The last step leaves for the dashboard. follow fails unless the activity that was
        // started is DashboardActivity.
        AppHost.follow(act, DashboardActivity::class.java)

        // Submitting turns reg_status from the "0" that borrower() seeds into "1".
        assertEquals("1", rec.getString("reg_status"))
        assertEquals("electricity_bill", rec.getJSONObject("final").getString("doc_bor_house_verification_type"))
        assertEquals("Voter ID card", rec.getJSONObject("final").getString("currentAddressDocType"))
    }

    // ---- rules ----

    @Test
    fun withLocationOffTheGateAsksAgainUntilItIsOn() = locationGateAsksAgainUntilItIsOn<PersonalDetailFragment> { open(null) }

    @Test
    fun personalDetailsStopAtTheFirstMissingFieldAndATakenVoterIdIsShownUntilCorrected() {
        val f = fragment<PersonalDetailFragment>(open(null))
        click(f, R.id.btnSendOtp)
        // Sending the OTP on an empty form must show the gender error.
        assertEquals(View.VISIBLE, f.requireView().findViewById<View>(R.id.txtErrorGender).visibility)

        // Gives an existing borrower the voter id about to be typed, so the check reports it as
        // already taken.
        borrower(1).put("voter_id", "ABC1234567")
        val mobile = fillPersonalDetails(f.requireView(), voter = "ABC1234567")
        // The taken-id message appears from entering the id alone, before any button is pressed.
        AppHost.waitFor("the voter check") { text(f, R.id.txtErrorVoter) == "This Voter Id number is already registered with us." }
        click(f, R.id.btnSendOtp)
        // Pressing send OTP while the taken id is still there shows ERR_VOTER in place of that
        // message.
        assertEquals(ErrorsMsgs.ERR_VOTER, text(f, R.id.txtErrorVoter))

        // With a different voter id the same press goes through, and an OTP is issued for the
        // mobile filled in above.
        type(f, R.id.etVoter, "ABC7654321")
        click(f, R.id.btnSendOtp)
        AppHost.waitFor("the OTP") { CenterRoutes.otps[mobile] != null }
    }

    @Test
    fun loanAmountMustBeWithinTheLimitsAndBusinessNeedsItsEstablishmentYear() {
        // Seeded at stage 2 for the loan step.
        val rec = borrower(2)
        val f = fragment<LoanDetail>(open(rec))
        AppHost.waitFor("the loan lists") { spinner(f, R.id.etEmploymentTypeSpinner).count > 1 }
        // 70000 is refused as a loan amount, while 40000 below is accepted.
        type(f, R.id.etLoanAmount, "70000")
        click(f, R.id.btnLoanSubmit)
        assertEquals(ErrorsMsgs.ERR_INVALID_LOAN_AMT, text(f, R.id.txtErrorLoanAmt))

        type(f, R.id.etLoanAmount, "40000")
        select(f, R.id.etLoanTenureSpinner, 1); select(f, R.id.etLoanPurposeSpinner, 2); select(f, R.id.etEmploymentTypeSpinner, 2)
        // Business employment with a business type but no establishment year: submit must report
        // ERR_BUS_EST.
        select(f, R.id.etBusinessTypeSpinner, 2)
        click(f, R.id.btnLoanSubmit)
        assertEquals(ErrorsMsgs.ERR_BUS_EST, text(f, R.id.txtErrorBusinessEstYear))
        click(f, R.id.etBusinessEstYear)
        val years = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listView)
        // Item 50 of the year list dialog reads "2010", and the field shows it once tapped.
        shadowOf(years).performItemClick(50)
        assertEquals("2010", text(f, R.id.etBusinessEstYear))
        type(f, R.id.monthlyIncomeBorrower, "30000")
        click(f, R.id.btnLoanSubmit); confirm()
        fragment<BankDetail>(f.requireActivity() as CenterLoanSignUpActivity)
        // Business type index 2 is saved as em_self_profession "22", and the picked year as
        // emp_total_professional_exp.
        assertEquals(listOf("Business", "22", "2010"),
            listOf("emp_type", "em_self_profession", "emp_total_professional_exp").map { rec.getJSONObject("loan").getString(it) })
    }

    @Test
    fun resumingOpensTheRowsStageWithTheEarlierStepsTicked() {
        // Resuming a record at stage 3 opens the bank step.
        val rec = borrower(3)
        val act = open(rec)
        fragment<BankDetail>(act)
        // Headers are found by name, txtHeaderSerial1 to 5. Steps 1 to 3 are done, so their
        // numbers are blank, while steps 4 and 5 still show "4" and "5".
        assertEquals(listOf("", "", "", "4", "5"), (1..5).map { act.findViewById<TextView>(
            act.resources.getIdentifier("txtHeaderSerial$it", "id", act.packageName)).text.toString() })
        assertEquals(rec.getString("usr_id"), GetSetSharedPrefs(act).getString("BR_USR_ID"))
        // The session id stored in prefs must map, in the backend's sessions, to "BR:" plus this
        // borrower's id.
        assertEquals("BR:" + rec.getString("usr_id"), backend.sessions[GetSetSharedPrefs(act).getString("SESSION_ID_BR")])
    }

    // ---- helpers ----

    /** Starts the sign-up as CenterBorrowerList does (fab, rec null: stage 0, usr_id and loan_id "0"; row: its stage and ids). */
    private fun open(rec: JSONObject?): CenterLoanSignUpActivity {
        // Empties the loanId held in prefs, so every open starts from the same value.
        GetSetSharedPrefs(AppHost.app).putString("loanId", "")
        // The row's bloan_id is sent as the loan_id extra, and center 211 is sent either way.
        val intent = Intent(AppHost.app, CenterLoanSignUpActivity::class.java).putExtra("reg_stage", rec?.getInt("reg_stage") ?: 0)
            .putExtra("usr_id", rec?.getString("usr_id") ?: "0").putExtra("center_id", "211").putExtra("loan_id", rec?.getString("bloan_id") ?: "0")
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(CenterLoanSignUpActivity::class.java, intent).setup().get()
    }

    /** A center borrower of partner 15 who has reached the stage, with the documents earlier stages need. */
    private fun borrower(stage: Int): JSONObject {
        // serial is shared with fillPersonalDetails and never reset. For n = 1 the record gets
        // usr_id 40001, bloan_id 95001, mobile 9700010001 and Aadhaar 500000010001.
        val n = serial.incrementAndGet()
        val id = (40000 + n).toString()
        val files = JSONObject()
        // Seeds both Aadhaar sides under the same key form the residence test reads.
        for (doc in listOf("aadhar_card", "aadhar_card_1")) files.put("i2i_borrower_document_details||$doc", JSONObject().put("name", "$doc.pdf"))
        val rec = JSONObject().put("usr_id", id).put("cp_id", "15").put("bloan_id", (95000 + n).toString()).put("loanType", "center")
            .put("borrower_center_id", "211").put("usr_fname", "Rekha").put("usr_lname", "Jadhav").put("borrower_name", "Rekha Jadhav")
            .put("usr_mobile", "97000${(10000 + n)}").put("usr_phone", "97000${(10000 + n)}").put("usr_email", "")
            .put("usr_aadhar", "5000000${(10000 + n)}").put("reg_stage", stage).put("reg_status", "0").put("status", "In progress")
            .put("user_block", "0").put("files", files).put("loanDocs", JSONObject())
        // The record is stored before open so the backend can answer for this usr_id. The same
        // object is returned, so tests see the backend's later writes through it.
        backend.borrowers[id] = rec
        return rec
    }

    /**
     * Fills the personal form with values built from serial. For n = 3 the mobile is 9810010003
     * and the Aadhaar 600000010003.
     */
    private fun fillPersonalDetails(v: View, voter: String): String {
        val n = serial.incrementAndGet()
        val mobile = "98100${10000 + n}"
        v.findViewById<View>(R.id.linFemale).performClick()
        mapOf(R.id.etFirstName to "sunita", R.id.etLastName to "pawar", R.id.etAadhar to "6000000${10000 + n}",
            R.id.etFirstNameFather to "Ramesh", R.id.etLastNameFather to "Shinde", R.id.etVoter to voter, R.id.etMobile to mobile)
            .forEach { (id, s) -> AppHost.type(v.findViewById(id), s) }
        // (1990, 3, 12) is 12 April 1990, since months are zero-based.
        v.findViewById<View>(R.id.etDateOfBirth).performClick(); pickDate(1990, 3, 12)
        v.findViewById<View>(R.id.linUnmarried).performClick()
        settle()
        return mobile
    }

    companion object {
        /**
         * Kept in the companion so the count keeps rising across the new instance JUnit builds for
         * each test, and records from different tests never share a mobile or an id.
         */
        val serial = AtomicInteger()
    }
}
