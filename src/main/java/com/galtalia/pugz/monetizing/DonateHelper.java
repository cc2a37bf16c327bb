/*
 * Offers donations through StoreBilling. connect() must run before a choice is picked. The
 * dialog's items call onClick, which opens the store's purchase screen. The activity must pass its
 * results to handleActivityResult, which shows the closing toast.
 */
package com.galtalia.pugz.monetizing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.android.vending.billing.StoreBilling;
import com.galtalia.pugz.R;

/**
 * Donations through the store's billing service: a dialog of choices, the store's purchase screen
 * for the chosen one, and a word to the user on how it ended.
 */
public class DonateHelper implements DialogInterface.OnClickListener {

    private static final int REQUEST_DONATE = 3271;

    private final Activity activity;
    private StoreBilling billing;

    public DonateHelper(Activity activity) {
        this.activity = activity;
    }

    public void connect() {
        billing = StoreBilling.connect(activity);
    }

    public void doShowDonateDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.donate)
                .setItems(R.array.donations, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without connect() or without billing support, the user only gets a notice.
        if (billing == null || !billing.isBillingSupported()) {
            toast(R.string.billing_unavailable);
            return;
        }
        // The donation_skus array is indexed by the chosen row of donations, so both arrays must
        // stay in the same order.
        String sku = activity.getResources().getStringArray(R.array.donation_skus)[which];
        activity.startActivityForResult(billing.getBuyIntent(sku), REQUEST_DONATE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of the activity's other requests are ignored, so it may forward all of them
        // here.
        if (requestCode != REQUEST_DONATE) {
            return;
        }
        // Payment counts only when both the activity result and the store's response code report
        // success.
        boolean paid = resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra(StoreBilling.RESPONSE_CODE, -1) == StoreBilling.RESULT_OK;
        toast(paid ? R.string.donate_thanks : R.string.donate_failed);
    }

    private void toast(@StringRes int message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
