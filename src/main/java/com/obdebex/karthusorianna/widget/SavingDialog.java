/*
 * Indeterminate ProgressDialog: it shows a spinner with the callers' message and no percentage.
 */
package com.obdebex.karthusorianna.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinning progress dialog shown while a recording is processed or saved; the text comes from
 * setMessage.
 */
public class SavingDialog extends ProgressDialog {

    public SavingDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
