/*
 * Starts the Play services SMS Retriever and receives its SMS_RETRIEVED_ACTION broadcast, handing
 * the message text to an SmsBrListener. setSmsListener must be called before a successful
 * broadcast arrives, since mListener is lateinit and reading it unset throws. Once the retriever
 * has started, a 30-minute Handler timeout is posted. Any retrieval broadcast cancels it, and both
 * that timer and a TIMEOUT status end in doTimeout, which only logs.
 */
package com.prisaTra.cp.smsReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.prisaTra.cp.interfaces.SmsBrListener
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class SmsBrReceiver : BroadcastReceiver() {

    private lateinit var mListener: SmsBrListener
    /**
     * Handler() with no Looper argument binds to the creating thread's Looper, so this receiver
     * must be created on a thread that has one.
     */
    private val handler = Handler()
    private val timeoutRunnable = Runnable {
        doTimeout()
    }
    /**
     * 30 × 60 × 1000 ms = 1,800,000 ms.
     */
    private val MAX_TIMEOUT = 1_800_000 // 30 min

    fun setUpSmsRetriever(mContext: Context) {
        val client = SmsRetriever.getClient(mContext)

        val task = client.startSmsRetriever()
        task.addOnSuccessListener(object : OnSuccessListener<Void> {
            override fun onSuccess(v: Void?) {
                // Successfully started retriever, expect broadcast intent
                setTimeout()
                Log.d("TAG", "SmsRetrievalResult status: Success")
            }
        })

        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                // Failed to start retriever, inspect Exception for more details
                Log.e("TAG", "SmsRetrievalResult start failed.", e)
            }
        })
    }

    private fun setTimeout() {
        handler.postDelayed(timeoutRunnable, MAX_TIMEOUT.toLong())
    }

    fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        intent ?: return
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            // Cancelled before the status is read, so an error status also stops the timer.
            cancelTimeout()
            // The broadcast is expected to carry extras holding a Status under EXTRA_STATUS.
            val extras = intent.extras!!
            val status: Status = extras.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // get sms message contents
                    val message: String = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    mListener.onMessageReceived(message)
                }
                CommonStatusCodes.TIMEOUT -> {
                    doTimeout()
                }
                else ->{
                    Log.d("TAG", "error")
                }
            }
        }
    }

    private fun doTimeout() {
        Log.d("TAG", "Waiting for sms timed out.")
    }

    fun setSmsListener(listener: SmsBrListener) {
        mListener = listener
    }
}
