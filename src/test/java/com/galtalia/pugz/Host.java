package com.galtalia.pugz;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.WallpaperManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.widget.WidgetProvider;
import com.galtalia.pugz.widget.config.WidgetTypeActivity;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone around the app in tests: the home screen's widget host (which, unlike Robolectric's,
 * merges partial updates), the system starting the services and alarms the app asks for, and the
 * stand-in server the app is pointed at.
 */
@Implements(AppWidgetManager.class)
public class Host extends ShadowAppWidgetManager {

    static {
        try {
            StandInServer.startForApp();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The wallpaper service of a phone on which the app may not read the wallpaper, as since
     * Android 8.1 without the storage permission (Robolectric's own shadow needs SDK 36).
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        @Implementation
        protected Drawable getDrawable() {
            throw new SecurityException("no permission to read the wallpaper");
        }
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Host widgets() {
        return (Host) shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** Adds a widget to the home screen as the launcher does; it has no settings yet. */
    public static int addWidget() {
        return widgets().createWidget(WidgetProvider.class, R.layout.widget_layout);
    }

    /** The widget chooser, as the home screen opens it for a new widget. */
    public static WidgetTypeActivity openChooser(int widgetId) {
        return Robolectric.buildActivity(WidgetTypeActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
    }

    /** Adds a widget and sets it from the chooser with the default settings, as a user does. */
    public static int placeWidget() {
        int widgetId = addWidget();
        RecyclerView list = (RecyclerView) openChooser(widgetId).findViewById(R.id.list);
        list.getChildAt(0).findViewById(R.id.widget_set).performClick();
        return widgetId;
    }

    public static void storePlace(double lat, double lon, String name) {
        com.galtalia.pugz.data.Location place = new com.galtalia.pugz.data.Location(lat, lon);
        place.setHumanReadable(name);
        DataStorage.with(app()).saveCurrentLocation(place);
    }

    public static String text(int widgetId, int viewId) {
        TextView view = (TextView) widgets().getViewFor(widgetId).findViewById(viewId);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Runs every service the app started, and the ones those start, as Android would. */
    public static void runServices() {
        idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = serviceClass(intent);
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
            } else if (GcmTaskService.class.isAssignableFrom(type)) {
                Robolectric.buildService(type.asSubclass(GcmTaskService.class), intent).create().get()
                        .onRunTask(new TaskParams(intent.getStringExtra("tag")));
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            idle();
        }
    }

    /** The pending alarm that starts the given component, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the alarm that starts the given component, then runs what it starts. */
    public static void fireAlarmFor(Class<?> target) {
        alarms().fireAlarm(alarmFor(target));
        runServices();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits for work the app does on other threads, such as asynchronous web calls. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            runServices();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
