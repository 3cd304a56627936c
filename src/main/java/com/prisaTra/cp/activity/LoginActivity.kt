/*
 * Runs the login screen. It checks the email and password fields as the user types, keeps a
 * four-digit pin from a pin view, and sends either set of credentials as a JSON POST through
 * HttpCalls to one of two login endpoints. Each time the activity is created, and on some resumes,
 * it shows the form and may log in silently behind a progress bar for a remembered user. Every
 * reply, whether a normal body or a parsed error body, goes to decideValidLogin. That method
 * either stores a new UserModel and leaves for the dashboard, or brings back the form with an
 * error dialog.
 */
package com.prisaTra.cp.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.prisaTra.cp.R
import com.prisaTra.cp.custom.CustomFont
import com.prisaTra.cp.customViews.MyTextViewRegular
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.userDetails.UserDetails
import com.prisaTra.cp.userDetails.UserModel
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.HttpCalls
import com.prisaTra.cp.utils.ManagerEmailPhone
import com.prisaTra.cp.utils.MyValidations
import com.prisaTra.cp.utils.SetDefaultDrawables

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login_new.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    /**
     * Set anew on every fastCallLogin call. It is lateinit, so reading it before the first login
     * attempt throws, and dismissPleaseWait catches and logs that.
     */
    private lateinit var dialogPleaseWait: Dialog
    private var forgotPin = false
    /**
     * Picks the target in proceedToNextActivity: true opens the dashboard, false opens the loan
     * sign-up screen. Only a successful login sets it true.
     */
    private var goToDashboard = false
    /**
     * Holds the "mode" field from the last successful login reply.
     */
    private var regMode = ""
    /**
     * Holds the pin to send with a pin login. The text watcher keeps it only at exactly four
     * characters and clears it otherwise; the pin-entered listener overwrites it too.
     */
    private var pinEntered = ""


    /**
     * On Android 6.0 and above, isSmsPermissionAllowed returns true only when all three of these
     * are granted.
     */
    val arrayPermissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)

    /**
     * Drawables and fonts are set before the listeners are attached. The auto-login check runs
     * last, so any silent login starts with the screen fully wired. If the background image fails
     * to load, it is only logged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)
        init()
        otpDetected = ""
        Log.d("DevUniqueId", getDeviceId(this))
        textChangeListeners()
        onClickListeners()
        ManagerEmailPhone(this).fireEmailAndPhoneClick()
        try {

            Glide.with(this).load(R.drawable.bg).into(imgBg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        initialSmsPermitCheck()
    }

    /**
     * Runs the screen reset again only when what is shown does not match the current permission
     * state: the permission panel is visible but permissions are now granted, or the form is
     * visible while permissions are missing.
     */
    override fun onResume() {
        super.onResume()
        if (linPermissionAllow.visibility == View.VISIBLE && isSmsPermissionAllowed()) {
            initialSmsPermitCheck()
        } else if (linContentToHide.visibility == View.VISIBLE && !isSmsPermissionAllowed()) {
            initialSmsPermitCheck()
        }
    }

    /**
     * Always shows the form and hides the permission panel and spinner, then goes on to the
     * auto-login check; it tests no permission itself.
     */
    private fun initialSmsPermitCheck() {
        linContentToHide.visibility = View.VISIBLE
        linPermissionAllow.visibility = View.GONE
        progressBar.visibility = View.GONE
        proceedWithPermittedLoginWork()
    }

    // Logs in automatically with the stored credentials when "remember me" was set
    private fun proceedWithPermittedLoginWork() {
        val usrModel = UserDetails(this).userModel
        // A silent login needs the remember flag plus a non-blank stored user id and email. Any
        // other case shows the manual form.
        if (usrModel.rememberMe && usrModel.userId!!.trim().isNotEmpty() && usrModel.userEmail!!.trim().isNotEmpty()) {
            linContentToHide.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            chkRememberMe.isChecked = true
            val usrEmail = usrModel.userEmail!!.trim()
            val usrPass = usrModel.userPassword!!.trim()
            // Each trimmed value must be at least two characters long. For example, a stored
            // one-letter password drops back to the manual form instead of calling the server.
            if (usrEmail.length > 1 && usrPass.length > 1) {
                if (ConnectionDetector.isConnectingToInternet(this)) {
                    // Connectivity is checked here as well, because fastCallLogin just returns
                    // when offline and would leave the spinner showing.
                    fastCallLogin(usrEmail, usrPass)
                } else {
                    generalWorkLogin()
                }
            } else {
                generalWorkLogin()
            }
        } else {
            generalWorkLogin()
        }
    }

    /**
     * Brings back the visible form after any login that is skipped or fails; every error path here
     * calls it before showing a dialog.
     */
    private fun generalWorkLogin() {
        linContentToHide.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }


    private fun init() {
        SetDefaultDrawables.setDrawable(this, etEmail, R.drawable.ic_login_email)
        SetDefaultDrawables.setDrawable(this, etPassword, R.drawable.ic_login_password)
        inpPassword.typeface = CustomFont.setFontSemiBold(assets)
    }

    private fun textChangeListeners() {
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Non-empty and well formed clears the error, empty shows the required message, and
            // anything else shows the format message. For example, "a@" gives "Please enter valid
            // email id."
            override fun afterTextChanged(s: Editable) {
                val strEmail = s.toString().trim()
                val len = strEmail.length
                if (len > 0 && MyValidations.checkEmail(strEmail)) {
                    MyValidations.setValid(this@LoginActivity, txtErrorEmail, etEmail)
                } else if (len == 0) {
                    MyValidations.setNotValid(this@LoginActivity, txtErrorEmail, ErrorsMsgs.ERR_LOGIN_EMAIL, etEmail)
                } else if (!MyValidations.checkEmail(strEmail)) {
                    MyValidations.setNotValid(this@LoginActivity, txtErrorEmail, "Please enter valid email id.", etEmail)
                }
            }
        })

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clears the password error on every keystroke. afterTextChanged then marks it
                // again only if the trimmed text is empty, so typing just a space still shows
                // ERR_PASSWORD.
                MyValidations.setValid(this@LoginActivity, txtErrorPassword, etPassword)
            }

            override fun afterTextChanged(s: Editable) {
                val len = s.toString().trim().length
                if (len == 0) {
                    MyValidations.setNotValid(this@LoginActivity, txtErrorPassword, ErrorsMsgs.ERR_PASSWORD, etPassword)
                }
            }
        })

        pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val strInputPin = s.toString().trim()
                Log.d("StrInputPin", "" + strInputPin.length)
                // For example, "123" leaves pinEntered empty, while "1234" stores it.
                pinEntered = if (strInputPin.length == 4) strInputPin else ""
            }
        })

        pinView.setOnPinEnteredListener { str ->
            Log.d("Pin", "" + str.length)
            // This listener stores whatever string the view reports, without the four-character
            // check, and closes the keyboard.
            pinEntered = str.toString().trim()
            hideSoftKeyboard()
        }

    }


    private fun onClickListeners() {
        btnLoginEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val strEmail = etEmail.text.toString().trim()
                val strPassword = etPassword.text.toString().trim()

                val lenEmail = strEmail.length
                val lenPassword = strPassword.length

                // The checks run in order: empty email, bad email format, empty password. The
                // first failure shakes its error label and stops the click. Connectivity is
                // checked only after all three pass.
                if (lenEmail == 0) {
                    MyValidations.setNotValid(this@LoginActivity, txtErrorEmail, ErrorsMsgs.ERR_EMAIL, etEmail)
                    clockwise(txtErrorEmail)
                    return
                } else if (!MyValidations.checkEmail(strEmail)) {
                    MyValidations.setNotValid(this@LoginActivity, txtErrorEmail, "Please enter valid email id.", etEmail)
                    clockwise(txtErrorEmail)
                    return
                } else if (lenPassword == 0) {
                    MyValidations.setNotValid(this@LoginActivity, txtErrorPassword, ErrorsMsgs.ERR_PASSWORD, etPassword)
                    clockwise(txtErrorPassword)
                    return
                }
                val dialogObject = DialogInfo(this@LoginActivity)
                if (!ConnectionDetector.isConnectingToInternet(this@LoginActivity)) {
                    dialogObject.showErrorDialog(ErrorsMsgs.ERR_CONNECTION)
                    return
                }
                fastCallLogin(strEmail, strPassword)
            }

        })

        txtForgotPin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Sets the flag and simulates a tap on the email tab, which moves the user to
                // email login.
                forgotPin = true
                txtTabLoginEmail.performClick()
            }
        })

        btnLoginPin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Needs exactly four characters after trimming. Email and password are passed as
                // empty strings because the pin request body is built from pinEntered and the
                // device id.
                if (pinEntered.trim().length != 4) {
                    DialogInfo.showError(this@LoginActivity, "Please enter your 4 digit pin to log-in")
                    return
                }
                fastCallLogin("", "", true)
            }
        })

        btnOpenAppSettings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // Opens this package's system settings page so permissions can be granted by
                    // hand. When the user comes back, onResume's check picks up the new state.
                    val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    i.data = Uri.fromParts("package", "com.prisaTra.cp", null)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivityForResult(i, SMS_PERMISSION)
                } catch (e1: Exception) {
                    Log.d("ExceptionOpenSettings", "" + e1)
                }

            }

        })
    }

    /**
     * Plays the clockwise shake animation on the error label it is given.
     */
    private fun clockwise(txtErrorEmail: MyTextViewRegular) {
        val anim = AnimationUtils.loadAnimation(applicationContext, R.anim.clockwise)
        txtErrorEmail.startAnimation(anim)
    }

    fun onCheckboxClicked(view: View) {
    }

    /**
     * Returns without doing anything when offline. The form data map stays empty because the
     * credentials go in the JSON body.
     */
    private fun fastCallLogin(strEmail: String, strPassword: String, isPinLogin: Boolean = false) {
        if (!ConnectionDetector.isConnectingToInternet(this)) return
        dialogPleaseWait = HttpCalls.getMyProgressDialog(this, getString(R.string.app_name))
        val postMap = HashMap<String, String>()
        val setUrl = if (isPinLogin) {
            Urls.LOGIN_WITH_PIN
        } else {
            Urls.LOGIN
        }

        val httpCalls = HttpCalls(this, "Please Wait...", setUrl, object : HttpCalls.OnResponseListener {
            override fun onResponseReceived(jsonObjectRes: JSONObject?, isError: Boolean, anError: ANError?) {
                // A reply with status true first clears the stored user model, so no old session
                // data remains before decideValidLogin saves the new one.
                if (!isError && jsonObjectRes?.optBoolean("status") == true) UserDetails(this@LoginActivity).userModel = UserModel()
                Log.d("ResponseLogin", "" + jsonObjectRes?.names())
                if (isError) {
                    try {
                        // The error body is parsed as JSON and passed on with the HTTP error code.
                        // A body that is not JSON, or a null error, lands in the catch and shows
                        // the general API error.
                        val jsonErr = JSONObject(anError?.errorBody)
                        decideValidLogin(jsonErr, strEmail, strPassword, anError!!.errorCode, isPinLogin)
                    } catch (e1: Exception) {
                        Log.d("ExceptionLogin", "" + e1)
                        dismissPleaseWait()
                        showApiErrorLogin()
                    }
                } else {
                    decideValidLogin(jsonObjectRes!!, strEmail, strPassword, isPinLogin = isPinLogin)
                }
            }
        }, null)

        try {
            val jsonObject = JSONObject()
            if (isPinLogin) {
                jsonObject.put("pin", pinEntered)
                // The device id sent as "imeiNumber" is the Settings.Secure ANDROID_ID, not a
                // hardware IMEI.
                jsonObject.put("imeiNumber", getDeviceId(this))
            } else {
                jsonObject.put("cp_email", strEmail)
                jsonObject.put("cp_password", strPassword)
            }
            Log.d("Log_in_json", "" + jsonObject.names())
            // Turns off HttpCalls' own progress display, so only this activity's views report
            // progress.
            httpCalls.showProgress = false
            httpCalls.fastCall(postMap, HttpCalls.METHOD_POST, jsonObject)
        } catch (e: Exception) {
            Log.d("JsonPrepareExc", "" + e)
        }

    }


    private fun dismissPleaseWait() {
        try {
            // Skips the dismiss while the activity is finishing. Any failure, including an unset
            // lateinit dialog, is logged and ignored.
            if (!isFinishing) {
                if (dialogPleaseWait.isShowing) dialogPleaseWait.dismiss()
            }
        } catch (e: Exception) {
            Log.d("DialogDismissExc", "" + e)
        }
    }

    /**
     * errCode defaults to 200 for normal replies. Codes 401, 402 and 403 show an authorization
     * dialog, using "countmessage" when present and "message" otherwise. Any other error code with
     * a JSON body, such as 500, falls through to the status check. A missing or false status shows
     * the general API error.
     */
    private fun decideValidLogin(jsonObject: JSONObject, strEmail: String, strPassword: String, errCode: Int = 200, isPinLogin: Boolean = false) {
        val d = DialogInfo(this)
        try {
            if (errCode == 401 || errCode == 403 || errCode == 402) {
                if (!isFinishing) {
                    dismissPleaseWait()
                    generalWorkLogin()
                    d.showErrorDialog(if (jsonObject.has("countmessage")) jsonObject.getString("countmessage") else jsonObject.getString("message"), true, "Authorization Error")
                }
                return
            }
            if (jsonObject.has("status")) {
                if (jsonObject.getBoolean("status")) {
                    // Each getString throws if its key is missing. The catch below then restores
                    // the form and shows the general error, so no partial login moves on to the
                    // dashboard.
                    val usrModel = UserModel()
                    usrModel.userCsrfToken = jsonObject.getString("csrf_token")
                    usrModel.userSessionId = jsonObject.getString("session_id")
                    usrModel.userEmail = strEmail
                    usrModel.userFName = jsonObject.getString("name")
                    usrModel.userPassword = strPassword
                    // Every successful login stores registration stage 6.
                    usrModel.userRegStage = 6
                    usrModel.cp_id = jsonObject.getString("cp_id")
                    usrModel.agent_number_required = jsonObject.getString("agent_number_required")
                    usrModel.bank_detail_required = jsonObject.getString("bank_detail_required")
                    usrModel.cp_id = jsonObject.getString("cp_id")
                    usrModel.allowedCPForSmallBorrowerReg = jsonObject.getString("allowedCPForSmallBorrowerReg")
                    if (!isPinLogin) {
                        usrModel.rememberMe = chkRememberMe.isChecked
                    } else {
                        // Pin logins are saved with rememberMe false, so the next launch does not
                        // try a silent email login with the empty email and password stored for
                        // this login.
                        usrModel.rememberMe = false
                    }
                    UserDetails(this).userModel = usrModel
                    regMode = jsonObject.getString("mode")
                    UserDetails(this).userModel = usrModel
                    goToDashboard = true
                    dismissPleaseWait()
                    proceedToNextActivity()
                } else {
                    dismissPleaseWait()
                    showApiErrorLogin()
                }
            } else {
                dismissPleaseWait()
                showApiErrorLogin()
            }
        } catch (e: Exception) {
            Log.d("ExceptionLogin", "" + e)
            dismissPleaseWait()
            generalWorkLogin()
            DialogInfo.showError(this, ErrorsMsgs.ERR_API_MSG)
        }
    }

    private fun showApiErrorLogin() {
        if (!isFinishing) {
            generalWorkLogin()
            DialogInfo.showError(this, ErrorsMsgs.ERR_API_MSG)
        }
    }

    /**
     * Below API 23 the result is true, because permissions are granted at install time. Otherwise
     * it ANDs the grant state of all three permissions.
     */
    private fun isSmsPermissionAllowed(): Boolean {
        val isSdkAboveOrEqualsToMarshmallow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        return if (isSdkAboveOrEqualsToMarshmallow) {
            var isAlreadyGranted: Boolean
            isAlreadyGranted = true
            for (i in arrayPermissions.indices) {
                isAlreadyGranted = isAlreadyGranted && (ContextCompat.checkSelfPermission(this, arrayPermissions[i])
                        == PackageManager.PERMISSION_GRANTED)
            }
            isAlreadyGranted
        } else {
            true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            SMS_PERMISSION -> {
                var index = 0
                // The loop only logs each result and stops at the first denial. The decision rests
                // entirely on the fresh isSmsPermissionAllowed check that follows.
                for (result in grantResults) {
                    val permName = permissions[index]
                    Log.d("ShowRationale", "$permName\n${ActivityCompat.shouldShowRequestPermissionRationale(this, permName)}")
                    Log.d("Result_", "$result\n${PackageManager.PERMISSION_GRANTED}")

                    if (result == PackageManager.PERMISSION_DENIED) {
                        break
                    }
                    index++
                }
                if (isSmsPermissionAllowed()) initialSmsPermitCheck()
            }
        }
    }

    private fun proceedToNextActivity() {
        if (goToDashboard) {
            startActivity<DashboardActivity>()
        } else {
            startActivity<ApplyLoanSignUpActivity>()
        }
        // Finishing removes the login screen from the back stack, so Back from the next screen
        // does not return here.
        finish()
    }

    private fun hideSoftKeyboard() {
        try {
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the pin view's window token, so this closes the keyboard opened for pin entry.
            imm.hideSoftInputFromWindow(pinView.windowToken, 0)
        } catch (e: Exception) {
            Log.d("HideSoftInput", "" + e)
        }
    }

    companion object {
        /**
         * Request code shared by the settings launch and the permission result callback.
         */
        val SMS_PERMISSION = 7

        /**
         * Shared through the companion object and reset to empty on every onCreate.
         */
        var otpDetected: String = ""

        /**
         * Reads the ANDROID_ID. It is logged at startup and sent as the device id with pin logins.
         */
        fun getDeviceId(act: Activity): String {
            return Settings.Secure.getString(act.contentResolver, Settings.Secure.ANDROID_ID)
        }

        var act: LoginActivity? = null
    }

}
