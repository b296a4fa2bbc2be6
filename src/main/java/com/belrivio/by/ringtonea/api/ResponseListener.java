/*
 * Callback pair through which RequestHelper reports a request's text result or its failure.
 */
package com.belrivio.by.ringtonea.api;

import com.android.volley.VolleyError;

public interface ResponseListener {
    void onSuccess(String response);

    void onError(VolleyError error);
}
