/*
 * Callback for a failed ParamsRequest, which hands it Volley's error unchanged.
 */
package com.belrivio.by.ringtonea.network;

import com.android.volley.VolleyError;

public interface ErrorListener {
    void onErrorResponse(VolleyError error);
}
