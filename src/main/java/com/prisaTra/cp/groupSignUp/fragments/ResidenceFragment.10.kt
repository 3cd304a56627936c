package com.prisaTra.cp.groupSignUp.fragments

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.groupSignUp.GroupLoanSignUpActivity
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetLocation
import com.prisaTra.cp.utils.GetSetSharedPrefs
import com.prisaTra.cp.utils.HttpCalls
import com.google.android.material.textfield.TextInputEditText

import id.zelory.compressor.Compressor

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import org.json.JSONObject

class ResidenceFragment : Fragment() {

    internal var act: AppCompatActivity?=null
    private lateinit var DIR_APP: String
    private var latitude = 0.0
    private var longitude = 0.0
    private lateinit var gps: GPSTracker
    var progressDialog: Dialog? = null
    private val arrayKeys: ArrayList<String> = ArrayList()

    /**
     * Sorts a picked file by extension. Images get the location stamped on them and are compressed
     * into DIR_APP. doc, docx and pdf files up to 2048 KB are copied there unchanged, and any
     * other type is rejected. The picked file is renamed before processing and deleted afterwards.
     */
    @Throws(IOException::class)
    private fun decideDocEditTextToFill(fileReceived: File?) {
        var file = fileReceived
        // A null file turns into the string "null" here. It has no dot, so ext is empty and only
        // the non-image branch runs, which then skips the null file.
        val strPathPicked = fileReceived?.absolutePath.toString()
        Log.d("Picked__", "" + strPathPicked)
        var isImage = false
        val posFileNameStart = strPathPicked.lastIndexOf("/") + 1
        var fileName = strPathPicked.substring(posFileNameStart)
        var ext: String = if (strPathPicked.contains(".")) {
            val posExtStart = strPathPicked.lastIndexOf(".")
            strPathPicked.substring(posExtStart)
        } else
            ""
        ext = if (ext == "null") {
            ""
        } else ext
        try {
            val folder = File(DIR_APP)
            if (!folder.isDirectory) {
                folder.mkdirs()
            }
            if (fileReceived != null) {
                isImage = ext.equals(".jpg", ignoreCase = true) || ext.equals(
                    ".jpeg",
                    ignoreCase = true
                ) || ext.equals(".png", ignoreCase = true)
                if (!isImage) {
                    // These cases match exactly, unlike the image check above, so ".PDF" falls
                    // through to the else branch.
                    when (ext) {
                        ".doc",
                        ".docx",
                        ".pdf" -> {
                            // Integer division rounds down. 2,098,175 bytes gives 2048 KB and
                            // passes, while 2,098,176 bytes gives 2049 KB and is rejected.
                            val sizeFileInKb = fileReceived.length() / 1024
                            Log.d("PickedFileSizeKB", sizeFileInKb.toString())
                            if (sizeFileInKb > 2048) {
                                setFileSizeError()
                                return
                            }
                        }
                        else -> {
                            setFileSizeError("You can only upload png, jpg, jpeg, pdf or doc(x) file.")
                            return
                        }
                    }
                }

                val pathWithOutFileName = strPathPicked.substring(0, strPathPicked.lastIndexOf("/"))
                val cal = Calendar.getInstance()
                // Calendar.MONTH counts from zero and nothing is zero-padded. Day 5 of March at
                // 14:07:09 gives "5_2_<year>_14_7_9".
                val dateTime =
                    cal.get(Calendar.DATE).toString() + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(
                        Calendar.YEAR
                    ) + "_" + cal.get(Calendar.HOUR_OF_DAY) + "_" + cal.get(Calendar.MINUTE) + "_" + cal.get(
                        Calendar.SECOND
                    )
                // The name prefix is the "FIELD" value in shared prefs. The original extension is
                // kept.
                val newName = "${pathWithOutFileName}/${getField()}_${dateTime}${ext}"


                val src = File(newName)
                // If the rename fails, file and fileName still refer to the picked file and the
                // upload box is left unchanged.
                if (fileReceived.renameTo(src)) {
                    Log.d("RenamedOk_", fileReceived.absolutePath)
                    file = src
                    Log.d("RenamedOkNew_", src.absolutePath)
                    fileName = src.absolutePath.substring(src.absolutePath.lastIndexOf("/") + 1)
                    setFileNameUploadBox(
                        "Pictures/" + act!!.getString(R.string.app_name) + "/" + fileName
                    )
                }
            }

        } catch (e: Exception) {
            Log.d("SizeCheckException", "" + e)
        }

        if (isImage) {
            try {

                val context = act!!.baseContext
                // create class object
                gps = GPSTracker(context)

                // check if GPS enabled
                if (gps.canGetLocation()) {

                    latitude = gps.latitude
                    longitude = gps.longitude

                }

                // The address is stamped before compressing, so the compressed copy carries it.
                GetLocation(act as GroupLoanSignUpActivity).printAddressOnImage(
                    BitmapFactory.decodeFile(file!!.path),
                    file.path,
                    latitude,
                    longitude,
                    ext
                )
                var compressedImageFile = Compressor(act)
                    .setCompressFormat(if (ext.contains("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(file)

                Log.d(
                    "CompressImgPathPicked",
                    compressedImageFile.absolutePath + "\n" + compressedImageFile.length()
                )

                // Only one more compression pass is tried, and its result is not checked against
                // the limit again.
                if (compressedImageFile.length() / 1024 > 2048) {
                    compressedImageFile = Compressor(act)
                        .setCompressFormat(if (ext.contains("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(compressedImageFile)
                    Log.d(
                        "CompressImgSecondTime",
                        compressedImageFile.absolutePath + "\n" + compressedImageFile.length()
                    )
                }
                setFileVariables(compressedImageFile)
            } catch (ioException: IOException) {
                Log.d("IOException_", "" + ioException)
            }
        } else {
            if (file != null) {
                // Saved into DIR_APP under the renamed name when the rename succeeded, otherwise
                // under the picked name.
                val copyFile = File(DIR_APP, fileName)
                copyFile(file, copyFile)
                setFileVariables(copyFile)
            }
        }
        // Removes the picked or renamed source. The copy or compressed file in DIR_APP is what
        // setFileVariables receives.
        try {
            if (file != null && file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "" + e)
        }
    }

    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        val inStream = FileInputStream(src)
        val outStream = FileOutputStream(dst)
        val inChannel = inStream.channel
        val outChannel = outStream.channel
        inChannel.transferTo(0, inChannel.size(), outChannel)
        inStream.close()
        outStream.close()
    }

    private fun setErrorFile(
        txtError: TextView,
        errMsg: String = "File size can't be more than 2 MB"
    ) {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        // The default message matches the 2048 KB limit used for documents.
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }

    private fun getField(): String {
        val getSetShared = GetSetSharedPrefs(act!!)
        return getSetShared.getString("FIELD")
    }

    private fun setField(field: String) {
        val getSetShared = GetSetSharedPrefs(act!!)
        getSetShared.putString("FIELD", field)
    }

    private fun setFileName(et: TextInputEditText, fileName: String, txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    /**
     * Does nothing when offline. The file goes as multipart part "file", and keyColumn names the
     * server column it fills.
     */
    private fun fastUploadFileAfterPicking(strWaitMsg:String,keyColumn:String,file:File) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }
        val strApiUrl = "${Urls.UPLOAD_FILE_FORM_6}csrf_token=${Urls.getCsrfTokenOfBorrower(act!!)}&session_id=${Urls.getSessionIdOfBorrower(act!!)}"



        val fastReq = HttpCalls(act!!, strWaitMsg, strApiUrl,
            null
            , object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (isError) {

                        try {
                            setErrorFile(
                                getTextViewError(keyColumn)!!,
                                ErrorsMsgs.ERR_API_MSG
                            )
                        } catch (e: Exception) {
                            Log.d("Exception_API_upload", "" + e)
                        }
                    } else {
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                        setDocAlreadyUploaded(keyColumn)
                    }
                }
            })

        fastReq.setShowProgress(true)
        val params = HashMap<String, String>()
        params["password"] = ""
        params["tableColumn"] = keyColumn
        // These are the last values set while picking, or 0.0 if none were ever set.
        params["lat"] = "$latitude"
        params["long"] = "$longitude"
        Log.d("data", "$params --- $keyColumn")

        fastReq.fastCallUploadFile(strApiUrl, "file", file, params)
    }

    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE
    }

    /**
     * Checks arrayKeys one at a time by calling itself from the response handler, so only one
     * request is in flight. A single progressDialog covers the whole chain and is dismissed after
     * the last key or on a parse error.
     */
    private fun fastCheckAlreadyUploadedDoc(intPos: Int) {
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if(!act!!.isFinishing)
            DialogInfo.showError(act!!,ErrorsMsgs.ERR_CONNECTION)
            return
        }
        if (progressDialog == null)
            progressDialog = HttpCalls.getMyProgressDialog(act!!, "Fetching your documents")
        // intPos must be a valid index, so an empty arrayKeys throws here.
        val strKey = arrayKeys[intPos]

        val jsonObj = JSONObject()
        try {
            jsonObj.put("tableColumn", strKey)
        } catch (e: Exception) {

        }
        val strApiUrl =
            "${Urls.CHECK_ALREADY_UPLOADED_DOC}csrf_token=${Urls.getCsrfTokenOfBorrower(act!!)}&session_id=${Urls.getSessionIdOfBorrower(act!!)}"

        val fastReq = HttpCalls(act!!, "Fetching your documents", strApiUrl,
            null
            , object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    if (!isError) {
                        try {
                            val json = JSONObject(strResponse!!)
                            if (json.has("name")) {
                                val name = json.getString("name")
                                // A present but blank name counts as not uploaded.
                                if (name.trim().isNotEmpty()) {
                                    decideDocumentAlreadyUploadedUI(
                                        true, getTextViewError(strKey)
                                    )
                                    setDocAlreadyUploaded(strKey)
                                } else {
                                    decideDocumentAlreadyUploadedUI(
                                        false, getTextViewError(strKey)
                                    )
                                }
                            } else {
                                decideDocumentAlreadyUploadedUI(
                                    false, getTextViewError(strKey)
                                )
                            }

                            if (intPos < getArrayKeys().size - 1) {
                                if(!act!!.isFinishing)
                                fastCheckAlreadyUploadedDoc(intPos + 1)
                            } else {
                                if(!act!!.isFinishing)
                                progressDialog?.dismiss()
                            }
                        } catch (e: Exception) {
                            if(!act!!.isFinishing) {
                                progressDialog?.dismiss()
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                            Log.d("Exception_", "" + e)
                        }
                    }
                }
            })


        // Disabled because the shared progressDialog already covers the chain.
        fastReq.setShowProgress(false)
        Log.d("JsonConstruct_", jsonObj.toString())
        fastReq.fastCall(HashMap(), HttpCalls.METHOD_POST, jsonObj)
    }

    private fun decideDocumentAlreadyUploadedUI(isUploaded: Boolean, txtError: TextView?) {
        // Responses can arrive after the activity has started finishing. Touching views then is
        // skipped.
        if (act!!.isFinishing)
            return
        if (isUploaded) {
            txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
            txtError?.text = "You have already uploaded document."
            txtError?.visibility = View.VISIBLE
        } else {
            txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
            txtError?.visibility = View.GONE
        }
    }


}
