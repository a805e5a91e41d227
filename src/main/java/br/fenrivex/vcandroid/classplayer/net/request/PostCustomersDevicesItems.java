package br.fenrivex.vcandroid.classplayer.net.request;

import android.app.Activity;
import android.util.Log;

import br.fenrivex.vcandroid.classplayer.store.util.StoreUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registers on the store server that a customer's device holds an item: POSTs the item
 * ({"customerId", "itemId", "uuid"}) as JSON to customers/devices/items under the store address set
 * in the settings (StoreUtils.getStorePrefConfigFull).
 */
public class PostCustomersDevicesItems {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PostCustomersDevicesItems(Activity activity, JSONObject item) throws IOException,
            CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        String url = StoreUtils.getStorePrefConfigFull(activity) + "customers/devices/items";
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, item.toString()))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("POST " + url + ": HTTP " + response.code());
            }
            Log.i("PostCustomersDevices", "registrado: " + item);
        }
    }
}
