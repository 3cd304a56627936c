/*
 * Runs a six-step loan sign-up flow inside one activity: six header circles track progress, each
 * step's form is a fragment placed through InitFragment, and the matching LinearLayouts (linForm2
 * to linForm6, linFormSuccess) are switched visible or gone. The step fragments call the public
 * methods here to go forward or back. Each forward step ticks the header of the step just
 * finished, clears the fragment back stack, then adds the next fragment. At start, reg_stage 0
 * shows the sign-up fragment directly; any other stage first fetches CSRF and session tokens for
 * usr_id, stores them in shared preferences, and then jumps to the saved stage. The isActive flag,
 * set in onResume and cleared in onPause, decides whether the back stack may be cleared.
 */
package com.prisaTra.cp.activity

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.os.StrictMode
import android.text.Spanned
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.fragments.CheckEligibilityFragment
import com.prisaTra.cp.fragments.DocumentsUploadFragment
import com.prisaTra.cp.fragments.EducationalDetailsFragment
import com.prisaTra.cp.fragments.EmploymentDetailsFragment
import com.prisaTra.cp.fragments.FinalSuccessFragment
import com.prisaTra.cp.fragments.SignUpFragment
import com.prisaTra.cp.fragments.UserDetailsFragment
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.InitFragment

import org.jetbrains.anko.backgroundDrawable
import org.json.JSONObject

class ApplyLoanSignUpActivity : AppCompatActivity() {

    /**
     * Currency symbol read from R.string.rs in init and put before the amount in onClickPay's
     * message; being lateinit, it must not be read before init runs.
     */
    private lateinit var rsSymbol: String
    /**
     * Progress dialog, assigned only in getUserTokenFromServer; parseUserTokenResponse and onError
     * dismiss it, so both depend on that assignment having happened first.
     */
    private lateinit var mDialog: Dialog
    private var itemCoupons: MenuItem? = null
    /**
     * True from init or onResume until onPause; while it is false, clearAllBackStack pops nothing.
     */
    private var isActive = true
    /**
     * Filled from the "usr_id" extra and appended to the token URL; it falls back to "" when the
     * extra is absent.
     */
    private var userId = ""
    /**
     * Filled from the "reg_stage" extra; a missing extra gives 0, which means a fresh sign-up with
     * no token request.
     */
    private var userRegStage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_loan_sign_up)

        init()
    }

    private fun init() {
        isActive = true

        try {
            // Installs a VM policy built with no detections, replacing any VM policy set earlier;
            // if this throws, the error is only logged.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        } catch (e: Exception) {
            Log.v("StrictPolicy", "" + e)
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        // Three coloured runs parsed from HTML become the toolbar title shown in txtTitle.
        val builder: Spanned =
            HtmlText.fromHtml("<html><font color = '#fc5900'>demo</font><font color = '#0B3551'>lend</font><font color = '#00923f'>.example</font></html>")
        val mTitle: MyTextViewSemiBold = findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.txtTitle)
        mTitle.text = builder
        // Non-null because setSupportActionBar was called with the toolbar just above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        rsSymbol = getString(R.string.rs)

        userId = intent.getStringExtra("usr_id") ?: ""
        userRegStage = intent.getIntExtra("reg_stage", 0)

        // The toolbar navigation handler is wired before any step is shown.
        onClickListener()

        try {
            // The sign-up flow starts once the header circles are loaded
            Glide.with(this@ApplyLoanSignUpActivity).load(R.drawable.ic_header_circle_orange)
                .into(object : SimpleTarget<GlideDrawable?>() {
                    // The same loaded drawable becomes the background of all six header images. If
                    // any of these calls throws, the error is logged and doMainSignUpWork is not
                    // reached from this path.
                    override fun onResourceReady(
                        resource: GlideDrawable?,
                        glideAnimation: GlideAnimation<in GlideDrawable?>
                    ) {
                        try {
                            findViewById<ImageView>(R.id.imgHeader1).backgroundDrawable = resource
                            findViewById<ImageView>(R.id.imgHeader2).backgroundDrawable = resource
                            findViewById<ImageView>(R.id.imgHeader3).backgroundDrawable = resource
                            findViewById<ImageView>(R.id.imgHeader4).backgroundDrawable = resource
                            findViewById<ImageView>(R.id.imgHeader5).backgroundDrawable = resource
                            findViewById<ImageView>(R.id.imgHeader6).backgroundDrawable = resource
                            doMainSignUpWork()
                        } catch (e: Exception) {
                            Log.d("UI Error_", "No memory left" + '\n' + e)
                        }
                    }
                })
        } catch (oom: Exception) {
            // If setting up the Glide request throws, the flow starts at once without the header
            // backgrounds.
            doMainSignUpWork()
        }

    }

    private fun doMainSignUpWork() {
        // Only stage 0 shows the sign-up form directly; every other stage waits for
        // getUserTokenFromServer.
        // A step already in the container (restored after recreation) is kept, not added again.
        val stepShown = supportFragmentManager.findFragmentById(R.id.frameContainer) != null
        if (!stepShown && userRegStage == 0) {
            val fragment = SignUpFragment()
            // The Google path also copies the fName, lName and email extras into the fragment's
            // arguments as firstName, lastName and email.
            if (intent.getBooleanExtra("comingFromGoogle", false)) {
                val bundle = Bundle()
                bundle.putBoolean(
                    "comingFromGoogle",
                    intent.getBooleanExtra("comingFromGoogle", false)
                )
                bundle.putString("firstName", intent.getStringExtra("fName"))
                bundle.putString("lastName", intent.getStringExtra("lName"))
                bundle.putString("email", intent.getStringExtra("email"))
                fragment.arguments = bundle
                bundle.putBoolean("fromSmart", false)
            } else {
                // Here comingFromGoogle is always false, because the branch above takes the true
                // case.
                val bundle = Bundle()
                bundle.putBoolean(
                    "comingFromGoogle",
                    intent.getBooleanExtra("comingFromGoogle", false)
                )
                bundle.putBoolean("fromSmart", false)
                fragment.arguments = bundle
            }


            // The sign-up fragment is tagged "SignUpFragment".
            InitFragment(this@ApplyLoanSignUpActivity, "add", "yes", "SignUpFragment")
                .initFragment(fragment, supportFragmentManager)
        } else if (!stepShown) {
            getUserTokenFromServer(userId)
        }

        // The background image is loaded into imgBg whether or not a step was added; a failure is
        // only printed.
        try {
            Glide.with(this@ApplyLoanSignUpActivity).load(R.drawable.bg)
                .into(findViewById(R.id.imgBg))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getUserTokenFromServer(id: String) {
        // With no connection it returns before the dialog is created, so no request is made and no
        // step is shown.
        if (!ConnectionDetector.isConnectingToInternet(this@ApplyLoanSignUpActivity)) {
            return
        }
        mDialog =
            HttpCalls.getMyProgressDialog(this@ApplyLoanSignUpActivity, getString(R.string.app_name))
        AndroidNetworking.initialize(this@ApplyLoanSignUpActivity)
        Log.d("URL", Urls.GET_BORROWER_TOKEN + id)
        // The id is appended directly to Urls.GET_BORROWER_TOKEN, so id "42" requests that base
        // URL followed by 42. The OkHttp client comes from GetCertifiedClient.
        AndroidNetworking.get(Urls.GET_BORROWER_TOKEN + id)
            .setOkHttpClient(GetCertifiedClient.getClient(this@ApplyLoanSignUpActivity))
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                // parseUserTokenResponse has already dismissed the dialog before it rethrows, so
                // this handler only shows the toast.
                override fun onResponse(response: JSONObject) {
                    try {
                        parseUserTokenResponse(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val toast = Toast.makeText(
                            this@ApplyLoanSignUpActivity,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                    }
                }

                override fun onError(anError: ANError) {
                    // The dialog is dismissed before parsing. The error body is then parsed with
                    // the same rules as a success, so a JSON body with status true still stores
                    // tokens and resumes the stage; a body that is not JSON throws and shows the
                    // toast.
                    mDialog.dismiss()
                    try {
                        Log.d("Errrr", anError.errorBody.toString())
                        val response = JSONObject(anError.errorBody.toString())
                        parseUserTokenResponse(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            this@ApplyLoanSignUpActivity,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    private fun parseUserTokenResponse(response: JSONObject) {
        try {
            // With "status" false, no token is stored and no form changes. A missing "csrf_token"
            // or "session_id" throws into the catch below, which dismisses the dialog and rethrows
            // so the caller shows its message.
            if (response.getBoolean("status")) {
                // Both tokens are stored before the stage switch runs, so later steps can read
                // CSRF_TOKEN_BR and SESSION_ID_BR from shared preferences.
                GetSetSharedPrefs(this).putString(
                    "CSRF_TOKEN_BR",
                    response.getString("csrf_token")
                )
                GetSetSharedPrefs(this).putString(
                    "SESSION_ID_BR",
                    response.getString("session_id")
                )

                // Resume the form at the stage already reached and tick the finished steps
                when (userRegStage) {
                    // Stage 1: onClickSignUp(true) ticks header 1 and moves to the eligibility
                    // check.
                    1 -> {
                        mDialog.dismiss()
                        onClickSignUp(true)
                    }
                    // Stage 2: ticks header 1 and shows linForm3 without hiding anything;
                    // showUserDetailsForm then hides linForm2, ticks header 2 and adds
                    // UserDetailsFragment.
                    2 -> {
                        mDialog.dismiss()
                        hideShowForm(null,
                            findViewById(R.id.linForm3),
                            findViewById(R.id.imgHeader1),
                            findViewById(R.id.txtHeaderSerial1))
                        showUserDetailsForm()
                    }
                    // Stage 3: ticks headers 1 to 3; onUserDetailsNextClick then hides linForm3,
                    // shows linForm4 and adds EmploymentDetailsFragment.
                    3 -> {
                        mDialog.dismiss()
                        hideShowForm(null,
                            findViewById(R.id.linForm4),
                            findViewById(R.id.imgHeader1),
                            findViewById(R.id.txtHeaderSerial1))
                        setHeaderOk(findViewById(R.id.imgHeader2), findViewById(R.id.txtHeaderSerial2))
                        setHeaderOk(findViewById(R.id.imgHeader3), findViewById(R.id.txtHeaderSerial3))
                        onUserDetailsNextClick()
                    }
                    4 -> {
                        mDialog.dismiss()
                        // Stage 4 runs onEmploymentDetailsNextClick first, which shows linForm5
                        // and adds EducationalDetailsFragment; the calls below then tick headers 1
                        // to 4.
                        onEmploymentDetailsNextClick()
                        hideShowForm(null,
                            findViewById(R.id.linForm5),
                            findViewById(R.id.imgHeader1),
                            findViewById(R.id.txtHeaderSerial1))
                        setHeaderOk(findViewById(R.id.imgHeader2), findViewById(R.id.txtHeaderSerial2))
                        setHeaderOk(findViewById(R.id.imgHeader3), findViewById(R.id.txtHeaderSerial3))
                        setHeaderOk(findViewById(R.id.imgHeader4), findViewById(R.id.txtHeaderSerial4))

                    }
                    5 -> {
                        mDialog.dismiss()
                        // Stage 5 works the same way one step further: DocumentsUploadFragment is
                        // added and headers 1 to 5 are ticked.
                        onEducationDetailsNextClick()
                        hideShowForm(null,
                            findViewById(R.id.linForm6),
                            findViewById(R.id.imgHeader1),
                            findViewById(R.id.txtHeaderSerial1))
                        setHeaderOk(findViewById(R.id.imgHeader2), findViewById(R.id.txtHeaderSerial2))
                        setHeaderOk(findViewById(R.id.imgHeader3), findViewById(R.id.txtHeaderSerial3))
                        setHeaderOk(findViewById(R.id.imgHeader4), findViewById(R.id.txtHeaderSerial4))
                        setHeaderOk(findViewById(R.id.imgHeader5), findViewById(R.id.txtHeaderSerial5))
                    }
                    else -> mDialog.dismiss()
                }
            } else {
                mDialog.dismiss()
            }
        } catch (e: Exception) {
            mDialog.dismiss()
            e.printStackTrace()
            throw e
        }

    }

    private fun onClickListener() {
        // Toolbar navigation finishes the activity outright instead of stepping back through the
        // forms.
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    finish()
                }
            })
    }

    /**
     * Starts two asynchronous Glide loads: the tick bitmap becomes the image and the green circle
     * becomes the background. The serial number text is cleared at once, so the header shows the
     * tick only after both loads arrive.
     */
    private fun setHeaderOk(imgHeader: ImageView, txtHeader: TextView) {
        Glide.with(this@ApplyLoanSignUpActivity)
            .load(R.drawable.ic_header_tick)
            .asBitmap()
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap?>
                ) {
                    imgHeader.setImageBitmap(resource)
                }
            })
        Glide.with(this@ApplyLoanSignUpActivity)
            .load(R.drawable.ic_header_circle_green)
            .into(object : SimpleTarget<GlideDrawable?>() {
                override fun onResourceReady(
                    resource: GlideDrawable?,
                    glideAnimation: GlideAnimation<in GlideDrawable?>
                ) {
                    imgHeader.setBackgroundDrawable(resource)
                }
            })
        txtHeader.text = ""
    }

    /**
     * With false nothing happens. With true it ticks header 1, clears the back stack and adds
     * CheckEligibilityFragment tagged "CheckEligibility".
     */
    fun onClickSignUp(allFieldsOk: Boolean) {
        if (allFieldsOk) {
            setHeaderOk(findViewById(R.id.imgHeader1), findViewById(R.id.txtHeaderSerial1))
            clearAllBackStack()
            InitFragment(
                this@ApplyLoanSignUpActivity,
                "add",
                "yes",
                "CheckEligibility"
            ).initFragment(CheckEligibilityFragment(), supportFragmentManager)
        }
    }

    fun onClickPay(amount: Double) {
        // A positive amount, for example 500.0, shows "Payment of " + symbol + "500.0 is
        // successful", and the next step waits until that dialog is dismissed. Zero or a negative
        // amount goes straight to the user details form.
        if (amount > 0) {
            val dialogInfo = DialogInfo(this@ApplyLoanSignUpActivity)
            dialogInfo.showSuccessDialog("Payment of " + rsSymbol + amount + " is successful")
            dialogInfo.dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    showUserDetailsForm()
                }
            })
        } else {
            showUserDetailsForm()
        }
    }

    fun showUserDetailsForm() {
        try {
            itemCoupons
        } catch (e: Exception) {

        }
        // Hides linForm2, shows linForm3, ticks header 2 and adds UserDetailsFragment. Going back
        // from employment details also lands here.
        clearAllBackStack()
        hideShowForm(findViewById(R.id.linForm2),
            findViewById(R.id.linForm3),
            findViewById(R.id.imgHeader2),
            findViewById(R.id.txtHeaderSerial2))
        InitFragment(this@ApplyLoanSignUpActivity, "add", "yes")
            .initFragment(UserDetailsFragment(), supportFragmentManager)
    }

    fun onUserDetailsNextClick() {
        // Used for the forward move from user details, for going back from education details, and
        // for resuming at stage 3.
        hideShowForm(findViewById(R.id.linForm3),
            findViewById(R.id.linForm4),
            findViewById(R.id.imgHeader3),
            findViewById(R.id.txtHeaderSerial3))
        clearAllBackStack()
        InitFragment(this@ApplyLoanSignUpActivity, "add", "yes")
            .initFragment(EmploymentDetailsFragment(), supportFragmentManager)
    }

    fun onEmploymentDetailsNextClick() {
        hideShowForm(findViewById(R.id.linForm4),
            findViewById(R.id.linForm5),
            findViewById(R.id.imgHeader4),
            findViewById(R.id.txtHeaderSerial4))
        clearAllBackStack()
        InitFragment(this@ApplyLoanSignUpActivity, "add", "yes")
            .initFragment(EducationalDetailsFragment(), supportFragmentManager)
    }

    fun onEmploymentDetailsPreviousClick() {
        // The Previous handlers re-run the forward method of the earlier step. That step's form
        // and fragment are rebuilt and its header ticked again; the back stack is not popped.
        showUserDetailsForm()
    }

    fun onEducationDetailsPreviousClick() {
        onUserDetailsNextClick()
    }

    fun onEducationDetailsNextClick() {
        hideShowForm(findViewById(R.id.linForm5),
            findViewById(R.id.linForm6),
            findViewById(R.id.imgHeader5),
            findViewById(R.id.txtHeaderSerial5))
        clearAllBackStack()
        InitFragment(this@ApplyLoanSignUpActivity, "add", "yes", "DocumentDetails")
            .initFragment(DocumentsUploadFragment(), supportFragmentManager)
    }

    private fun hideShowForm(
        layoutToHide: LinearLayout?,
        layoutToShow: LinearLayout?,
        imgTick: ImageView = findViewById(R.id.imgHeader1),
        txtHeader: TextView
        = findViewById(R.id.txtHeaderSerial1)
    ) {
        // Either layout may be null and is then left untouched; when no header is given, header 1
        // is ticked by default.
        setHeaderOk(imgTick, txtHeader)
        layoutToHide?.visibility = View.GONE
        layoutToShow?.visibility = View.VISIBLE
    }

    fun onDocumentsSubmitClick() {
        // Final step: ticks header 6, swaps linForm6 for linFormSuccess and adds
        // FinalSuccessFragment tagged "FinalSuccess".
        hideShowForm(findViewById<LinearLayout>(R.id.linForm6),
            findViewById<LinearLayout>(R.id.linFormSuccess),
            findViewById(R.id.imgHeader6),
            findViewById(R.id.txtHeaderSerial6))
        clearAllBackStack()
        InitFragment(this@ApplyLoanSignUpActivity, "add", "yes", "FinalSuccess")
            .initFragment(FinalSuccessFragment.newInstance(), supportFragmentManager)
    }

    fun onDocumentsPreviousClick() {
        onEmploymentDetailsNextClick()
    }

    override fun onBackPressed() {
        // With zero or one back stack entry the activity finishes, instead of letting the default
        // handling pop that only entry.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun clearAllBackStack() {
        try {
            if (isActive) {
                val fm = supportFragmentManager
                // The loop count is read once, before any pops are made. popBackStack queues one
                // pop per entry counted, and they run asynchronously. While paused, nothing is
                // popped, so no pop is attempted after the state may have been saved. Exceptions
                // are only logged.
                for (i in 0 until fm.backStackEntryCount) {
                    fm.popBackStack()
                }
            }
        } catch (e: Exception) {
            Log.d("ExceptionClearAllBack", "" + e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the back stack is allowed again once the activity is back in the foreground.
        isActive = true
    }

    override fun onPause() {
        // The flag is cleared before super.onPause, so any later clearAllBackStack call during
        // pause pops nothing.
        isActive = false
        super.onPause()
    }
}
