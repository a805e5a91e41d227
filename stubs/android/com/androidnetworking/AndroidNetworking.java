/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: only the
 * members the app calls, written from its callers; the HTTP work is handed to OkHttp.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
