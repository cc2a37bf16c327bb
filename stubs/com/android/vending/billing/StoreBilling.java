package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the store's billing service, which can't run here. It answers unpaid: its purchase
 * screen ends every purchase as cancelled, unless a test itself calls setAnswersPaid(true).
 */
public class StoreBilling {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String EXTRA_SKU = "sku";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static boolean answersPaid;

    private final Context context;

    private StoreBilling(Context context) {
        this.context = context;
    }

    public static StoreBilling connect(Context context) {
        return new StoreBilling(context.getApplicationContext());
    }

    /** For tests only; nothing in the app calls it. */
    public static void setAnswersPaid(boolean paid) {
        answersPaid = paid;
    }

    public boolean isBillingSupported() {
        return true;
    }

    /** The store's purchase screen for one item, to be started for a result. */
    public Intent getBuyIntent(String sku) {
        return new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku);
    }

    /** The purchase screen: it finishes at once with the stand-in's answer. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(Activity.RESULT_OK, new Intent().putExtra(RESPONSE_CODE,
                    answersPaid ? StoreBilling.RESULT_OK : RESULT_USER_CANCELED));
            finish();
        }
    }
}
