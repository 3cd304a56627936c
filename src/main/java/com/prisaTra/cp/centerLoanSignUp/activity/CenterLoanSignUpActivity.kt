/*
 * Runs a borrower loan sign-up wizard. Each step is a fragment: personal details, residence, loan,
 * bank and document upload, with a row of five numbered header markers showing progress. The
 * current step number is kept in the shared-preference key REG_STATE, so a relaunch for the same
 * loan resumes where it stopped. Control flows in this order: init seeds REG_STATE from the intent
 * and loads the header artwork. When that artwork is ready, it checks the location settings. Once
 * location is on, doMainSignUpWork either shows the personal-details fragment (stage 0) or fetches
 * a session token and routes to the saved stage. The public show* methods each record their stage,
 * clear the back stack, tick the earlier headers and add their fragment.
 */
package com.prisaTra.cp.centerLoanSignUp.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.prisaTra.cp.R
import com.prisaTra.cp.activity.DashboardActivity
import com.prisaTra.cp.centerLoanSignUp.fragment.BankDetail
import com.prisaTra.cp.centerLoanSignUp.fragment.LoanDetail
import com.prisaTra.cp.centerLoanSignUp.fragment.PersonalDetailFragment
import com.prisaTra.cp.centerLoanSignUp.fragment.ResidentDetail
import com.prisaTra.cp.centerLoanSignUp.fragment.UploadDocument
import com.prisaTra.cp.customViews.MyButtonSemiBold
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.MyDialog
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

import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * Registers itself as the GoogleApiClient connection and failure callback. Those callbacks are
 * empty, so progress depends only on the location-settings task.
 */
class CenterLoanSignUpActivity : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Shared draft store for the wizard's form fields. The show* methods blank the residence or
     * bank parts of it, so a step starts empty where required.
     */
    var gurPref: GuarantorPrefData? = null
    /**
     * Stage number taken from REG_STATE. parseUserTokenResponse routes the values 1, 2, 3 and 6;
     * doMainSignUpWork treats 0 as the personal-details step.
     */
    private var userRegStage: Int = 0
    /**
     * Assigned only in getUserTokenFromServer. The token callbacks and parseUserTokenResponse
     * dismiss it, so it must be set before any of them run.
     */
    private lateinit var mDialog: Dialog
    private lateinit var rsSymbol: String
    /**
     * True between onResume and onPause. clearAllBackStack pops fragments only while this is true.
     */
    private var isActive: Boolean = true
    private var userId = ""
    /**
     * Compared with the saved "loanId" preference to tell whether stored drafts, tokens and stage
     * belong to this loan or to another one.
     */
    private var loanId = ""
    private var centerId = ""
    private var mGoogleApiClient: GoogleApiClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_center_loan_sign_up)
        init()

    }

    override fun onResume() {
        super.onResume()
        // Re-enables back-stack clearing once the activity is in the foreground again.
        isActive = true
    }

    override fun onPause() {
        // Set before super.onPause so that later step switches stop touching the fragment manager.
        isActive = false
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the client built by enableGPSAutomatically, if one was created.
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }

    //Residence detail
    fun showResidenceDetail() {

        // Marks residence as the current step, so a later launch for the same loan resumes here
        // (see init).
        GetSetSharedPrefs(this).putString("REG_STATE", "1")

        val residenceFragment: ResidentDetail

        val savedLoanId = GetSetSharedPrefs(this).getString("loanId")

        clearAllBackStack()

        val imgView = findViewById<ImageView>(R.id.imgHeader1)

        val txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

        setHeaderOk(imgView, txtHeader1)

        residenceFragment = ResidentDetail()
        // Residence drafts are wiped only when the saved loan differs. For example, saved "L1"
        // with current "L2" clears them, while "L2" with "L2" keeps the user's earlier input.
        if (savedLoanId != loanId) {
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
        }

        val bundle = Bundle()
        // The fragment receives this activity's loan id under "loan_id".
        bundle.putString("loan_id", loanId)
        residenceFragment.arguments = bundle

        val fragmentInit = InitFragment(this, "add", "yes")
        fragmentInit.initFragment(residenceFragment, supportFragmentManager)
    }

    //loan detail
    fun showLoanDetail() {

        val loanFragment: LoanDetail
        // Stage 2 also blanks the saved "loanId". With it empty, the next init always takes the
        // stage from the intent, and parseUserTokenResponse always stores fresh tokens.
        GetSetSharedPrefs(this).putString("REG_STATE", "2")
        GetSetSharedPrefs(this).putString("loanId", "")
        // Residence drafts are cleared here unconditionally, unlike in showResidenceDetail, which
        // keeps them for the same loan.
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

        clearAllBackStack()

        var imgView = findViewById<ImageView>(R.id.imgHeader1)

        var txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

        setHeaderOk(imgView, txtHeader1)

        // Ticks header 2 as well, since the personal and residence steps both come before loan
        // details.
        imgView = findViewById(R.id.imgHeader2)

        txtHeader1 = findViewById(R.id.txtHeaderSerial2)

        setHeaderOk(imgView, txtHeader1)

        val fragmentInit = InitFragment(this, "add", "yes")
        loanFragment = LoanDetail()
        fragmentInit.initFragment(loanFragment, supportFragmentManager)
    }

    //bank detail
    fun showBankDetailDetail() {
        // Bank drafts are blanked every time this step opens, whatever the loan id.
        GetSetSharedPrefs(this).putString("REG_STATE", "3")
        gurPref?.setAccName("")
        gurPref?.setBankName("")
        gurPref?.setBranchName("")
        gurPref?.setIFSC("")
        gurPref?.setAccNum("")
        gurPref?.setCheque("")
        gurPref?.setStatement("")
        gurPref?.setHCheque("")

        clearAllBackStack()

        var imgView = findViewById<ImageView>(R.id.imgHeader1)

        var txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

        setHeaderOk(imgView, txtHeader1)

        imgView = findViewById(R.id.imgHeader2)

        txtHeader1 = findViewById(R.id.txtHeaderSerial2)

        setHeaderOk(imgView, txtHeader1)

        // The third header is ticked as well, so headers 1 to 3 show as done before the bank step.
        imgView = findViewById(R.id.imgHeader3)

        txtHeader1 = findViewById(R.id.txtHeaderSerial3)

        setHeaderOk(imgView, txtHeader1)

        val fragmentInit = InitFragment(this, "add", "yes")
        val bankFragment = BankDetail()
        fragmentInit.initFragment(bankFragment, supportFragmentManager)

    }

    fun showUploadBorrowerDetail() {
        // Upload is stored as stage 6; no method here writes 4 or 5. Headers 1 to 4 are ticked
        // before it.
        GetSetSharedPrefs(this).putString("REG_STATE", "6")

        clearAllBackStack()

        var imgView = findViewById<ImageView>(R.id.imgHeader1)

        var txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

        setHeaderOk(imgView, txtHeader1)

        imgView = findViewById(R.id.imgHeader2)

        txtHeader1 = findViewById(R.id.txtHeaderSerial2)

        setHeaderOk(imgView, txtHeader1)

        imgView = findViewById(R.id.imgHeader3)

        txtHeader1 = findViewById(R.id.txtHeaderSerial3)

        setHeaderOk(imgView, txtHeader1)

        imgView = findViewById(R.id.imgHeader4)

        txtHeader1 = findViewById(R.id.txtHeaderSerial4)

        setHeaderOk(imgView, txtHeader1)

        val fragmentInit = InitFragment(this, "add", "yes")
        val uploadFragment = UploadDocument()
        fragmentInit.initFragment(uploadFragment, supportFragmentManager)

    }

    /**
     * Called once from onCreate. It sets up state, the toolbar and headers, then starts the
     * location check that drives the rest of the flow.
     */
    fun init() {

        Log.e("StrictPolicy", ">> init ")
        isActive = true
        gurPref = GuarantorPrefData(this)
        try {
            // Installs a VM policy built with no detections enabled, replacing whatever VM policy
            // was active. Any failure is only logged.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        } catch (e: Exception) {
            Log.v("StrictPolicy", "" + e)

        }

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)

        // The !! operator throws if "loan_id", "center_id" or "usr_id" is missing, so the
        // launching intent must supply all three as strings.
        loanId = intent.getStringExtra("loan_id")!!
        centerId = intent.getStringExtra("center_id")!!
        userId = intent.getStringExtra("usr_id")!!

        // Resume rule: the stored stage is kept only when the saved loan id is non-empty and
        // equals this loan. Otherwise the int extra "reg_stage" (default 0) replaces it. Example:
        // saved "L7" with intent loan "L7" and REG_STATE "3" stays "3". Intent loan "L8" with
        // reg_stage 1 gives "1".
        val savedLoanId = GetSetSharedPrefs(this).getString("loanId")
        if (savedLoanId.isNotEmpty()) {
            if (savedLoanId != loanId)
                GetSetSharedPrefs(this).putString(
                    "REG_STATE",
                    intent.getIntExtra(
                        "reg_stage",
                        0
                    ).toString()
                )
        } else GetSetSharedPrefs(this).putString(
            "REG_STATE",
            intent.getIntExtra(
                "reg_stage",
                0
            ).toString()
        )

        // REG_STATE was written above whenever the saved loan was empty or different. toInt()
        // throws on any value that is not a number.
        userRegStage = GetSetSharedPrefs(this).getString("REG_STATE").toInt()

        val sourceString = "<html><font color = '#fc5900'>sample</font><font color = '#0B3551'>lender</font><font color = '#00923f'>.example</font></html>"
        // The title is built from inline HTML so that the parts of the name can each have their
        // own colour.
        val title = HtmlText.fromHtml(sourceString)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val tvToolbar = toolbar.findViewById<View>(R.id.txtTitle) as MyTextViewSemiBold
        tvToolbar.text = title

        // The !! is safe here only because setSupportActionBar was given the toolbar above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        rsSymbol = this.getString(R.string.rs)


        // The location check, and therefore the whole sign-up flow, starts only once this header
        // drawable has loaded. If Glide throws synchronously, the catch below starts it directly.
        // An exception while setting the backgrounds skips it.
        try {
            Glide.with(this@CenterLoanSignUpActivity)
                .load(R.drawable.ic_header_circle_orange)
                .into(object : SimpleTarget<GlideDrawable>() {
                    override fun onResourceReady(
                        resource: GlideDrawable,
                        glideAnimation: GlideAnimation<in GlideDrawable>
                    ) {
                        try {
                            findViewById<ImageView>(R.id.imgHeader1).setBackgroundDrawable(resource)

                            findViewById<ImageView>(R.id.imgHeader2).setBackgroundDrawable(resource)

                            findViewById<ImageView>(R.id.imgHeader3).setBackgroundDrawable(resource)

                            findViewById<ImageView>(R.id.imgHeader4).setBackgroundDrawable(resource)

                            findViewById<ImageView>(R.id.imgHeader5).setBackgroundDrawable(resource)
                            enableGPSAutomatically()
                        } catch (t: Exception) {
                            Log.d("UI Error_", "No memory left\n$t")
                        }

                    }
                })
        } catch (e: Exception) {
            enableGPSAutomatically()
        }


        // Wires the toolbar's up arrow to the same back handling as the system back key.
        onClickListener()
    }

    /**
     * Each popBackStack call queues one pop, so a stack of 3 entries gets 3 queued pops. Nothing
     * is popped after onPause, which avoids fragment transactions once state may have been saved.
     */
    private fun clearAllBackStack() {
        try {
            if (isActive) {
                val manager = supportFragmentManager
                if (manager != null) {
                    val count = manager.backStackEntryCount
                    for (i in 0 until count) {
                        manager.popBackStack()
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("ExceptionClearAllBack", "" + e)

        }
    }

    private fun onClickListener() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Marks one header as done. The tick bitmap becomes the image, the green circle becomes the
     * background, and the serial number text is cleared. Both loads are asynchronous, so the text
     * changes before the images appear.
     */
    private fun setHeaderOk(imgHeader: ImageView, txtHeader: TextView) {
        val mActivity=this
        Glide.with(mActivity)
            .load(R.drawable.ic_header_tick)
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    glideAnimation: GlideAnimation<in Bitmap>
                ) {
                    imgHeader.setImageBitmap(resource)
                }
            })
        Glide.with(mActivity)
            .load(R.drawable.ic_header_circle_green)
            .into(object : SimpleTarget<GlideDrawable>() {
                override fun onResourceReady(
                    resource: GlideDrawable,
                    glideAnimation: GlideAnimation<in GlideDrawable>
                ) {
                    imgHeader.setBackgroundDrawable(resource)
                }
            })
        txtHeader.text = ""
    }

    /**
     * With 0 or 1 entries the activity finishes instead of popping to an empty container. For
     * example, one step fragment means back closes the wizard, while two means the top one is
     * popped.
     */
    override fun onBackPressed() {
        val manager = supportFragmentManager
        if (manager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Chooses the first screen once location is enabled: stage 0 shows personal details locally,
     * and any other stage needs a server token first.
     */
    private fun doMainSignUpWork() {

        //Get user status from shared preference

        userRegStage = GetSetSharedPrefs(this).getString("REG_STATE").toInt()
        // The stage is re-read from preferences, so any value restored from the saved instance
        // state is overridden here.
        if (userRegStage == 0) {

            val userSignUp=PersonalDetailFragment()
            // Sign-ups coming from Google also pass the first name, last name and email extras so
            // the form can be prefilled. Both branches set "fromSmart" and pass "center_id".
            if(intent.getBooleanExtra("comingFromGoogle", false)){
                val bundle=Bundle()
                bundle.putBoolean("comingFromGoogle", intent.getBooleanExtra("comingFromGoogle",false))
                bundle.putString("firstName", intent.getStringExtra("fName"))
                bundle.putString("lastName", intent.getStringExtra("lName"))
                bundle.putString("email", intent.getStringExtra("email"))
                bundle.putString("center_id", intent.getStringExtra("center_id"))
                bundle.putBoolean("fromSmart", true)
                userSignUp.arguments=bundle
            }else {
                val bundle=Bundle()
                bundle.putBoolean("comingFromGoogle", intent.getBooleanExtra("comingFromGoogle", false))
                bundle.putBoolean("fromSmart", true)
                bundle.putString("center_id", intent.getStringExtra("center_id"))
                userSignUp.arguments=bundle

            }

            // The tag "SignUpFragment" is given only to this step's fragment.
            val userSignUpFragInit=InitFragment(this,"add","yes", "SignUpFragment")
            userSignUpFragInit.initFragment(userSignUp,supportFragmentManager)
        } else {
            getUserTokenFromServer(userId)
        }
        // A failure to load the background image is printed and does not stop the sign-up.
        try {
            Glide.with(this)
                .load(R.drawable.bg)
                .into(findViewById<ImageView>(R.id.imgBg))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Final step. It clears the stored stage, ticks header 5, then starts the dashboard.
     * finishAffinity closes this activity and those below it in the task, so back does not return
     * to the wizard.
     */
    fun goToDashboard() {
        GetSetSharedPrefs(this).putString("REG_STATE", "")

        val imgView = findViewById<ImageView>(R.id.imgHeader5)
        val txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial5)
        setHeaderOk(imgView, txtHeader1)
        clearAllBackStack()
        startActivity<DashboardActivity>()
        finishAffinity()

    }

    private fun enableGPSAutomatically() {
        // This can run again from the GPS error dialog, so any previous client is disconnected
        // before a new one is built.
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API).addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).build()
        mGoogleApiClient?.connect()

        // The request, high accuracy with a 30 s interval and 5 s fastest, is used only to check
        // the settings here; no location updates are requested.
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        mLocationRequest.interval = (30 * 1000).toLong()
        mLocationRequest.fastestInterval = (5 * 1000).toLong()
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        // setAlwaysShow(true) asks for the enable-location dialog to be shown, not skipped.
        builder.setAlwaysShow(true)
        val task = LocationServices.getSettingsClient(this).checkLocationSettings(
            builder.build()
        )
        // Settings already satisfied: the wizard continues at once.
        task.addOnSuccessListener { locationSettingsResponse ->
            // All location settings are satisfied.
            doMainSignUpWork()
        }

        // A failure that is not resolvable, or a resolution that cannot be sent, leaves the flow
        // stopped with no screen shown.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    // Request code 1000 must match the branch in onActivityResult, or the user's
                    // answer to the dialog is never acted on.
                    e.startResolutionForResult(this@CenterLoanSignUpActivity,
                        1000
                    )

                } catch (sendEx: IntentSender.SendIntentException) {
                    sendEx.printStackTrace()
                }

            }
        }
    }

    /**
     * Handles only request code 1000 from the location dialog. Acceptance continues the wizard;
     * cancellation shows an error dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                if (resultCode == Activity.RESULT_OK) {
                    doMainSignUpWork()
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    val myDialog = MyDialog(this)
                    val dialog = myDialog.getMyDialog(R.layout.dialog_error)
                    val errorMsg = dialog.findViewById<MyTextViewRegular>(R.id.txtErrorMsg)
                    errorMsg.text = ErrorsMsgs.ERR_GPS
                    dialog.show()
                    val btnOk = dialog.findViewById<MyButtonSemiBold>(R.id.btnOk)
                    btnOk.setOnClickListener {
                        dialog.dismiss()
                        // Pressing OK repeats the settings check, so the user is asked again until
                        // location is enabled.
                        enableGPSAutomatically()
                    }
                }
            }
        }
    }

    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Stored as a string and parsed back in onRestoreInstanceState.
        outState.putString("reg_stage", userRegStage.toString())
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey("reg_stage")) {
            // The !! and toInt() rely on onSaveInstanceState having written a numeric string under
            // "reg_stage".
            userRegStage =
                savedInstanceState.getString("reg_stage")!!.toInt()

        }
        super.onRestoreInstanceState(savedInstanceState)

    }

    //Get Session Id & Token
    private fun getUserTokenFromServer(userId: String) {
        // Without connectivity it returns silently: no progress dialog, no token and no next step
        // is shown.
        if (!ConnectionDetector.isConnectingToInternet(this)) return

        // Created before the request because every response path dismisses it.
        mDialog = HttpCalls.getMyProgressDialog(this, getString(R.string.app_name))

        AndroidNetworking.initialize(this)

        // The user id is appended directly to the base URL. For example, user "42" gives
        // GET_BORROWER_TOKEN followed by "42".
        val url = Urls.GET_BORROWER_TOKEN + userId
        Log.d("URL", "" + url)

        AndroidNetworking.get(url)
            .setOkHttpClient(GetCertifiedClient.getClient(this))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    try {
                        Log.d("TAG", response.toString())
                        parseUserTokenResponse(response)
                        // "BR_USR_ID" is saved only after parsing returns without throwing.
                        // parseUserTokenResponse catches its own errors, so this normally runs
                        // even when the status is false.
                        GetSetSharedPrefs(this@CenterLoanSignUpActivity).putString(
                            "BR_USR_ID",
                            userId
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val toast = Toast.makeText(
                            this@CenterLoanSignUpActivity,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        // The progress dialog is dismissed here as well, so the spinner does not
                        // stay up when the response handling throws.
                        mDialog.dismiss()
                    }
                }

                override fun onError(anError: ANError) {
                    // Dismissed first. An error body is still parsed as a token response, so a
                    // JSON error reply with "status" true still stores tokens and routes.
                    mDialog.dismiss()
                    try {
                        Log.d("Error", anError.errorBody.toString())
                        parseUserTokenResponse(JSONObject(anError.errorBody.toString()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            this@CenterLoanSignUpActivity,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })

    }

    //Parse user token and session id
    private fun parseUserTokenResponse(response: JSONObject) {

        // Any missing key or wrong type throws JSONException, which is caught below and just
        // dismisses the progress dialog.
        try {
            if (response.getBoolean("status")) {
                // Tokens are stored only when no loan is saved or the saved loan differs. For the
                // same loan, the existing "CSRF_TOKEN_BR" and "SESSION_ID_BR" are kept.
                val str = GetSetSharedPrefs(this).getString("loanId")
                if (str.isNotEmpty()) {
                    if (str != loanId) {
                        GetSetSharedPrefs(this).putString(
                            "CSRF_TOKEN_BR",
                            response.getString("csrf_token")
                        )
                        GetSetSharedPrefs(this).putString(
                            "SESSION_ID_BR",
                            response.getString("session_id")
                        )
                    }
                } else {
                    GetSetSharedPrefs(this).putString(
                        "CSRF_TOKEN_BR",
                        response.getString("csrf_token")
                    )
                    GetSetSharedPrefs(this).putString(
                        "SESSION_ID_BR",
                        response.getString("session_id")
                    )
                }
                // Routes to the saved stage. Each branch ticks the finished headers and opens that
                // step; any other stage, such as 4 or 5, only dismisses the dialog.
                when (userRegStage) {
                //Send user to Residential details
                    1 -> {
                        mDialog.dismiss()
                        var imgView = findViewById<ImageView>(R.id.imgHeader1)

                        var txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

                        setHeaderOk(imgView, txtHeader1)
                        // showResidenceDetail ticks header 1 again and writes stage "1", so the
                        // stored stage is unchanged.
                        showResidenceDetail()
                    }
                //Send user to Loan details
                    2 -> {
                        mDialog.dismiss()
                        var imgView = findViewById<ImageView>(R.id.imgHeader1)

                        var txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

                        setHeaderOk(imgView, txtHeader1)

                        imgView = findViewById(R.id.imgHeader2)

                        txtHeader1 = findViewById(R.id.txtHeaderSerial2)

                        setHeaderOk(imgView, txtHeader1)
                        // showLoanDetail also blanks the saved loan id and the residence drafts.
                        showLoanDetail()
                    }

                //Send user to Bank details
                    3 -> {
                        mDialog.dismiss()
                        var imgView = findViewById<ImageView>(R.id.imgHeader1)

                        var txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

                        setHeaderOk(imgView, txtHeader1)

                        imgView = findViewById(R.id.imgHeader2)

                        txtHeader1 = findViewById(R.id.txtHeaderSerial2)

                        setHeaderOk(imgView, txtHeader1)

                        imgView = findViewById(R.id.imgHeader3)

                        txtHeader1 = findViewById(R.id.txtHeaderSerial3)

                        setHeaderOk(imgView, txtHeader1)
                        // Bank drafts are blanked inside showBankDetailDetail, so resuming at
                        // stage 3 starts that form empty.
                        showBankDetailDetail()
                    }
                //Send user to document upload
                    6 -> {
                        mDialog.dismiss()
                        var imgView = findViewById<ImageView>(R.id.imgHeader1)

                        var txtHeader1 = findViewById<MyTextViewSemiBold>(R.id.txtHeaderSerial1)

                        setHeaderOk(imgView, txtHeader1)

                        imgView = findViewById(R.id.imgHeader2)

                        txtHeader1 = findViewById(R.id.txtHeaderSerial2)

                        setHeaderOk(imgView, txtHeader1)

                        imgView = findViewById(R.id.imgHeader3)

                        txtHeader1 = findViewById(R.id.txtHeaderSerial3)

                        setHeaderOk(imgView, txtHeader1)

                        imgView = findViewById(R.id.imgHeader4)

                        txtHeader1 = findViewById(R.id.txtHeaderSerial4)

                        setHeaderOk(imgView, txtHeader1)
                        // Header 5 stays unticked until goToDashboard.
                        showUploadBorrowerDetail()
                    }
                    else -> mDialog.dismiss()
                }
            } else {
                // A false status leaves the user on the current screen with the dialog closed.
                mDialog.dismiss()
            }
        } catch (e: Exception) {
            mDialog.dismiss()
            e.printStackTrace()
        }

    }


}
