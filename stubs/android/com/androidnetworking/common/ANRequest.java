/*
 * Stand-in for Fast Android Networking's request (see AndroidNetworking): a form POST run by OkHttp.
 */
package com.androidnetworking.common;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    /**
     * Runs the request on the calling thread.
     * @return the body as text; its result is null when the server can't be reached or answers an error
     */
    public ANResponse<String> executeForString() {
        try (Response response = CLIENT.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            return new ANResponse<>(response.isSuccessful() ? body : null);
        } catch (IOException e) {
            e.printStackTrace();
            return new ANResponse<>(null);
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private boolean somenteRede = false;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public PostRequestBuilder getResponseOnlyFromNetwork() {
            somenteRede = true;
            return this;
        }

        public ANRequest build() {
            Request.Builder builder = new Request.Builder().url(url).post(form.build());
            if (somenteRede) {
                builder.cacheControl(CacheControl.FORCE_NETWORK);
            }
            return new ANRequest(builder.build());
        }
    }
}
