package com.prisaTra.cp.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Log

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * Computes the 11-character app hash that the SMS Retriever API expects at the end of an OTP
 * SMS. The hash depends on the package name and the signing certificate, so debug and release
 * builds have different hashes. It is only logged; the server must put it into the SMS.
 */
class AppSignatureHelper(ctx: Context) : ContextWrapper(ctx) {

    companion object {
        private const val TAG = "AppSignatureHelper"
        private const val HASH_TYPE = "SHA-256"
        private const val NUM_HASHED_BYTES = 9
        private const val NUM_BASE64_CHAR = 11
    }

    /**
     * One hash per signing certificate. Empty when the signatures cannot be read.
     */
    fun getAppSignatures(): ArrayList<String> {
        val appCodes = ArrayList<String>()
        try {
            for (signature in readSignatures()) {
                val hash = hash(packageName, signature.toCharsString())
                if (hash != null) {
                    appCodes.add(hash)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unable to find package to obtain hash.", e)
        }
        return appCodes
    }

    @Suppress("DEPRECATION")
    private fun readSignatures(): List<Signature> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val signingInfo = info?.signingInfo ?: return emptyList()
            val signatures = if (signingInfo.hasMultipleSigners()) {
                signingInfo.apkContentsSigners
            } else {
                signingInfo.signingCertificateHistory
            }
            signatures?.filterNotNull() ?: emptyList()
        } else {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            info?.signatures?.filterNotNull() ?: emptyList()
        }
    }

    /**
     * SHA-256 of "packageName signature", first 9 bytes, Base64 without padding or line breaks,
     * first 11 characters.
     */
    private fun hash(packageName: String, signature: String): String? {
        val appInfo = "$packageName $signature"
        return try {
            val messageDigest = MessageDigest.getInstance(HASH_TYPE)
            messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
            val hashSignature = messageDigest.digest().copyOfRange(0, NUM_HASHED_BYTES)
            val base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING or Base64.NO_WRAP)
            base64Hash.substring(0, NUM_BASE64_CHAR)
        } catch (e: Exception) {
            Log.e(TAG, "hash: NoSuchAlgorithm", e)
            null
        }
    }
}
