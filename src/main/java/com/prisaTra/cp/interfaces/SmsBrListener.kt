package com.prisaTra.cp.interfaces

interface SmsBrListener {
    /**
     * Receives the whole text of the SMS that SmsBrReceiver picked up through the SMS Retriever.
     * Extracting the OTP from it is left to the listener.
     */
    fun onMessageReceived(message: String?)
}
