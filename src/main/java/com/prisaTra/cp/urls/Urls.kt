/*
 * Holds every network endpoint the app calls as a fixed string, built once when the object is
 * first used. The init block first picks three base roots, then joins each endpoint path onto one
 * of them. All later values are fixed from that point on. Many strings end in ? or & so that query
 * pairs can be appended straight after them. Two helpers read the borrower's stored session id and
 * CSRF token from shared preferences. Neither helper depends on the URL fields.
 */
package com.prisaTra.cp.urls

import android.content.Context
import com.prisaTra.cp.utils.Constants
import com.prisaTra.cp.utils.GetSetSharedPrefs

object Urls {
    /**
     * These vals have no initializers. Kotlin requires each to be assigned exactly once in the
     * init block below, so a newly declared endpoint must also get a line there.
     */
    val BASE_URL: String
    val BASE_URL_DATA_SEND: String
    val BASE_URL_CIBIL: String
    val UPLOAD_BORROWER_CHEQUE: String
    val SEND_EDUCATION_AND_EMPLOYMENT_DETAILS: String
    val GET_BORROWER_LIST: String
    val GET_GROUP_BORROWER_LIST: String
    val GET_BORROWER_TOKEN: String
    val VERIFY_CP_ID: String
    val PARAM_SESSION_ID: String
    val PARAM_CSRF_TOKEN: String
    val CHECK_AADHAR: String
    val CHECK_PAN: String
    val CHECK_EMAIL: String
    val CHECK_PHONE: String
    val CHECK_VOTER: String
    val GENERATE_OTP: String
    val VERIFY_MOBILE_OTP: String
    val VERIFY_EMAIL_OTP: String
    val SIGN_UP: String
    val ANALYTICS_API_FOR_GMAIL: String
    val NOTIFY_SIGN_UP: String
    val LOGIN: String
    val VIEW_LOAN_PURPOSE: String
    val PIN_CODE_SEARCH: String
    val COMPANY_SEARCH: String
    val CHECK_LOAN_ELIGIBILITY: String
    val VIEW_LOAN_ELIGIBILITY_DETAILS: String
    val PAYMENT_SUCCESS: String
    val VIEW_USER_DETAILS_PERSONAL_FORM_3: String
    val SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3: String
    val VIEW_EMPLOYMENT_DETAILS_FORM_4: String
    val SUBMIT_EMPLOYMENT_DETAILS_FORM_4: String
    val HIGH_DEGREE_SEARCH_FORM_5: String
    val COLLEGE_SEARCH_FORM_5: String
    val SPECIALIZATION_SEARCH_FORM_5: String
    val SUBMIT_EDUCATIONAL_DETAILS_FORM_5: String
    val VIEW_EDUCATIONAL_DETAILS_FORM_5: String
    val VIEW_PAN_AADHAR_VERIFY_STATUS: String
    val UPLOAD_FILE_FORM_6: String
    val SUBMIT_FORM_6: String
    val CHECK_ALREADY_UPLOADED_DOC: String
    val CHECK_LATEST_APP_VERSION: String
    val LOGIN_WITH_PIN: String
    val GET_BRANCH_BANK_NAME: String

    val GET_CENTER_DETAILS: String
    val GET_GROUP_DETAILS: String
    val ADD_GROUP_LOAN_DETAILS: String
    val BORROWER_GENERATE_OTP: String
    val BORROWER_REGISTRATION: String
    val GET_LOAN_DETAILS: String
    val BORROWER_HUSBAND_GENERATE_OTP: String
    val BORROWER_HUSBAND_REGISTRATION: String
    val RESIDENCE_DETAIL_SUBMIT: String
    val BANK_ACCOUNT_DETAIL: String
    val FAMILY_DETAIL: String
    val GET_LOAN: String
    val GET_CENTER_GROUP_LOAN: String
    val GET_BORROWER_DETAILS: String
    val GET_RESIDENCE_DETAILS: String
    val GET_CIBIL_SCORE: String

    // Param
    const val NEXT: String = "next=1"

    // Setting: the JVM property "cp.backend" (e.g. http://127.0.0.1:8080) points the bases and
    // the analytics and IFSC services at that host. Unset, the live URLs below stay.
    private val BACKEND: String? = System.getProperty("cp.backend")

    // Live Server
    init {
        // BACKEND is read here, so its declaration must stay above this init block, because object
        // initializers run in textual order. With cp.backend set to H, BASE_URL becomes H/api/v1/
        // and LOGIN becomes H/api/v1/cpLogin.
        BASE_URL = if (BACKEND == null) "https://api.loanhub.example/api/v1/" else "$BACKEND/api/v1/"
        // The live data service listens on port 4000. With a backend set, this base and
        // BASE_URL_CIBIL both become H/, so their paths share one root.
        BASE_URL_DATA_SEND = if (BACKEND == null) "https://api.loanhub.example:4000/" else "$BACKEND/"
        BASE_URL_CIBIL = if (BACKEND == null) "https://loanhub.example/" else "$BACKEND/"


        UPLOAD_BORROWER_CHEQUE = "${BASE_URL}uploadLoanDoc"

        // Here next=0 is built into the string, while the NEXT constant holds next=1. The trailing
        // & lets further key=value pairs follow directly.
        SEND_EDUCATION_AND_EMPLOYMENT_DETAILS = "${BASE_URL}combineEducationEmployment/?next=0&"

        GET_BORROWER_LIST = "${BASE_URL}cpBorrowersList/";
        GET_GROUP_BORROWER_LIST = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/getgrouploans"
        GET_BORROWER_TOKEN = "${BASE_URL}borrowerSessionCSRF/"
        VERIFY_CP_ID = "${BASE_URL_DATA_SEND}channelPartner/verification/"


        // These two are parameter names rather than URLs, so they stay the same whichever backend
        // is chosen.
        PARAM_SESSION_ID = "session_id"
        PARAM_CSRF_TOKEN = "csrf_token"

        CHECK_AADHAR = "${BASE_URL}checkAadhar/"
        CHECK_PAN = "${BASE_URL}checkPan/"
        CHECK_EMAIL = "${BASE_URL}checkEmail/"
        CHECK_PHONE = "${BASE_URL}checkPhoneNumber/"
        CHECK_VOTER = "${BASE_URL}checkVoterId/"
        GENERATE_OTP = "${BASE_URL}borrowerRegistration/basic/?institution=false"
        VERIFY_MOBILE_OTP = "${BASE_URL}checkMobileOTP/"
        VERIFY_EMAIL_OTP = "${BASE_URL}checkEmailOTP/"
        SIGN_UP = "${BASE_URL}borrowerRegistration/submitBasic"
        // The parentheses make the path and token suffix apply to either host. With H set, the
        // result is H/analytics/api/HR/createUserAccounts/?token= followed by Constants.TOKEN. The
        // token is interpolated once, at init time.
        ANALYTICS_API_FOR_GMAIL = (BACKEND?.plus("/analytics") ?: "https://analytics.loanhub.example") + "/api/HR/createUserAccounts/?token=${Constants.TOKEN}"
        NOTIFY_SIGN_UP = "${BASE_URL}notifications/?"
        LOGIN = "${BASE_URL}cpLogin"
        VIEW_LOAN_PURPOSE = "${BASE_URL}loanPurpose"
        PIN_CODE_SEARCH = "${BASE_URL}pincodeSearch/"
        COMPANY_SEARCH = "${BASE_URL}companySearch/"
        CHECK_LOAN_ELIGIBILITY = "${BASE_URL}checkEligibility/?"
        VIEW_LOAN_ELIGIBILITY_DETAILS = "${BASE_URL}retriveDetails/eligibility/?"
        PAYMENT_SUCCESS = "${BASE_URL}makeBorrowerPayment/?"


        VIEW_USER_DETAILS_PERSONAL_FORM_3 = "${BASE_URL}retriveDetails/personal/?"
        SUBMIT_USER_DETAILS_PERSONAL_LOAN_FORM_3 = "${BASE_URL}borrowerRegistration/userDetails/?next=0&"
        VIEW_EMPLOYMENT_DETAILS_FORM_4 = "${BASE_URL}retriveDetails/employement/?"
        SUBMIT_EMPLOYMENT_DETAILS_FORM_4 = "${BASE_URL}borrowerRegistration/employementDetails/?next=0&"
        HIGH_DEGREE_SEARCH_FORM_5 = "${BASE_URL}degreeSearch/"
        COLLEGE_SEARCH_FORM_5 = "${BASE_URL}collegeSearch/"
        SPECIALIZATION_SEARCH_FORM_5 = "${BASE_URL}specializationSearch/"
        SUBMIT_EDUCATIONAL_DETAILS_FORM_5 = "${BASE_URL}borrowerRegistration/educationalDetails/?next=0&"
        VIEW_EDUCATIONAL_DETAILS_FORM_5 = "${BASE_URL}retriveDetails/educational/?"
        VIEW_PAN_AADHAR_VERIFY_STATUS = "${BASE_URL}retriveDetails/regulatory/?"
        UPLOAD_FILE_FORM_6 = "${BASE_URL}saveFile/?"
        SUBMIT_FORM_6 = "${BASE_URL}borrowerRegistration/finalSubmit/?"
        CHECK_ALREADY_UPLOADED_DOC = "${BASE_URL}retriveFile/?"
        CHECK_LATEST_APP_VERSION = "${BASE_URL_DATA_SEND}app/versions"
        LOGIN_WITH_PIN = "${BASE_URL}mobile/loginusingpin?flag=borrower"
        // This is the only endpoint not built from one of the three bases. Without a backend it
        // uses the public Razorpay IFSC service, and with H it becomes H/ifsc/.
        GET_BRANCH_BANK_NAME = BACKEND?.plus("/ifsc/") ?: "https://ifsc.razorpay.com/"


        // Borrower Registration

        GET_CENTER_DETAILS = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/centers?"
        // This block and the rest below it, except the CIBIL URL, all sit on the data-send base
        // under borrower/swarnimsanchay.
        GET_GROUP_DETAILS = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/groups/"
        ADD_GROUP_LOAN_DETAILS = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/loandetails?next=1&"
        BORROWER_GENERATE_OTP = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/borrowerRegistration/basic"
        BORROWER_REGISTRATION = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/borrowerRegistration/submitBasic"


        GET_LOAN_DETAILS = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/getconfigration?"
        // Both husband endpoints carry next=1, the same pair as the NEXT constant, already in the
        // query string.
        BORROWER_HUSBAND_GENERATE_OTP = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/userdetails/basic?next=1&"
        BORROWER_HUSBAND_REGISTRATION = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/userdetails/submitBasic?next=1&"
        RESIDENCE_DETAIL_SUBMIT = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/residencedetails?"
        BANK_ACCOUNT_DETAIL = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/bankdetails?"
        FAMILY_DETAIL = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/addreferences?next=1&"

        // GET_LOAN and GET_CENTER_GROUP_LOAN hold the identical string. Both end in a slash,
        // leaving room for a path segment to be appended.
        GET_LOAN = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/"

        GET_CENTER_GROUP_LOAN = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/"

        GET_BORROWER_DETAILS = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/user/"

        GET_RESIDENCE_DETAILS = "${BASE_URL_DATA_SEND}borrower/swarnimsanchay/groups/address/"


        // This is the only endpoint on the CIBIL base. It ends with loan_id/, so an id is joined
        // onto it as a path segment.
        GET_CIBIL_SCORE = "${BASE_URL_CIBIL}loanhubv2/api/crifdata/loan_id/"


    }


    /**
     * A fresh GetSetSharedPrefs is built on each call and returns whatever is stored under
     * CSRF_TOKEN_BR. The key must match the one the value was written under.
     */
    fun getCsrfTokenOfBorrower(context: Context): String {
        return GetSetSharedPrefs(context).getString("CSRF_TOKEN_BR")

    }

    /**
     * This works the same way as the CSRF helper, but reads the key SESSION_ID_BR.
     */
    fun getSessionIdOfBorrower(context: Context): String {
        return GetSetSharedPrefs(context).getString("SESSION_ID_BR")
    }

}
