package com.prisaTra.cp.utils

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one OkHttp client every server call goes through. The app ships no pinned certificate, so
 * the platform's trusted roots are used.
 */
object GetCertifiedClient {
    private var client: OkHttpClient? = null

    fun getClient(ctx: Context): OkHttpClient {
        return client ?: OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build().also { client = it }
    }
}
