package com.selvatia.ultrapen.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while the app waits for the pen (connecting, communicating).
 */
public class CustomProgressDilog {

    public static ProgressDialog progressDialog;
    private static Context owner;

    /**
     * Creates the dialog for this context, or keeps the one it already has (with its message).
     */
    public static ProgressDialog getInstance(Context ctx) {
        if (progressDialog == null || owner != ctx) {
            progressDialog = new ProgressDialog(ctx);
            owner = ctx;
        }
        return progressDialog;
    }
}
