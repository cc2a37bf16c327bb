/*
 * Tests of the donation flow started from the widget type chooser. The footer row opens a dialog,
 * and its first item starts the store's purchase screen for a result. That screen finishes in
 * onCreate with RESULT_USER_CANCELED in RESPONSE_CODE, or with the store's RESULT_OK once
 * setAnswersPaid(true) has been called. Its result is then handed back to the chooser, and the
 * toast the user sees is what the tests check.
 */
package com.galtalia.pugz.monetizing;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.vending.billing.StoreBilling;
import com.galtalia.pugz.R;
import com.galtalia.pugz.widget.config.WidgetTypeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galtalia.pugz.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    /**
     * Kept in a field so a test can inspect the chooser after donate() returns.
     */
    private WidgetTypeActivity chooser;

    @After
    public void unpaid() {
        // The paid flag is static, so it is reset after every test to keep a paid answer from
        // leaking into the next one.
        StoreBilling.setAnswersPaid(false);
    }

    /** From the chooser's footer to the store's answer; gives what the user is told. */
    private String donate() {
        chooser = openChooser(addWidget());
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.list);
        // The last child of the list is the footer row that starts the donation.
        list.getChildAt(list.getChildCount() - 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);

        Intent purchase = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // Building the purchase activity runs its onCreate, which sets the answer and finishes at
        // once.
        StoreBilling.PurchaseActivity store = Robolectric.buildActivity(StoreBilling.PurchaseActivity.class, purchase).setup().get();
        // The store screen's result is passed back to the chooser as the system would pass it, and
        // the chooser turns it into a toast.
        shadowOf(chooser).receiveResult(purchase, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void donationFromTheFooterEndsUnpaidAndTheChooserGoesOn() {
        assertEquals(app().getString(R.string.donate_failed), donate());
        // An unpaid answer is reported to the user but does not close the chooser.
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void paidDonationThanksTheUser() {
        StoreBilling.setAnswersPaid(true);
        assertEquals(app().getString(R.string.donate_thanks), donate());
    }
}
