package com.prisaTra.cp.centerLoanSignUp.fragment

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.androidnetworking.error.ANError
import com.prisaTra.cp.R
import com.prisaTra.cp.centerLoanSignUp.activity.CenterLoanSignUpActivity
import com.prisaTra.cp.dialogs.DialogInfo
import com.prisaTra.cp.urls.Urls
import com.prisaTra.cp.utils.ConnectionDetector
import com.prisaTra.cp.utils.ErrorsMsgs
import com.prisaTra.cp.utils.GPSTracker
import com.prisaTra.cp.utils.GetLocation
import com.prisaTra.cp.utils.HttpCalls
import com.google.android.material.textfield.TextInputEditText
import id.zelory.compressor.Compressor
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import org.json.JSONObject

class ResidentDetail: Fragment() {

    var act: AppCompatActivity? = null
    private lateinit var DIR_APP: String
    private val arrayKeys = ArrayList<String>()
    private lateinit var gps: GPSTracker
    private var latitude = 0.0
    private var longitude = 0.0
    var progressDialog: Dialog? = null

    /**
     * Checks type and size, renames the file to the field name plus a timestamp, stamps the
     * location on images and compresses them, copies other files into DIR_APP, and then deletes
     * the picked or renamed file.
     */
    private fun decideDocEditTextToFill(fileReceived: File?) {

        var file = fileReceived
        var filePathNew: String
        // A null file gives the string "null" here, which has no dot, so lastDot ends up empty.
        val filePath: String = file?.absolutePath.toString()

        Log.d("Picked__", "$filePath")

        val lastSlash = filePath.lastIndexOf("/")+1
        var fName = filePath.substring(lastSlash)
        var newFName = fName

        var lastDot = ""
        // The extension comes from the last dot anywhere in the path, not only in the file name.
        lastDot = if (filePath.contains(".")) {
            val lastDotIndex = filePath.lastIndexOf(".")
            val s = filePath.substring(lastDotIndex)
            if (s == "null") {
                ""
            } else {
                s
            }
        } else {
            ""
        }

        var isImage = false

        try {
            val dir = File(DIR_APP)
            if (!dir.isDirectory) {
                dir.mkdirs()
            }

            if (fileReceived != null) {
                isImage = lastDot.equals(".jpg",true)
                        || lastDot.equals(".jpeg",true)
                        || lastDot.equals(".png",true)

                if (!isImage) {
                    // These extensions are matched case-sensitively, unlike the image checks, so
                    // ".PDF" falls to the else branch. An empty extension is rejected too.
                    when (lastDot) {
                        ".doc", ".pdf", ".docx" -> {
                            // Integer division in KB, so the 2048 limit is 2 MB. 2,098,175 bytes
                            // gives 2048 and passes, while 2,098,176 gives 2049 and is rejected.
                            val fileSize = fileReceived.length() / 1024
                            Log.d("PickedFileSizeKB", fileSize.toString())
                            if (fileSize > 2048) {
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

                val directory = filePath.substring(0,filePath.lastIndexOf("/"))
                val time = Calendar.getInstance()
                // Calendar.MONTH is zero-based, so March appears as 2. The name only changes once
                // per second, so two picks for the same field within one second get the same name.
                val date = "${time.get(Calendar.DATE)}_${time.get(Calendar.MONTH)}_${time.get(Calendar.YEAR)}_${time.get(Calendar.HOUR_OF_DAY)}_${time.get(Calendar.MINUTE)}_${time.get(Calendar.SECOND)}"
                val newPath = "$directory/${getField()}_$date$lastDot"
                val newFile = File(newPath)

                // rename file; on failure the original file and name are used
                if (fileReceived.renameTo(newFile)){
                    Log.d("RenamedOk_", fileReceived.absolutePath)
                    file = newFile
                    Log.d("RenamedOkNew_", newFile.absolutePath)
                    filePathNew = newFile.absolutePath
                    newFName = filePathNew.substring(filePathNew.lastIndexOf("/")+1)
                    // The box shows a path under the pictures folder, not the file's real
                    // location. It is only updated when the rename succeeds.
                    setFileNameUploadBox(Environment.DIRECTORY_PICTURES+"/"+act!!.getString(R.string.app_name)+"/"+newFName)
                }
            }

        } catch (e: Exception) {
            // The exception is swallowed. isImage may already be true, so image handling below
            // still runs on the unrenamed file.
            Log.d("SizeCheckException", "$e")
        }

        // image decode
        if (isImage) {
            try {
                // stamp the location on the image, then compress it
                gps = GPSTracker(act!!.baseContext)
                // Without a fix, latitude and longitude keep their earlier values (0.0 at first).
                // The same values are sent with the upload.
                if (gps.canGetLocation()) {
                    latitude = gps.latitude
                    longitude = gps.longitude
                }
                val l = GetLocation(act as CenterLoanSignUpActivity)
                val bm1 = BitmapFactory.decodeFile(file!!.path)
                l.printAddressOnImage(bm1, file!!.path, latitude, longitude, lastDot)

                val fileCompressed = Compressor(act)
                    .setCompressFormat(if (lastDot.contains("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(DIR_APP)
                    .compressToFile(file!!)

                Log.d("CompressImgPathPicked", "${fileCompressed.absolutePath}\n${fileCompressed.length()}")
                // Uses the same 2048 KB limit as documents. The result of the second pass is
                // passed on whatever its size.
                if (fileCompressed.length()/1024 > 2048) {
                    // overwrite the compress image file, means once again set same output file
                    val fCompressTwo = Compressor(act)
                        .setCompressFormat(if (lastDot.contains("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(DIR_APP)
                        .compressToFile(fileCompressed)
                    Log.d("CompressImgSecondTime", "${fCompressTwo.absolutePath}\n${fCompressTwo.length()}")
                    setFileVariables(fCompressTwo)

                } else {
                    setFileVariables(fileCompressed)
                }

            } catch (e: IOException) {
                Log.d("IOException_", "$e")
            }

        } else if (file != null) {
            // Non-images are copied into DIR_APP first, because the source is deleted below.
            val destination = File(DIR_APP, newFName)
            copyFile(file, destination)
            setFileVariables(destination)
        }

        // delete cached file if exists
        try {
            // For images this removes the renamed source, since the compressed copy already lives
            // in DIR_APP.
            if (file!=null && file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            Log.d("ExceptionDelete", "$e")
        }
    }

    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        val `in` = FileInputStream(src)
        val out = FileOutputStream(dst)
        val inChannel = `in`.channel
        val outChannel = out.channel
        inChannel.transferTo(0, inChannel.size(), outChannel)
        `in`.close()
        out.close()
    }

    /**
     * The default text matches the 2048 KB limit used above.
     */
    private fun setErrorFile(txtError: TextView,errMsg: String?="File size can't be more than 2 MB") {
        txtError.visibility = View.VISIBLE
        txtError.text = errMsg
        txtError.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
    }

    private fun setFileName(et: TextInputEditText,fileName: String,txtError: TextView) {
        et.setText(fileName)
        txtError.visibility = View.GONE
    }

    private fun fastUploadFileAfterPicking(strWaitMsg: String, keyColumn: String, file: File) {

        // Returns without any message when offline, unlike the document check.
        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            return
        }

        val csrfToken = Urls.getCsrfTokenOfBorrower(act!!)
        val sessionId = Urls.getSessionIdOfBorrower(act!!)
        val url = Urls.UPLOAD_FILE_FORM_6 + "csrf_token=" + csrfToken + "&session_id=" + sessionId

        val hct = HttpCalls(act!!, strWaitMsg, url, null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
                    if (isError) {
                        try {
                            // getTextViewError may return null. The resulting exception is caught
                            // just below.
                            setErrorFile(getTextViewError(keyColumn)!!, ErrorsMsgs.ERR_API_MSG)
                        } catch (e: Exception) {
                            Log.d("Exception_API_upload", "$e")
                        }
                    } else {
                        // we will come here if file has been successfully uploaded
                        // so update UI for the already uploaded document
                        decideIfDocumentUploadedSuccessfullyUI(getTextViewError(keyColumn))
                        setDocAlreadyUploaded(keyColumn)
                    }
                }
            })

        hct.setShowProgress(true)
        val data = HashMap<String, String>()
        data["password"] = ""
        data["tableColumn"] = keyColumn
        data["lat"] = "$latitude"
        data["long"] = "$longitude"
        Log.d("data","$data --- $keyColumn")
        hct.fastCallUploadFile(url,"file",file,data)
    }

    private fun decideIfDocumentUploadedSuccessfullyUI(txtError: TextView?) {
        txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
        txtError?.text = "Document uploaded successfully."
        txtError?.visibility = View.VISIBLE
    }

    /**
     * Checks arrayKeys one at a time in order. The next request starts only from the previous
     * response, and only a non-error response moves on to the next key.
     */
    private fun fastCheckAlreadyUploadedDoc(intPos: Int) {

        if (!ConnectionDetector.isConnectingToInternet(act!!)) {
            if (!act!!.isFinishing) {
                DialogInfo.showError(act!!, ErrorsMsgs.ERR_CONNECTION)
            }
            return
        }

        // One dialog is kept across the whole chain. It is dismissed after the last key or on a
        // parse failure.
        if (progressDialog == null) {
            progressDialog = HttpCalls.getMyProgressDialog(act!!,"Fetching your documents")
        }

        // intPos must be a valid index, so an empty arrayKeys throws here.
        val strKey = arrayKeys[intPos]
        val params = JSONObject()
        try {
            params.put("tableColumn",strKey)
        } catch (e: Exception) { }

        val url = Urls.CHECK_ALREADY_UPLOADED_DOC + "csrf_token=" + Urls.getCsrfTokenOfBorrower(act!!) + "&session_id=" + Urls.getSessionIdOfBorrower(act!!)

        val h = HttpCalls(act!!, "Fetching your documents", url, null,
            object : HttpCalls.OnStringResponseListener {
                override fun onResponseReceived(
                    strResponse: String?,
                    isError: Boolean,
                    anError: ANError?
                ) {
                    if (!isError) {
                        try {
                            val jo = JSONObject(strResponse!!)
                            if (jo.has("name")) {
                                val strName = jo.getString("name")
                                // A blank name counts as not uploaded.
                                if (strName.trim().isNotEmpty()) {
                                    decideDocumentAlreadyUploadedUI(true,getTextViewError(strKey))
                                    setDocAlreadyUploaded(strKey)
                                } else {
                                    decideDocumentAlreadyUploadedUI(false,getTextViewError(strKey))
                                }
                            } else {
                                decideDocumentAlreadyUploadedUI(false,getTextViewError(strKey))
                            }

                            if (intPos < getArrayKeys().size-1) {
                                val intPosNew = intPos + 1
                                if (!act!!.isFinishing) {
                                    fastCheckAlreadyUploadedDoc(intPosNew)
                                }
                            } else {
                                if (!act!!.isFinishing) {
                                    progressDialog?.dismiss()
                                }
                            }

                        } catch (e: Exception) {
                            if (!act!!.isFinishing) {
                                progressDialog?.dismiss()
                                DialogInfo.showError(act!!, ErrorsMsgs.ERR_API_MSG)
                            }
                            Log.d("Exception_", "$e")
                        }
                    }
                }
            })

        // The request's own progress is off because progressDialog covers the whole chain.
        h.setShowProgress(false)
        Log.d("JsonConstruct_","$params")
        h.fastCall(HashMap(),HttpCalls.METHOD_POST,params)
    }

    private fun decideDocumentAlreadyUploadedUI(yes: Boolean, txtError: TextView?) {
        if (!act!!.isFinishing) {
            if (yes) {
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorGreen))
                txtError?.text = "You have already uploaded document."
                txtError?.visibility = View.VISIBLE
            } else {
                txtError?.setTextColor(ContextCompat.getColor(act!!, R.color.colorErrorRed))
                // The old text is left in place and only hidden.
                txtError?.visibility = View.GONE
            }
        }
    }

}
