package com.galtalia.pugz;

import android.app.Application;

import com.galtalia.pugz.settings.SettingsProvider;

public class App extends Application {

    /**
     * Set in onCreate, before any component of the app runs.
     */
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SettingsProvider.setup(this);
    }
}
