package com.prisaTra.cp.utils

import android.app.Activity
import android.app.Dialog
import android.util.Log
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANRequest
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.prisaTra.cp.R
import com.prisaTra.cp.customViews.MyTextViewSemiBold
import com.prisaTra.cp.dialogs.MyDialog
import org.json.JSONObject
import java.io.File

/**
 * One server call. Exactly one of the two listeners is expected; the JSON one gets the parsed
 * reply, the string one the raw text. While showProgress is true a dialog titled waitMsg stays up
 * until the reply (or the error) arrives.
 */
class HttpCalls(
    private val act: Activity,
    private val waitMsg: String,
    private val url: String,
    private val jsonListener: OnResponseListener?,
    private val strListener: OnStringResponseListener?
) {
    @JvmField
    var showProgress = true

    fun setShowProgress(show: Boolean): HttpCalls {
        showProgress = show
        return this
    }

    /**
     * GET sends params as the query; POST sends them as a form, or as headers when a JSON body
     * goes with them.
     */
    fun fastCall(params: Map<String, Any>, method: Int = METHOD_POST, jsonObject: JSONObject? = null) {
        val values = params.mapValues { it.value.toString() }
        val builder = if (method == METHOD_GET) {
            AndroidNetworking.get(url).addQueryParameter(values)
        } else if (jsonObject != null) {
            AndroidNetworking.post(url).addHeaders(values).addJSONObjectBody(jsonObject)
        } else {
            AndroidNetworking.post(url).addBodyParameter(values)
        }
        send(builder)
    }

    /** Multipart POST of one file under fileKey, with params as the other parts. */
    fun fastCallUploadFile(url: String, fileKey: String, file: File, params: HashMap<String, String>) {
        send(AndroidNetworking.upload(url).addMultipartFile(fileKey, file).addMultipartParameter(params))
    }

    private fun send(builder: ANRequest.Builder) {
        val dialog = if (showProgress) getMyProgressDialog(act, waitMsg) else null
        builder.setOkHttpClient(GetCertifiedClient.getClient(act)).build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    dialog?.dismiss()
                    if (strListener != null) {
                        strListener.onResponseReceived(response, false, null)
                        return
                    }
                    val json = try {
                        JSONObject(response)
                    } catch (e: Exception) {
                        Log.d("HttpCalls_parse", "$e")
                        jsonListener?.onResponseReceived(null, true, ANError(200, response, "parseError"))
                        return
                    }
                    jsonListener?.onResponseReceived(json, false, null)
                }

                override fun onError(anError: ANError) {
                    dialog?.dismiss()
                    jsonListener?.onResponseReceived(null, true, anError)
                    strListener?.onResponseReceived(null, true, anError)
                }
            })
    }

    fun interface OnResponseListener {
        fun onResponseReceived(json: JSONObject?, isError: Boolean, anError: ANError?)
    }

    interface OnStringResponseListener {
        fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?)
    }

    companion object {
        const val METHOD_GET = 0
        const val METHOD_POST = 1

        /** Shows a non-cancelable progress dialog with the title and returns it. */
        fun getMyProgressDialog(act: Activity, title: String): Dialog {
            val dialog = MyDialog(act).getMyDialog(R.layout.dialog_progress)
            dialog.setCancelable(false)
            dialog.findViewById<MyTextViewSemiBold>(R.id.txtTitle)!!.text = title
            try {
                if (!act.isFinishing) dialog.show()
            } catch (e: Exception) {
                Log.d("Progress_bar_issue", "$e")
            }
            return dialog
        }
    }
}
