package com.galtalia.pugz.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.settings.SettingsProvider;
import com.galtalia.pugz.widget.data.WidgetInfoStorage;

import java.util.concurrent.TimeUnit;

/**
 * Widget lifecycle callbacks, plus static helpers that refresh every widget instance of this
 * provider.
 */
public class WidgetProvider extends AppWidgetProvider {

    private static final int REQUEST_UPDATE = 9192;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // appWidgetIds may cover only some widgets. A null from createViews leaves that widget
        // unchanged.
        WidgetViewManager viewManager = WidgetViewManager.with(context);

        //AppWidgetManager로 각 위젯의 RemoteViews를 업데이트한다.
        for (int id : appWidgetIds) {
            RemoteViews views = viewManager.createViews(id); //위젯의 Remoteviews 만들기
            if (views != null) {
                appWidgetManager.updateAppWidget(id, views); //그런다음 인스턴스 업데이트
            }
        }

        //AlarmManager를 통한 위젯의 반복업데이트를 할수 있도록 한다.
        startUpdates(context);
        // Both schedules restart on every update. Repeating this is harmless: the alarm reuses an
        // equal PendingIntent and is replaced, and the time service registers its receiver only
        // once.
        startTimeUpdates(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Drops stored per-widget info so that deleted ids leave nothing behind.
        WidgetInfoStorage infoStorage = WidgetInfoStorage.instance(context);
        for (int appWidgetId : appWidgetIds) {
            infoStorage.remove(appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first widget is added. onDisabled runs after the last is removed, so
        // alarms and the time service exist only while widgets do.
        super.onEnabled(context);
        startUpdates(context);
        startTimeUpdates(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        stopUpdates(context);
        stopTimeUpdates(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Views for this widget are rebuilt whenever its options, such as size, change. A null from
        // createViews leaves the widget unchanged.
        RemoteViews views = WidgetViewManager.with(context).createViews(appWidgetId);
        if (views != null) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public static void updateWeatherAndLocation(Context context) {
        WidgetViewManager viewManager = WidgetViewManager.with(context);
        for (int appWidgetId : allWidgetIds(context)) {
            viewManager.setWeatherAndLocationInfo(appWidgetId);
        }
    }

    public static void updateDate(Context context) {
        WidgetViewManager viewManager = WidgetViewManager.with(context);

        for (int appWidgetId : allWidgetIds(context)) {
            viewManager.setDate(appWidgetId);
        }
    }

    public static void updateTime(Context context) {
        WidgetViewManager viewManager = WidgetViewManager.with(context);

        for (int appWidgetId : allWidgetIds(context)) {
            viewManager.setTime(appWidgetId);
        }
    }

    //request full widget update via onUpdate
    public static void triggerFullUpdate(Context context) {
        Intent intent = new Intent(context, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Targets only this provider's ids; with no widgets the extra is an empty array.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds(context));

        //AppWidgetProvider.onUpdate() 인텐트를 보내서 위젯 업데이트 개시
        context.sendBroadcast(intent);
        //위젯 업데이트가 주기적인 알람관리자를 실행/재설정
        startUpdates(context);
    }

    //#AppWidgetManager.getAppWidgetIds(ComponentName)
    //이 provider에 속한 모든 위젯 id
    public static int[] allWidgetIds(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName =
                new ComponentName(context, WidgetProvider.class);
        return widgetManager.getAppWidgetIds(componentName);
    }

    //#whether there are widgets on screen
    public static boolean hasWidgetOnScreen(Context context) {
        // True when at least one widget of this provider exists.
        return allWidgetIds(context).length > 0;
    }

    //위젯 정보 업데이트를 위한 반복 알람을 설정한다.
    public static void startUpdates(Context context) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Same request code and intent each time, so FLAG_UPDATE_CURRENT reuses the PendingIntent
        // and setRepeating replaces the earlier alarm instead of adding one.
        PendingIntent operation = getInfoUpdateIntent(context);

        // First run five seconds from now, then every interval, which the settings already give
        // in milliseconds: a setting of 30 minutes gives 1,800,000 ms.
        long firstTriggerAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5);
        SettingsProvider settings = SettingsProvider.instance();
        long intervalMillis = settings.getUpdateInterval();

        //위젯을 매 intervalMillis ms으로 업데이트한다. updateinterval 설정값
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTriggerAt, intervalMillis, operation);
    }

    private static void stopUpdates(Context context) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //위젯의 업데이트 알람을 취소한다.
        alarmManager.cancel(getInfoUpdateIntent(context));
    }

    public static void startTimeUpdates(Context context) {
        Intent intent = new Intent(context, WidgetTimeUpdateService.class);
        // If the service is already running, this only calls onStartCommand again.
        context.startService(intent);
    }

    private static void stopTimeUpdates(Context context) {
        Intent intent = new Intent(context, WidgetTimeUpdateService.class);
        context.stopService(intent);
    }

    /**
     * Shared by startUpdates and stopUpdates, so a cancel always matches the scheduled alarm.
     */
    private static PendingIntent getInfoUpdateIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), UpdateCommandsReceiver.class);
        //위젯의 업데이트이다.
        intent.putExtra(UpdateCommandsReceiver.EXTRA_UPDATE_CODE, 1);

        return PendingIntent.getBroadcast(
                context, REQUEST_UPDATE, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }
}
