/*
 * Runs a multi-step group loan sign-up screen whose current step number is kept in shared
 * preferences under "REG_STATE". Startup reads the user and loan ids from the intent, picks the
 * stage, paints the seven step headers and then checks the device's location settings. Only once
 * those settings are satisfied, directly or through the resolution dialog handled in
 * onActivityResult, does doMainSignUpWork run. At stage 0 it shows the personal details form;
 * otherwise it fetches a borrower token and parseUserTokenResponse jumps to the stored step. Each
 * show* method records its stage, ticks its header, empties the back stack and adds one step
 * fragment, so the back stack holds a single step.
 */
package com.prisaTra.cp.groupSignUp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.MyDialog
import com.prisaTra.cp.groupSignUp.fragments.AddFamilyMemberList
import com.prisaTra.cp.groupSignUp.fragments.BankAccountDetails
import com.prisaTra.cp.groupSignUp.fragments.FamilyMemberDetails
import com.prisaTra.cp.groupSignUp.fragments.GuarantorFragment
import com.prisaTra.cp.groupSignUp.fragments.LoanDetailFragment
import com.prisaTra.cp.groupSignUp.fragments.PersonalDetailFragment
import com.prisaTra.cp.groupSignUp.fragments.ResidenceFragment
import com.prisaTra.cp.groupSignUp.fragments.UploadDocuments
import com.prisaTra.cp.groupSignUp.model.GuarantorPrefData
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.InitFragment
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

import kotlinx.android.synthetic.main.activity_group_loan_sign_up.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * Implements the GoogleApiClient callback interfaces because enableGPSAutomatically registers this
 * activity as both listeners; the callbacks themselves do nothing.
 */
class GroupLoanSignUpActivity : AppCompatActivity(),
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Guarantor preference store created in init; several steps wipe its residence or bank fields
     * before showing their form.
     */
    var gurPref: GuarantorPrefData? = null
    /**
     * Assigned only in getUserTokenFromServer; parseUserTokenResponse and the request callbacks
     * dismiss it, so they must only run after that assignment.
     */
    private lateinit var mDialog: Dialog
    private lateinit var rsSymbol: String
    /**
     * Stage number read from "REG_STATE": 0 is the personal details form, 1 to 6 select the step
     * that parseUserTokenResponse resumes.
     */
    private var userRegStage = 0
    /**
     * True between onResume and onPause; clearAllBackStack pops only while this is true, because
     * popping after the fragment manager has saved its state throws IllegalStateException.
     */
    private var isActive: Boolean = true
    private var userId: String = ""
    private var loanId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_loan_sign_up)
        init()
    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        isActive = false
        super.onPause()
    }

    //sets up the toolbar, the registration stage and the step headers
    fun init() {
        Log.e("StrictPolicy", ">> init ")
        isActive = true
        gurPref = GuarantorPrefData(this)
        try {
            // Replaces the VM policy with one built from an empty builder, so no VM violations are
            // detected; any exception is only logged.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        } catch (e: java.lang.Exception) {
            Log.v("StrictPolicy", "" + e)
        }

        setSupportActionBar(toolbar)
        // Builds the toolbar title from HTML, giving each of its three pieces its own font color.
        val headerTitle = HtmlText.fromHtml(
            "<html><font color = '#fc5900'>acme</font>" +
                    "<font color = '#0B3551'>lend</font>" +
                    "<font color = '#00923f'>.example</font></html>"
        )
        toolbar.findViewById<MyTextViewSemiBold>(R.id.txtTitle).text = headerTitle

        // The non-null assertions are safe because setSupportActionBar has just installed the
        // toolbar as the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        rsSymbol = getString(R.string.rs)

        // Both extras are asserted non-null, so starting the activity without "usr_id" or
        // "loan_id" throws NullPointerException.
        userId = intent.getStringExtra("usr_id")!!
        loanId = intent.getStringExtra("loan_id")!!

        //condition for resetting the local data.
        if (GetSetSharedPrefs(this).getString("loanId").isNotEmpty()) {
            if (GetSetSharedPrefs(this).getString("loanId") != loanId)
                GetSetSharedPrefs(this).putString(
                    "REG_STATE",
                    intent.getIntExtra("reg_stage", 0).toString()
                )
        } else {
            GetSetSharedPrefs(this).putString(
                "REG_STATE",
                intent.getIntExtra("reg_stage", 0).toString()
            )
        }
        // toInt() throws NumberFormatException if REG_STATE is empty or not numeric; goToDashboard
        // stores an empty string there.
        userRegStage = GetSetSharedPrefs(this).getString("REG_STATE").toInt()

        try {
            // enableGPSAutomatically is called from onResourceReady, so the location check and the
            // sign-up flow start only after the orange circles are painted. If the Glide call
            // itself throws, the catch starts the check directly.
            Glide.with(this).load(R.drawable.ic_header_circle_orange)
                .into(object : SimpleTarget<GlideDrawable>() {
                    override fun onResourceReady(
                        resource: GlideDrawable,
                        glideAnimation: GlideAnimation<in GlideDrawable>
                    ) {
                        try {
                            imgHeader1.background = resource
                            imgHeader2.background = resource
                            imgHeader3.background = resource
                            imgHeader4.background = resource
                            imgHeader5.background = resource
                            imgHeader6.background = resource
                            imgHeader7.background = resource

                            enableGPSAutomatically()

                        } catch (e: Exception) {
                            Log.d("UI Error_", "No memory left\n$e")
                        }
                    }
                })
        } catch (e: Exception) {
            enableGPSAutomatically()
        }

        onClickListener()
    }

    /**
     * Step 1. Residence fields are wiped only when the stored loanId differs from this loan, so
     * data entered for another loan is not prefilled. The loan id reaches the fragment through its
     * arguments.
     */
    fun showResidenceDetail() {
        GetSetSharedPrefs(this).putString("REG_STATE", "1")

        //resetting data
        if (GetSetSharedPrefs(this).getString("loanId") != loanId) {
            gurPref?.settypeResidence("")
            gurPref?.setStayingSince("")
            gurPref?.setPinCodeParmanent("")
            gurPref?.setcityParmanent("")
            gurPref?.setstateParmanent("")
            gurPref?.setAddress1Parmanent("")
            gurPref?.setAddress2Parmanent("")
            gurPref?.setisChecked(false)
            gurPref?.setPinCodeCurrent("")
            gurPref?.setcityCurrent("")
            gurPref?.setstateCurrent("")
            gurPref?.setAddress1Current("")
            gurPref?.setAddress2Current("")
        }

        setHeaderOk(imgHeader1, txtHeaderSerial1)
        // Emptying the back stack before adding keeps one step entry, which onBackPressed relies
        // on to finish instead of popping to an empty screen.
        clearAllBackStack()
        val resObj = ResidenceFragment()

        val bundle = Bundle()
        bundle.putString("loan_id", loanId)
        resObj.arguments = bundle

        InitFragment(this, "add", "yes")
            .initFragment(resObj, supportFragmentManager)
    }

    /**
     * Acts only when allFieldsOk is true. It moves to stage 2 and clears the residence fields
     * unconditionally. It also blanks the stored "loanId", so the next launch's init takes its
     * else branch and reloads REG_STATE from the intent.
     */
    fun showLoanDetail(allFieldsOk: Boolean) {
        if (allFieldsOk) {
            GetSetSharedPrefs(this).putString("REG_STATE", "2")
            GetSetSharedPrefs(this).putString("loanId", "")

            //Clearing Residence Prefs Data
            gurPref?.settypeResidence("")
            gurPref?.setStayingSince("")
            gurPref?.setPinCodeParmanent("")
            gurPref?.setcityParmanent("")
            gurPref?.setstateParmanent("")
            gurPref?.setAddress1Parmanent("")
            gurPref?.setAddress2Parmanent("")
            gurPref?.setPinCodeCurrent("")
            gurPref?.setisChecked(false)
            gurPref?.setcityCurrent("")
            gurPref?.setstateCurrent("")
            gurPref?.setAddress1Current("")
            gurPref?.setAddress2Current("")

            setHeaderOk(imgHeader2, txtHeaderSerial2)
            clearAllBackStack()
            val loanObj = LoanDetailFragment()

            InitFragment(this, "add", "yes")
                .initFragment(loanObj, supportFragmentManager)
        }
    }

    /**
     * Picks the guarantor heading from a gender code: "M" shows the husband text and "W" the son
     * text. Any other value, including an empty one, leaves the heading unchanged.
     */
    fun isHusband(gender: String) {
        if (gender == "M") {
            guarantorDetail.setText(resources.getString(R.string.husband_details))
        } else if (gender == "W") {
            guarantorDetail.setText(resources.getString(R.string.son_details))
        }
    }

    fun showGuarantorDetailForm() {
        // Step 3. Unlike steps 1, 2, 5 and 6, no preference data is cleared here.
        GetSetSharedPrefs(this).putString("REG_STATE", "3")
        setHeaderOk(imgHeader3, txtHeaderSerial3)
        clearAllBackStack()
        val guarantorObj = GuarantorFragment()

        InitFragment(this, "add", "yes")
            .initFragment(guarantorObj, supportFragmentManager)
    }

    /**
     * Step 4. With fromResidence true the back stack is emptied and the form added. With false,
     * which is what the stage-4 resume in parseUserTokenResponse passes, it is added through
     * "replace" without clearing.
     */
    fun showFamilyMemberDetail(fromResidence: Boolean) {
        GetSetSharedPrefs(this).putString("REG_STATE", "4")
        setHeaderOk(imgHeader4, txtHeaderSerial4)

        if (fromResidence) {
            clearAllBackStack()
            InitFragment(this, "add", "yes")
                .initFragment(FamilyMemberDetails(), supportFragmentManager)
        } else {
            InitFragment(this, "replace", "yes")
                .initFragment(FamilyMemberDetails(), supportFragmentManager)
        }
    }

    /**
     * Shows the family member list with "nextPage" set to true. It leaves REG_STATE untouched and
     * ticks the same header as step 4.
     */
    fun showFamilyMemberDetailList() {
        setHeaderOk(imgHeader4, txtHeaderSerial4)
        clearAllBackStack()
        val familyListObj = AddFamilyMemberList()

        val bundle = Bundle()
        bundle.putBoolean("nextPage", true)
        familyListObj.arguments = bundle

        InitFragment(this, "add", "yes")
            .initFragment(familyListObj, supportFragmentManager)
    }

    /**
     * Step 5. All bank account fields are blanked so the bank form opens empty.
     */
    fun showBankDetail() {
        GetSetSharedPrefs(this).putString("REG_STATE", "5")
        //Clearing BankAccount Prefs Data

        gurPref?.setAccName("")
        gurPref?.setBankName("")
        gurPref?.setBranchName("")
        gurPref?.setIFSC("")
        gurPref?.setAccNum("")
        gurPref?.setCheque("")
        gurPref?.setStatement("")
        gurPref?.setHCheque("")

        setHeaderOk(imgHeader5, txtHeaderSerial5)
        clearAllBackStack()
        val bankObj = BankAccountDetails()

        InitFragment(this, "add", "yes")
            .initFragment(bankObj, supportFragmentManager)
    }

    /**
     * Step 6. The bank account fields are blanked again once the user moves past the bank step.
     */
    fun showUploadDocument() {
        GetSetSharedPrefs(this).putString("REG_STATE", "6")

        //Clearing BankAccount Prefs Data
        gurPref?.setAccName("")
        gurPref?.setBankName("")
        gurPref?.setBranchName("")
        gurPref?.setIFSC("")
        gurPref?.setAccNum("")
        gurPref?.setCheque("")
        gurPref?.setStatement("")
        gurPref?.setHCheque("")

        setHeaderOk(imgHeader6, txtHeaderSerial6)
        clearAllBackStack()
        val uploadDocuments = UploadDocuments()

        InitFragment(this, "add", "yes")
            .initFragment(uploadDocuments, supportFragmentManager)
    }

    /**
     * Ends the flow: REG_STATE is emptied and the last header ticked. After the dashboard starts,
     * finishAffinity closes this activity and those below it in the task.
     */
    fun goToDashboard() {
        GetSetSharedPrefs(this).putString("REG_STATE", "")

        setHeaderOk(imgHeader7, txtHeaderSerial7)
        clearAllBackStack()
        startActivity<DashboardActivity>()
        finishAffinity()
    }

    /**
     * Reads the entry count once and queues that many pops, so n entries give n pop requests. The
     * pops are asynchronous and queue ahead of the transaction that follows, and failures are only
     * logged.
     */
    private fun clearAllBackStack() {
        try {
            if (isActive) {
                val countBackStack = supportFragmentManager.backStackEntryCount
                for (i in 0 until countBackStack) {
                    supportFragmentManager.popBackStack()
                }
            }
        } catch (e: Exception) {
            Log.d("ExceptionClearAllBack", "$e")
        }
    }

    /**
     * Rereads REG_STATE rather than trusting the field, because init may have rewritten it. Stage
     * 0 shows the personal details form; any other stage sets the guarantor heading and goes to
     * the server for a token.
     */
    private fun doMainSignUpWork() {
        userRegStage = GetSetSharedPrefs(this).getString("REG_STATE").toInt()
        if (userRegStage == 0) {
            val perObj = PersonalDetailFragment()
            // Both branches pass group_id, center_id, usr_id, fromSmart and the comingFromGoogle
            // flag. Only the Google branch also passes the first name, last name and email from
            // the intent.
            if (intent.getBooleanExtra("comingFromGoogle", false)) {
                val bundle = Bundle()
                bundle.putBoolean(
                    "comingFromGoogle",
                    intent.getBooleanExtra("comingFromGoogle", false)
                )
                bundle.putString("firstName", intent.getStringExtra("fName"))
                bundle.putString("lastName", intent.getStringExtra("lName"))
                bundle.putString("email", intent.getStringExtra("email"))
                bundle.putString(
                    "group_id",
                    intent.getStringExtra("group_id")
                )
                bundle.putString(
                    "center_id",
                    intent.getStringExtra("center_id")
                )
                bundle.putString("usr_id", userId)
                bundle.putBoolean("fromSmart", true)
                perObj.arguments = bundle
            } else {
                val bundle = Bundle()
                bundle.putBoolean(
                    "comingFromGoogle",
                    intent.getBooleanExtra("comingFromGoogle", false)
                )
                bundle.putBoolean("fromSmart", true)
                bundle.putString(
                    "group_id",
                    intent.getStringExtra("group_id")
                )
                bundle.putString(
                    "center_id",
                    intent.getStringExtra("center_id")
                )
                bundle.putString("usr_id", userId)
                perObj.arguments = bundle
            }
            // Stage 0 adds the form under the tag "SignUpFragment" and, unlike the other steps,
            // does not clear the back stack first.
            InitFragment(this, "add", "yes", "SignUpFragment")
                .initFragment(perObj, supportFragmentManager)
        } else {
            isHusband(GetSetSharedPrefs(this).getString("updateMarriedStatus"))
            getUserTokenFromServer(userId)
        }

        try {
            Glide.with(this).load(R.drawable.bg).into(imgBg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offline, this returns before any dialog or fragment appears, so the screen stays without a
     * step. Otherwise it shows a progress dialog and sends a GET to the token URL with the user id
     * appended, using the client from GetCertifiedClient.
     */
    private fun getUserTokenFromServer(userId: String) {
        if (!ConnectionDetector.isConnectingToInternet(this))
            return

        val message = getString(R.string.app_name)
        mDialog = HttpCalls.getMyProgressDialog(this, message)

        AndroidNetworking.initialize(this)
        Log.d("URL", Urls.GET_BORROWER_TOKEN + userId)

        AndroidNetworking.get(Urls.GET_BORROWER_TOKEN + userId)
            .setOkHttpClient(GetCertifiedClient.getClient(this))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    try {
                        Log.d("TAG", response.toString())
                        // The parse runs first. "BR_USR_ID" is written only if the parse does not
                        // throw, and since parseUserTokenResponse catches its own exceptions, that
                        // is almost always.
                        parseUserTokenResponse(response)
                        GetSetSharedPrefs(this@GroupLoanSignUpActivity).putString(
                            "BR_USR_ID",
                            userId
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val toast = Toast.makeText(
                            this@GroupLoanSignUpActivity,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        mDialog.dismiss()
                    }
                }

                // The error body is still parsed as JSON, so a body carrying status true advances
                // the flow like a success. A body that is not JSON ends in a toast.
                override fun onError(anError: ANError) {
                    mDialog.dismiss()
                    Log.d("Errrr", anError.errorBody.toString())
                    try {
                        parseUserTokenResponse(JSONObject(anError.errorBody.toString()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            this@GroupLoanSignUpActivity,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Needs a boolean "status". Tokens are saved under CSRF_TOKEN_BR and SESSION_ID_BR unless the
     * stored loanId equals this loan, in which case the saved pair is kept. A missing key throws
     * JSONException, which only dismisses the dialog.
     */
    private fun parseUserTokenResponse(response: JSONObject) {
        try {
            if (response.getBoolean("status")) {
                //comparing id

                if (GetSetSharedPrefs(this).getString("loanId").isNotEmpty()) {
                    if (GetSetSharedPrefs(this).getString("loanId") != loanId) {
                        GetSetSharedPrefs(this).putString(
                            "CSRF_TOKEN_BR",
                            response.getString("csrf_token")
                        )
                        GetSetSharedPrefs(this)
                            .putString(
                                "SESSION_ID_BR",
                                response.getString("session_id")
                            )
                    }
                } else {
                    GetSetSharedPrefs(this)
                        .putString("CSRF_TOKEN_BR", response.getString("csrf_token"))
                    GetSetSharedPrefs(this)
                        .putString("SESSION_ID_BR", response.getString("session_id"))
                }
                // Every step up to the stored stage is ticked and that step is shown. Example:
                // stage 4 ticks headers 1 to 4 and calls showFamilyMemberDetail(false). A stage
                // outside 1 to 6 only dismisses the dialog.
                when (userRegStage) {
                    1 -> {
                        mDialog.dismiss()
                        showResidenceDetail()
                        setHeaderOk(imgHeader1, txtHeaderSerial1)
                    }
                    2 -> {
                        mDialog.dismiss()

                        setHeaderOk(imgHeader1, txtHeaderSerial1)
                        setHeaderOk(imgHeader2, txtHeaderSerial2)
                        // Going through showLoanDetail(true) on resume also blanks the stored
                        // loanId and the residence fields.
                        showLoanDetail(true)
                    }
                    3 -> {
                        mDialog.dismiss()
                        setHeaderOk(imgHeader1, txtHeaderSerial1)
                        setHeaderOk(imgHeader2, txtHeaderSerial2)
                        setHeaderOk(imgHeader3, txtHeaderSerial3)
                        showGuarantorDetailForm()
                    }
                    4 -> {
                        mDialog.dismiss()

                        setHeaderOk(imgHeader1, txtHeaderSerial1)
                        setHeaderOk(imgHeader2, txtHeaderSerial2)
                        setHeaderOk(imgHeader3, txtHeaderSerial3)
                        setHeaderOk(imgHeader4, txtHeaderSerial4)
                        showFamilyMemberDetail(false)
                    }
                    5 -> {
                        mDialog.dismiss()
                        setHeaderOk(imgHeader1, txtHeaderSerial1)
                        setHeaderOk(imgHeader2, txtHeaderSerial2)
                        setHeaderOk(imgHeader3, txtHeaderSerial3)
                        setHeaderOk(imgHeader4, txtHeaderSerial4)
                        setHeaderOk(imgHeader5, txtHeaderSerial5)
                        showBankDetail()
                    }
                    6 -> {
                        mDialog.dismiss()

                        setHeaderOk(imgHeader1, txtHeaderSerial1)
                        setHeaderOk(imgHeader2, txtHeaderSerial2)
                        setHeaderOk(imgHeader3, txtHeaderSerial3)
                        setHeaderOk(imgHeader4, txtHeaderSerial4)
                        setHeaderOk(imgHeader5, txtHeaderSerial5)
                        setHeaderOk(imgHeader6, txtHeaderSerial6)
                        showUploadDocument()
                    }
                    else -> mDialog.dismiss()
                }
            } else {
                mDialog.dismiss()
                Toast.makeText(
                    this,
                    "Some error occurred. Please try again later.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            mDialog.dismiss()
            e.printStackTrace()
        }
    }

    private fun onClickListener() {
        // The toolbar's up arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Marks a step as done. The tick bitmap and green circle load asynchronously through Glide,
     * while the serial number text is cleared at once.
     */
    private fun setHeaderOk(imgHeader: ImageView, txtHeader: TextView) {
        val activity: FragmentActivity = this
        Glide.with(activity).load(R.drawable.ic_header_tick).asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    glideAnimation: GlideAnimation<in Bitmap>
                ) {
                    imgHeader.setImageBitmap(resource)
                }
            })
        Glide.with(activity).load(R.drawable.ic_header_circle_green)
            .into(object : SimpleTarget<GlideDrawable>() {
                override fun onResourceReady(
                    resource: GlideDrawable,
                    glideAnimation: GlideAnimation<in GlideDrawable>
                ) {
                    imgHeader.background = resource
                }
            })
        txtHeader.text = ""
    }

    override fun onBackPressed() {
        // With at most one back stack entry the activity finishes instead of popping, since each
        // step keeps just one entry.
        if (supportFragmentManager.backStackEntryCount <= 1)
            finish()
        else
            super.onBackPressed()
    }

    /**
     * Asks for high-accuracy location settings, with setAlwaysShow(true) so the prompt offers no
     * "never" choice. The API client is disconnected once the check completes. Success starts the
     * sign-up flow. A resolvable failure opens the system dialog with request code 1000, and other
     * failures run nothing further.
     */
    fun enableGPSAutomatically() {
        var mGoogleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).build()
        mGoogleApiClient.connect()
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // The interval and fastest interval are in milliseconds: 30 s and 5 s.
        mLocationRequest.interval = (30 * 1000).toLong()
        mLocationRequest.fastestInterval = (5 * 1000).toLong()
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.getSettingsClient(this)
            .checkLocationSettings(builder.build())

        result.addOnCompleteListener { mGoogleApiClient.disconnect() }

        result.addOnSuccessListener(OnSuccessListener {
            doMainSignUpWork()
        })

        result.addOnFailureListener(OnFailureListener {
            if (it is ResolvableApiException) {
                //Handle result in onActivityResult()
                try {
                    it.startResolutionForResult(this, 1000)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Request code 1000 matches startResolutionForResult. OK starts the sign-up flow. Cancel shows
     * the GPS error dialog, whose button runs the settings check again, so the flow waits until
     * location is enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                doMainSignUpWork()
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                val dialog = MyDialog(this).getMyDialog(R.layout.dialog_error)
                dialog.findViewById<MyTextViewRegular>(R.id.txtErrorMsg).text =
                    ErrorsMsgs.ERR_GPS
                dialog.show()
                dialog.findViewById<MyButtonSemiBold>(R.id.btnOk).setOnClickListener {
                    dialog.dismiss()
                    enableGPSAutomatically()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The stage is saved as a string and converted back on restore. doMainSignUpWork still
        // rereads it from preferences.
        outState.putString("reg_stage", userRegStage.toString())
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey("reg_stage")) {
            userRegStage = savedInstanceState.getString("reg_stage")!!.toInt()
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * These no-op callbacks exist only to satisfy the GoogleApiClient interfaces; connection
     * status is never used.
     */
    override fun onConnected(p0: Bundle?) {
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    override fun onConnectionSuspended(p0: Int) {
    }
}
