package com.obdebex.karthusorianna.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdebex.karthusorianna.Billing;
import com.obdebex.karthusorianna.PrefKeys;

/**
 * Base of the app's screens: the app's preferences, the paused state the ad managers read, and
 * purchases through Billing.
 */
public class BaseActivity extends FragmentActivity {

    protected SharedPreferences prefs;

    /**
     * True from onPause until the next onResume.
     */
    public boolean isPaused;

    public boolean isRunning;

    public boolean showingRateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    public void purchase(Billing.Product product) {
        Billing.purchase(this, product);
    }
}
