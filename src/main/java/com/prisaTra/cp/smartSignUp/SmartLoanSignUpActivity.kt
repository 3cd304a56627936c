/*
 * Runs a multi-step loan sign-up screen. Each step is a fragment placed in frameContainer, while
 * the linForm layouts and the numbered header icons show progress. Startup reads the user id and
 * registration stage from the intent. Stage 0 opens the sign-up form. Any other stage first
 * fetches a CSRF token and session id, stores them in shared preferences and jumps to the matching
 * step. Later steps are reached through the public step methods, each of which empties the back
 * stack before adding the next fragment; isActive, set in onResume and cleared in onPause, gates
 * those pops.
 */
package com.prisaTra.cp.smartSignUp

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.VmPolicy
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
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
import com.prisaTra.cp.fragments.SignUpFragment
import com.prisaTra.cp.smartSignUp.fragments.SmartCheckEligibilityFragment
import com.prisaTra.cp.smartSignUp.fragments.SmartDocumentsUploadFragment
import com.prisaTra.cp.smartSignUp.fragments.SmartFinalSuccessFragment
import com.prisaTra.cp.smartSignUp.fragments.SmartUserDetailsFragment
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.GetCertifiedClient
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HtmlText
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.InitFragment
import kotlinx.android.synthetic.main.activity_smart_apply_loan_sign_up.*
import org.json.JSONObject

/**
 * Holds the stage and user id for the whole flow. mDialog is assigned only in
 * getUserTokenFromServer, so parseUserTokenResponse relies on that request having been made first.
 */
class SmartLoanSignUpActivity : AppCompatActivity() {

    private lateinit var rsSymbol: String
    private lateinit var mDialog :Dialog
    /**
     * Registration stage read from the intent or restored state. 0 is a fresh sign-up, 1 to 3
     * resume at eligibility, user details or documents, and any other value only stores the
     * tokens.
     */
    private var userRegStage: Int = 0
    /**
     * False between onPause and onResume; clearAllBackStack pops nothing while it is false.
     */
    private var isActive = true
    private var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_apply_loan_sign_up)
        init()
    }

    private fun init() {
        isActive = true
        try {
            // Installs a VM policy built with no detections, replacing any VM policy set earlier;
            // a failure is only logged.
            StrictMode.setVmPolicy(VmPolicy.Builder().build())
        } catch (exception: Exception) {
            Log.v("StrictPolicy", "" + exception)
        }
        setSupportActionBar(toolbar)
        // Three font runs in different colours, rendered through HtmlText.fromHtml into the
        // toolbar's own title view.
        val title =
            "<html><font color = '#fc5900'>i2i</font><font color = '#0B3551'>funding</font><font color = '#00923f'>.com</font></html>"
        val mTitle = toolbar.findViewById<MyTextViewSemiBold>(R.id.txtTitle)
        mTitle.text = HtmlText.fromHtml(title)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Currency symbol placed before the amount in the payment message of onClickPay.
        rsSymbol = getString(R.string.rs)

        // The launching intent must carry usr_id, or the !! throws inside onCreate. reg_stage
        // defaults to 0, the fresh sign-up path.
        userId = intent.getStringExtra("usr_id")!!
        userRegStage = intent.getIntExtra("reg_stage", 0)

        onClickListener()
        try {
            // The orange circle is loaded once and set as the background of four header images.
            // doMainSignUpWork runs from the ready callback, so the first step appears only after
            // the drawable arrives. If starting the load throws, the work runs at once instead.
            Glide.with(this).load(R.drawable.ic_header_circle_orange).into(
                object : SimpleTarget<GlideDrawable>() {
                    override fun onResourceReady(
                        resource: GlideDrawable,
                        glideAnimation: GlideAnimation<in GlideDrawable>
                    ) {
                        try {
                            val img1 = findViewById<ImageView>(R.id.imgHeader1)
                            img1.background = resource
                            val img2 = findViewById<ImageView>(R.id.imgHeader2)
                            img2.background = resource
                            val img3 =
                                findViewById<ImageView>(R.id.imgHeader3)
                            img3.background = resource
                            val img6 =
                                findViewById<ImageView>(R.id.imgHeader6)
                            img6.background = resource
                            doMainSignUpWork()

                        } catch (e: Exception) {
                            // An exception here, such as a missing header view, is logged and
                            // doMainSignUpWork is not reached from this callback.
                            Log.d("UI Error_", "No memory left\n$e")
                        }
                    }
                })
        } catch (e: Exception) {
            doMainSignUpWork()
        }

    }

    /**
     * Chooses the first step. A fresh user (stage 0) gets SignUpFragment with arguments built from
     * the intent, while a returning user triggers the token request, whose response picks the
     * step. Neither happens when the container already holds a fragment. The full-screen
     * background is loaded in every case.
     */
    private fun doMainSignUpWork() {
        // A step already in the container (restored after recreation) is kept, not added again.
        val stepShown = supportFragmentManager.findFragmentById(R.id.frameContainer) != null
        if (!stepShown && userRegStage==0){
            val fragment = SignUpFragment()
            val fm: FragmentManager = supportFragmentManager
            Log.e("NoOfFragment", " >>> " + fm.backStackEntryCount)
            // Only the Google path copies fName, lName and email into the arguments, as firstName,
            // lastName and email. Both branches set fromSmart to true.
            if (intent.getBooleanExtra("comingFromGoogle", false)) {
                val args = Bundle()
                args.putBoolean(
                    "comingFromGoogle",
                    intent.getBooleanExtra("comingFromGoogle", false)
                )
                args.putString(
                    "firstName",
                    intent.getStringExtra("fName")
                )
                args.putString(
                    "lastName",
                    intent.getStringExtra("lName")
                )
                args.putString("email", intent.getStringExtra("email"))
                args.putBoolean("fromSmart", true)
                fragment.arguments = args
            }
            else{
                val args = Bundle()
                args.putBoolean(
                    "comingFromGoogle",
                    intent.getBooleanExtra("comingFromGoogle", false)
                )
                args.putBoolean("fromSmart", true)
                fragment.arguments = args
            }
            InitFragment(
                this@SmartLoanSignUpActivity,
                "add",
                "yes",
                "SignUpFragment"
            ).initFragment(fragment, supportFragmentManager)
        }
        else if (!stepShown){
            getUserTokenFromServer(userId)
        }

        try {
            Glide.with(this@SmartLoanSignUpActivity).load(R.drawable.bg)
                .into(findViewById<ImageView>(R.id.imgBg))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the borrower token with userId appended directly to GET_BORROWER_TOKEN, using the
     * client from GetCertifiedClient. With no connection it returns before the dialog is created,
     * so no step is shown.
     */
    private fun getUserTokenFromServer(userId: String) {
        if(!ConnectionDetector.isConnectingToInternet(this@SmartLoanSignUpActivity))
            return
        val dialogTitle = getString(R.string.app_name)
        // Assigns mDialog, which parseUserTokenResponse and onError dismiss.
        mDialog = HttpCalls.getMyProgressDialog(this@SmartLoanSignUpActivity,dialogTitle)

        AndroidNetworking.initialize(this@SmartLoanSignUpActivity)
        Log.d("URL", Urls.GET_BORROWER_TOKEN + userId)
        AndroidNetworking.get(Urls.GET_BORROWER_TOKEN + userId)
            .setOkHttpClient(GetCertifiedClient.getClient(this@SmartLoanSignUpActivity))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                // parseUserTokenResponse rethrows its exceptions, so a success body missing a key
                // ends here with a short error toast.
                override fun onResponse(response: JSONObject) {
                    try {
                        Log.d("TAG", "Token response received")
                        parseUserTokenResponse(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            this@SmartLoanSignUpActivity,
                            "Some error occurred. Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onError(anError: ANError) {
                    mDialog.dismiss()
                    Log.d("Errrr", "Token request failed")
                    // Error bodies go through the same parser as successes. The dialog is
                    // dismissed before parsing, so it is closed whatever the body holds; a body
                    // that is not JSON (no connection, an HTML error page) is only logged.
                    try { parseUserTokenResponse(JSONObject(anError.errorBody.toString())) } catch (e: Exception) { e.printStackTrace() }
                }
            })
    }

    /**
     * When status is true, saves csrf_token and session_id under CSRF_TOKEN_BR and SESSION_ID_BR.
     * It then sets the header and form state for userRegStage before adding that step's fragment.
     * When status is false, it only dismisses the dialog. Any exception, such as a missing key,
     * also dismisses the dialog and is rethrown to the request listener.
     */
    private fun parseUserTokenResponse(response: JSONObject) {
        try {
            mDialog.dismiss()
            if (response.getBoolean("status")){
                GetSetSharedPrefs(this@SmartLoanSignUpActivity).putString("CSRF_TOKEN_BR",response.getString("csrf_token"))
                GetSetSharedPrefs(this@SmartLoanSignUpActivity).putString("SESSION_ID_BR",response.getString("session_id"))

                when(userRegStage){
                    // Stage 1 ticks header 1 and opens the eligibility check.
                    1->{
                        mDialog.dismiss()
                        onClickSignUp(true)
                    }
                    // Stage 2 ticks header 1 and shows linForm3. showUserDetailsForm then ticks
                    // header 2, hides linForm2 and adds the details fragment.
                    2-> {
                        mDialog.dismiss()
                        hideShowForm(null,linForm3)
                        showUserDetailsForm()
                    }
                    // Stage 3 hides linForm2, shows linForm4 and ticks headers 1 to 3.
                    // onUserDetailsNextClick then ticks header 3 again, keeps linForm4 visible and
                    // adds the documents fragment.
                    3->{
                        mDialog.dismiss()
                        hideShowForm(linForm2,linForm4)
                        setHeaderOk(imgHeader2, txtHeaderSerial2)
                        setHeaderOk(imgHeader3, txtHeaderSerial3)
                        onUserDetailsNextClick()
                    }
                }
            }

        }catch (e:Exception){
            mDialog.dismiss()
            e.printStackTrace()
            throw e
        }
    }

    private fun onClickListener() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Marks a step as done. The tick bitmap becomes the header image and the green circle its
     * background, each set when Glide delivers it, while the serial number text is cleared at
     * once.
     */
    private fun setHeaderOk(imgHeader: ImageView, txtHeader: TextView)
    {
        Glide.with(this).load(R.drawable.ic_header_tick).asBitmap()
            .into(object :
                SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    glideAnimation: GlideAnimation<in Bitmap>
                ) {
                    imgHeader.setImageBitmap(resource)
                }
            })
        Glide.with(this).load(R.drawable.ic_header_circle_green)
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

    /**
     * Leaves the sign-up step only when allFieldsOk is true; false does nothing. Ticks header 1
     * and clears the back stack before adding the eligibility fragment tagged
     * SmartCheckEligibility.
     */
    fun onClickSignUp(allFieldsOk: Boolean){
        if (allFieldsOk) {
            setHeaderOk(imgHeader1, txtHeaderSerial1)
            clearAllBackStack()
            InitFragment(
                this@SmartLoanSignUpActivity,
                "add",
                "yes",
                "SmartCheckEligibility"
            ).initFragment(SmartCheckEligibilityFragment(), supportFragmentManager)
        }
    }

    /**
     * A positive amount shows a success dialog and moves to user details only when that dialog is
     * dismissed; zero or a negative amount moves on at once. For 500.0, the message reads "Payment
     * of", then the rs symbol, then "500.0 is successful", since a Double prints with its decimal
     * part.
     */
    fun onClickPay(amount: Double){
        if (amount > 0) {
            val dialogInfo = DialogInfo(this@SmartLoanSignUpActivity)
            dialogInfo.showSuccessDialog("Payment of $rsSymbol$amount is successful")
            dialogInfo.dialog.setOnDismissListener {
                showUserDetailsForm()
            }
        } else {
            showUserDetailsForm()
        }
    }

    /**
     * Shows step 2. Ticks header 2, hides linForm2, shows linForm3 and, after clearing the back
     * stack, adds the details fragment with no tag.
     */
    fun showUserDetailsForm() {
        clearAllBackStack()
        hideShowForm(linForm2, linForm3, imgHeader2, txtHeaderSerial2)

        //Initialize Fragment
        InitFragment(
            this@SmartLoanSignUpActivity,
            "add",
            "yes"
        ).initFragment(SmartUserDetailsFragment(), supportFragmentManager)
    }

    /**
     * Moves from user details to documents. Ticks header 3, swaps linForm3 for linForm4 and adds
     * the upload fragment tagged DocumentDetails.
     */
    fun onUserDetailsNextClick() {
        hideShowForm(linForm3, linForm4, imgHeader3, txtHeaderSerial3)
        clearAllBackStack()
        //Initialize Fragment
        InitFragment(
            this@SmartLoanSignUpActivity,
            "add",
            "yes",
            "DocumentDetails"
        ).initFragment(SmartDocumentsUploadFragment(), supportFragmentManager)
    }

    /**
     * The header arguments default to step 1, so a call that passes only layouts ticks header 1. A
     * null layout is left as it is.
     */
    private fun hideShowForm(layoutToHide: LinearLayout?, layoutToShow: LinearLayout?, imgTick: ImageView = imgHeader1, txtHeader: TextView = txtHeaderSerial1){
        setHeaderOk(imgTick, txtHeader)
        layoutToHide?.visibility = View.GONE
        layoutToShow?.visibility = View.VISIBLE
    }

    /** Previous on the documents step goes back to the user details step. */
    fun onDocumentsPreviousClick() {
        // linForm4 is hidden here because showUserDetailsForm hides only linForm2.
        linForm4.visibility = View.GONE
        showUserDetailsForm()
    }

    /**
     * Final step. Ticks header 6, swaps linForm4 for linFormSuccess and adds the success fragment
     * tagged FinalSuccess.
     */
    fun onDocumentsSubmitClick() {
        hideShowForm(linForm4, linFormSuccess, imgHeader6, txtHeaderSerial6)
        clearAllBackStack()
        //Initialize Fragment
        InitFragment(
            this@SmartLoanSignUpActivity,
            "add",
            "yes",
            "FinalSuccess"
        ).initFragment(SmartFinalSuccessFragment.newInstance(), supportFragmentManager)
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // With one back stack entry or none, Back closes the activity instead of popping the
        // current step.
        if (fm.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Pops once for each entry counted at the start. Each popBackStack call is queued, so the loop
     * requests exactly count pops. While paused it does nothing, since popping after state is
     * saved can throw IllegalStateException; any other exception is logged.
     */
    private fun clearAllBackStack() {
        try {
            if (isActive) {
                val fm = supportFragmentManager
                val count = fm.backStackEntryCount
                for (i in 0 until count) {
                    fm.popBackStack()
                }
            }
        } catch (e: Exception) {
            Log.d("ExceptionClearAllBack", "" + e)
        }

    }

    override fun onResume() {
        super.onResume()
        isActive = true
    }

    override fun onPause() {
        // Cleared before super.onPause, so clearAllBackStack stops popping from this point on.
        isActive = false
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The stage is saved as a string. onRestoreInstanceState parses it back with toInt and
        // overwrites the value read from the intent.
        outState.putString("reg_stage", userRegStage.toString())
        super.onSaveInstanceState(outState)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey("reg_stage")) {
            userRegStage = savedInstanceState.getString("reg_stage")!!.toInt()
            Log.d("userRegStage", ">>>>  $userRegStage")
        }

        super.onRestoreInstanceState(savedInstanceState)
    }
}
