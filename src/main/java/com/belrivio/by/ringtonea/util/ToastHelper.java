package com.belrivio.by.ringtonea.util;

import android.content.Context;
import android.widget.Toast;

import com.belrivio.by.ringtonea.R;

public class ToastHelper {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showConnectedToast(Context context) {
        showToast(context, context.getString(R.string.check_connection));
    }
}
