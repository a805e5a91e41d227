/*
 * Stand-in for Fast Android Networking's response (see AndroidNetworking).
 */
package com.androidnetworking.common;

public class ANResponse<T> {
    private final T result;

    ANResponse(T result) {
        this.result = result;
    }

    /** @return the result, or null when the request failed */
    public T getResult() {
        return result;
    }
}
