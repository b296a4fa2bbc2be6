/*
 * Sends one request through ParamsRequest and folds its two callbacks into a single
 * ResponseListener. A non-null response reaches onSuccess as its string form. A null response or a
 * Volley error reaches onError instead.
 */
package com.belrivio.by.ringtonea.api;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.network.ErrorListener;
import com.belrivio.by.ringtonea.network.ParamsRequest;
import com.belrivio.by.ringtonea.network.SuccessListener;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    private static String TAG = "ModelManager";

    /**
     * A null params map is replaced with an empty one before the request object is built, so the
     * request layer never receives null.
     */
    public static void request(Context context, String url, Map<String, String> params, boolean loading, final ResponseListener listener) {

        SuccessListener sucLis = new SuccessListener() {
            @Override
            public void onResponse(Object response) {
                // A null payload is reported as an error with a null VolleyError, so onError
                // implementations must accept null.
                if (response != null) {
                    String output = response.toString();
                    listener.onSuccess(output);
                } else {
                    listener.onError(null);
                }
            }
        };

        ErrorListener errLis = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        };

        if (params == null) {
            params = new HashMap<>();
        }

        new ParamsRequest(context, url, params, loading, sucLis, errLis);
    }

}
