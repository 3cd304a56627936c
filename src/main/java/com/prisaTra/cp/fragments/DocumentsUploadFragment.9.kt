package com.prisaTra.cp.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.jetbrains.anko.doAsync
import org.json.JSONObject

class DocumentsUploadFragment : Fragment() {
    lateinit var act : AppCompatActivity

    var progressDialog: Dialog? = null

    private val KEY_PAN: String
    private val KEY_AADHAR: String
    private val KEY_PERMANENT_ADDR_PROOF: String
    private val KEY_CURRENT_ADDR_PROOF: String
    private val KEY_BANK_STMT_PROOF: String
    private val KEY_SAL_SLIP_1: String
    private val KEY_SAL_SLIP_2: String
    private val KEY_SAL_SLIP_3: String
    private val KEY_MARKSHEET: String
    private val KEY_BUS_PAN_CARD: String
    private val KEY_BUS_REG_DOC: String
    private val KEY_BUS_INCOME_TAX_RETURN_1: String
    private val KEY_BUS_INCOME_TAX_RETURN_2: String
    private val KEY_BUS_INCOME_TAX_RETURN_3: String

    // Document keys checked one by one for an existing upload
    val arrayKeys: ArrayList<String>


    // DOC Already uploaded
    private var isPanUploaded = false
    private var isAadharUploaded = false
    private var isPermanentAddrUploaded = false
    private var isCurrentAddrUploaded = false
    private var isBankStmtUploaded = false
    private var isSalSlip1Uploaded = false
    private var isSalSlip2Uploaded = false
    private var isSalSlip3Uploaded = false
    private var isMarksheetUploaded = false
    private var isBusPanUploaded = false
    private var isBusRegDocUploaded = false
    private var isBusIncomeTax1Uploaded = false
    private var isBusIncomeTax2Uploaded = false
    private var isBusIncomeTax3Uploaded = false


    /**
     * With no connection this returns without showing anything, unlike the other calls here.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg: String, keyColumn: String, file: File) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            return
        }

        // UPLOAD_FILE_FORM_6 is joined directly to "csrf_token=", so it must already end where
        // query parameters can begin.
        val strUrl = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act)

        HttpCalls(act, strWaitMsg, strUrl, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                if (isError) {
                    try {
                        // getTextViewError may return null. The !! then throws, and the catch
                        // below only logs it.
                        setErrorFile(getTextViewError(keyColumn)!!, ErrorsMsgs.ERR_API_MSG)
                    } catch (je: Exception) {
                        Log.d("Exception_API_upload", "" + je)
                    }

                } else {
                    // The success message is shown first, then the key's flag is set, so a later
                    // check treats it as uploaded.
                    decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                    setDocAlreadyUploaded(keyColumn)
                }
            }
        }).let {
            it.showProgress = true
            val paramsOther = HashMap<String, String>()
            // The file upload carries an empty password. fastSendPasswordInfoFocusChange sends the
            // password separately to the same URL for the same tableColumn.
            paramsOther.put("password", "")
            paramsOther.put("tableColumn", keyColumn)
            it.fastCallUploadFile(strUrl, "file", file, paramsOther)
        }
    }

    private fun fastSendPasswordInfoFocusChange(strPassword: String, strKey: String) {
        try {
            if (!ConnectionDetector.isConnectingToInternet(act)) {
                if (!act.isFinishing) {
                    DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
                }
                return
            }

            // doAsync runs this off the main thread. A blank password sends nothing, and the
            // stored value is the trimmed one.
            doAsync {
                try {
                    if (strPassword.trim().isNotEmpty()) {
                        val jsonBody = JSONObject()
                        jsonBody.put("tableColumn", strKey)
                        jsonBody.put("userID", "" + GetSetSharedPrefs(act).getString("BR_USR_ID"))
                        jsonBody.put("password", strPassword.trim())

                        val strUrl = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act)
                        HttpCalls(act, "Updating password", strUrl, null, object : HttpCalls.OnStringResponseListener {
                            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                            }
                        }).let {
                            // This save runs with no progress shown, and its response is ignored.
                            it.showProgress = false

                            it.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonBody)
                        }
                    }
                } catch (te: Exception) {
                    Log.d("AsyncError", "" + te)
                }
            }
        } catch (e: Exception) {
            Log.d("Exception_Json_Body", "" + e)
        }
    }

    private fun fastCheckAlreadyUploadedDoc(intPos : Int) {
        if (!ConnectionDetector.isConnectingToInternet(act)) {
            if (!act.isFinishing) {
                DialogInfo.showError(act, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        // One dialog is created and reused for the whole chain of checks, so later positions don't
        // open another.
        if(progressDialog == null) {
            progressDialog = HttpCalls.getMyProgressDialog(act, "Fetching your documents")
        }

        // intPos must be within 0 until arrayKeys.size; an empty list would throw here.
        val strKey = arrayKeys[intPos]

        val jsonBody = JSONObject()
        try {
            jsonBody.put("tableColumn", strKey)
        } catch (je: Exception) {
        }

        val strURL = Urls.CHECK_ALREADY_UPLOADED_DOC + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act) + "&session_id=" + Urls.getSessionIdOfBorrower(act)

        HttpCalls(act, "Fetching your documents", strURL, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                // Only a successful response advances the chain.
                if (!isError) {
                    try {
                        val data = JSONObject(strResponse)

                        // A document counts as uploaded only when "name" is present and not blank.
                        // A missing or blank name hides the message.
                        if (data.has("name")) {
                            val urlFile = data.getString("name")
                            if (urlFile.trim().isNotEmpty()) {
                                decideDocumentAlreadyUploadedUI(true, getTextViewError(strKey))
                                setDocAlreadyUploaded(strKey)
                            } else {
                                decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                            }
                        } else {
                            decideDocumentAlreadyUploadedUI(false, getTextViewError(strKey))
                        }

                        // Keys are checked one request at a time: each response starts the check
                        // for the next position, and the last position dismisses the shared
                        // dialog. For example, with 3 keys the calls run for 0, 1 and 2, and the
                        // response for 2 dismisses the dialog.
                        if(intPos < arrayKeys.size-1) {
                            // The chain stops once the activity is finishing.
                            if(!act.isFinishing) {
                                fastCheckAlreadyUploadedDoc(intPos+1)
                            }
                        } else {
                            if(!act.isFinishing) {
                                progressDialog?.dismiss()
                            }
                        }

                    } catch (ex: Exception) {
                        // A response that can't be parsed stops the chain and shows the API error.
                        if(!act.isFinishing) {
                            progressDialog?.dismiss()
                            DialogInfo.showError(act, ErrorsMsgs.ERR_API_MSG)
                        }
                        Log.d("Exception_", "" + ex)
                    }
                }
            }
        }).let {
            // No per-request progress is shown, because the shared progressDialog covers the whole
            // chain.
            it.showProgress = false

            Log.d("JsonConstruct_", "" + jsonBody.toString())
            it.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, jsonBody)
        }
    }

    /**
     * Callbacks can arrive while the activity is finishing, so the views are left alone then. A
     * null txtError changes nothing.
     */
    private fun decideDocumentAlreadyUploadedUI(isUploaded : Boolean, txtError : TextView?) {
        if(!act.isFinishing) {
            if (isUploaded) {
                txtError?.setTextColor(ContextCompat.getColor(act, R.color.colorGreen))
                txtError?.text = "You have already uploaded document."
                txtError?.visibility = View.VISIBLE
            } else {
                txtError?.setTextColor(ContextCompat.getColor(act, R.color.colorErrorRed))
                txtError?.visibility = View.GONE
            }
        }
    }

    /**
     * Keys are compared by value. An unknown key changes no flag, and flags are only ever set to
     * true here.
     */
    private fun setDocAlreadyUploaded(strKey: String) {
        if(strKey == KEY_PAN) {
            isPanUploaded = true
        } else if(strKey == KEY_AADHAR) {
            isAadharUploaded = true
        } else if(strKey == KEY_PERMANENT_ADDR_PROOF) {
            isPermanentAddrUploaded = true
        } else if(strKey == KEY_CURRENT_ADDR_PROOF) {
            isCurrentAddrUploaded = true
        } else if(strKey == KEY_BANK_STMT_PROOF) {
            isBankStmtUploaded = true
        } else if(strKey == KEY_SAL_SLIP_1) {
            isSalSlip1Uploaded = true
        } else if(strKey == KEY_SAL_SLIP_2) {
            isSalSlip2Uploaded = true
        } else if(strKey == KEY_SAL_SLIP_3) {
            isSalSlip3Uploaded = true
        } else if(strKey == KEY_MARKSHEET) {
            isMarksheetUploaded = true
        } else if(strKey == KEY_BUS_PAN_CARD) {
            isBusPanUploaded = true
        } else if(strKey == KEY_BUS_REG_DOC) {
            isBusRegDocUploaded = true
        } else if(strKey == KEY_BUS_INCOME_TAX_RETURN_1) {
            isBusIncomeTax1Uploaded = true
        } else if(strKey == KEY_BUS_INCOME_TAX_RETURN_2) {
            isBusIncomeTax2Uploaded = true
        } else if(strKey == KEY_BUS_INCOME_TAX_RETURN_3) {
            isBusIncomeTax3Uploaded = true
        }
    }

}
