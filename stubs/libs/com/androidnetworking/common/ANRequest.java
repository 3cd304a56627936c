/* Stand-in for Fast Android Networking's request (see AndroidNetworking.java). */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final Request request;

    private ANRequest(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // The JSON is parsed here, on the main thread, because getAsString has already
                    // posted the body there; the library parses on its worker thread and posts
                    // only the parsed result.
                    listener.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    listener.onError(new ANError(0, response, "parseError"));
                }
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ANError error = new ANError(0, null, "connectionError");
                MAIN.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? "" : response.body().string();
                final int code = response.code();
                response.close();
                MAIN.post(() -> {
                    if (code >= 200 && code < 300) {
                        listener.onResponse(body);
                    } else {
                        listener.onError(new ANError(code, body, "responseFromServerError"));
                    }
                });
            }
        });
    }

    public static class Builder {
        private final String method;
        private final HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();
        private OkHttpClient client = DEFAULT_CLIENT;
        private final FormBody.Builder form = new FormBody.Builder();
        private boolean hasForm;
        private MultipartBody.Builder multipart;
        private RequestBody jsonBody;

        public Builder(String method, String url) {
            this.method = method;
            this.url = HttpUrl.get(url).newBuilder();
        }

        public Builder multipart() {
            multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            client = okHttpClient;
            return this;
        }

        public Builder addQueryParameter(Map<String, String> params) {
            for (Map.Entry<String, String> e : params.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> e : headers.entrySet()) request.addHeader(e.getKey(), e.getValue());
            return this;
        }

        public Builder addBodyParameter(Map<String, String> params) {
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            hasForm = true;
            return this;
        }

        public Builder addJSONObjectBody(JSONObject json) {
            jsonBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());
            return this;
        }

        public Builder addMultipartParameter(Map<String, String> params) {
            for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            // Every file part is sent as application/octet-stream, whatever its name; the library
            // guesses the part's MIME type from the file name and falls back to that type only
            // when it finds none.
            multipart.addFormDataPart(key, file.getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), file));
            return this;
        }

        public ANRequest build() {
            RequestBody body = null;
            if (multipart != null) body = multipart.build();
            else if (jsonBody != null) body = jsonBody;
            else if (hasForm || "POST".equals(method)) body = form.build();
            return new ANRequest(client, request.url(url.build()).method(method, body).build());
        }
    }
}
