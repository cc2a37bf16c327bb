/*
 * Contract for one settings section: its layout resource, view binding and teardown.
 */
package com.galtalia.pugz.settings;

import android.support.annotation.LayoutRes;
import android.view.View;

public interface SettingsController {

    @LayoutRes int getLayout();

    void bindView(View itemView);

    void onDestroy();
}
