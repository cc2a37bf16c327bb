/*
 * Schedules a service to start again later through AlarmManager and keeps a per-service count of
 * attempts in a private SharedPreferences file, keyed by the service's simple class name. Each
 * startAfter call made while the count is below maxRetries sets a wakeup alarm and increments the
 * count. trySuccessful resets the count to zero, and hasNoTriesLeft reports when the count has
 * reached the limit. The count survives process restarts, so it keeps growing until trySuccessful
 * is called.
 */
package com.galtalia.pugz.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class ServiceScheduler {

    private static final String TRY_STORAGE = "no_of_tries";

    private AlarmManager alarmManager;
    private Service context;
    private int maxRetries;

    public static ServiceScheduler forService(Service service) {
        return new ServiceScheduler(service);
    }

    private ServiceScheduler(Service context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The default limit is six scheduled attempts; setMaxRetries changes it for this instance
        // only.
        maxRetries = 6;
    }

    public void startAfter(long startAfter, TimeUnit timeUnit) {
        final Class<? extends Service> serviceClass = context.getClass();
        SharedPreferences retryJournal = context.getSharedPreferences(TRY_STORAGE, Context.MODE_PRIVATE);
        int retries = retryJournal.getInt(serviceClass.getSimpleName(), 0);
        if(retries < maxRetries) {
            Intent intent = new Intent(context, serviceClass);
            // The request code comes from the class, so repeated calls for the same service get a
            // matching PendingIntent, and the new alarm replaces the earlier one instead of adding
            // another.
            PendingIntent operation = PendingIntent.getService(context, serviceClass.hashCode(), intent, 0);
            // RTC_WAKEUP uses wall-clock time, so startAfter(5, MINUTES) triggers 300,000 ms after
            // now and wakes the device if it is asleep.
            long timeToTriggerIn = System.currentTimeMillis() + timeUnit.toMillis(startAfter);
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeToTriggerIn, operation);
            retryJournal.edit().putInt(serviceClass.getSimpleName(), ++retries).apply();
        }
    }

    public boolean hasNoTriesLeft() {
        // Compares the count for equality with the limit; with the default limit it becomes true
        // after six scheduled attempts without a success.
        return context.getSharedPreferences(TRY_STORAGE, Context.MODE_PRIVATE).getInt(context.getClass().getSimpleName(), 0) == maxRetries;
    }

    public void trySuccessful() {
        context.getSharedPreferences(TRY_STORAGE, Context.MODE_PRIVATE)
                .edit().putInt(context.getClass().getSimpleName(), 0).apply();
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
