package com.galtalia.pugz.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galtalia.pugz.R;

/**
 * One row that opens the app's page in the store, to rate it or leave feedback.
 */
public class HelpImproveSettingsController implements SettingsController, View.OnClickListener {

    private final SettingsActivity activity;

    public HelpImproveSettingsController(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayout() {
        return R.layout.settings_help_improve;
    }

    @Override
    public void bindView(View itemView) {
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The package name is read when the row is clicked, so the link follows whatever id the
        // app is built with.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    @Override
    public void onDestroy() {
    }
}
