/*
 * String-response callback for HttpCalls whose handler ignores the response text, the error flag
 * and the error object.
 */
package com.prisaTra.cp.smartSignUp.fragments

import com.androidnetworking.error.ANError
import com.prisaTra.cp.utils.HttpCalls

class SmartDocumentsUploadFastSendPasswordListener : HttpCalls.OnStringResponseListener {
    override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {

    }
}
