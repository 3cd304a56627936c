/*
 * Sends a POST to the given URL after switching its next flag from 0 to 1, and ignores whatever
 * the server answers.
 */
package com.prisaTra.cp.formsInfo

import android.app.Activity
import android.util.Log
import com.androidnetworking.error.ANError
import com.prisaTra.cp.utils.HttpCalls
import org.json.JSONObject

object RegistrationStage {

    fun fastUpdateRegStage(act: Activity, url: String) {
        // Every occurrence is replaced, so "next=01" becomes "next=11", and a URL without "next=0"
        // is sent unchanged.
        val googleAddressNext = url.replace("next=0", "next=1")

        Log.d("UrlUpdated", googleAddressNext)

        val hc = HttpCalls(act, "", googleAddressNext, null, object : HttpCalls.OnStringResponseListener {
            override fun onResponseReceived(
                strResponse: String?,
                isError: Boolean,
                anError: ANError?
            ) {
                // The response is intentionally ignored.
            }

        })
        hc.setShowProgress(false)
        // The call passes an empty map and an empty JSON object.
        hc.fastCall(HashMap<String, String>(), HttpCalls.METHOD_POST, JSONObject())
    }

}
