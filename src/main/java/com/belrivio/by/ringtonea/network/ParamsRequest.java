/*
 * Wraps Volley's StringRequest so a caller can post a map in one constructor call. The app's two
 * listener interfaces are adapted to Volley's, and the request is queued at once. The optional
 * dialog is closed in deliverResponse or deliverError before the caller's listener runs. All
 * requests share one queue, created on first use from the application context.
 */
package com.belrivio.by.ringtonea.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrivio.by.ringtonea.R;

import java.util.Map;

/**
 * A POST with params as its form parameters, sent on creation through the app's one request
 * queue. While loading, a progress dialog shows (on an Activity only) until the answer or error.
 */
public class ParamsRequest extends StringRequest {

    /**
     * Built from the application context, so it outlives any activity that first used it.
     */
    private static RequestQueue queue;

    private final Map<String, String> params;
    private ProgressDialog dialog;

    public ParamsRequest(Context context, String url, Map<String, String> params, boolean loading,
            final SuccessListener success, final ErrorListener error) {
        super(Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                success.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                error.onErrorResponse(volleyError);
            }
        });
        this.params = params;
        // With caching off, every call reaches the server.
        setShouldCache(false);
        // A dialog needs an Activity window; with any other context no dialog shows, even when
        // loading is true.
        if (loading && context instanceof Activity) {
            dialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true);
        }
        // Queued last, after params and the dialog are set, because Volley may start the request
        // at once.
        getQueue(context).add(this);
    }

    /**
     * synchronized, so two first calls on different threads cannot each build a queue.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(String response) {
        // Volley delivers on the main thread, so the dialog can be dismissed here just before the
        // caller's listener runs.
        dismissDialog();
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        dismissDialog();
        super.deliverError(error);
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
