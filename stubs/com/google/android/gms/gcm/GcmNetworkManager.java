package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCM's network manager (Play services can't run here): a task becomes an alarm
 * that starts the task's service with its tag at the window's start. One alarm is kept per
 * service, so a new task replaces a pending one.
 */
public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    static final String EXTRA_TAG = "tag";

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(Task task) {
        Intent intent = new Intent(context, task.getService()).putExtra(EXTRA_TAG, task.getTag());
        PendingIntent operation = PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager().set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + task.getWindowStart() * 1000, operation);
    }

    public void cancelAllTasks(Class<? extends Service> service) {
        alarmManager().cancel(PendingIntent.getService(
                context, 0, new Intent(context, service), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
