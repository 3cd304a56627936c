/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves.
 * Only the members the app calls. Requests go out through OkHttp; results are delivered on the
 * main thread, as the app's callers expect.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    /** Nothing to set up: each request carries its own client. */
    public static void initialize(Context context) {
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder("POST", url).multipart();
    }
}
