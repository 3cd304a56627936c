package com.prisaTra.cp.fragments

import com.androidnetworking.error.ANError
import com.prisaTra.cp.utils.HttpCalls

//remote call to send password
internal class FastSendPasswordCalls2Listener : HttpCalls.OnStringResponseListener {
    /**
     * Both the response and any error are dropped, so the caller never learns of a failure.
     */
    override fun onResponseReceived(strResponse: String?, isError: Boolean, anError: ANError?) {
        //response is ignored
    }
}
