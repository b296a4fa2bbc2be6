/*
 * Callback for a ParamsRequest answer; it receives the response body string, typed as Object.
 */
package com.belrivio.by.ringtonea.network;

public interface SuccessListener {
    void onResponse(Object response);
}
