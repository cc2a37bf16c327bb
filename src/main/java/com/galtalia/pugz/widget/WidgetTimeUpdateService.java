/*
 * Keeps the clock in every widget current while the screen is on. On start it registers a screen
 * on/off receiver once, and building that receiver refreshes the time at once and registers a
 * TIME_TICK receiver that calls WidgetProvider.updateTime on each minute tick. Screen off
 * unregisters the tick receiver and screen on creates a fresh one. onDestroy unregisters whichever
 * receivers are still held.
 */
package com.galtalia.pugz.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class WidgetTimeUpdateService extends Service {

    private ScreenStateReceiver screenStateReceiver;
    private UpdateTimeReceiver updateTimeReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //스크린 상태 리시버 등록
        Log.d("here","service started");
        // The null check makes repeated start requests reuse the registered receiver rather than
        // register a second one.
        if (screenStateReceiver == null) {
            screenStateReceiver = new ScreenStateReceiver();
            registerReceiver(screenStateReceiver, screenStateReceiver.getProcessableIntents());
        }
        // START_STICKY lets the system recreate the service after killing it, so the receivers are
        // registered again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }

        if (updateTimeReceiver != null) {
            unregisterReceiver(updateTimeReceiver);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //Screen on/off receiver class
    private class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver() {
            registerTimeReceiver();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    registerTimeReceiver();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    unregisterReceiver(updateTimeReceiver);
                    updateTimeReceiver = null;
                    break;
            }
        }

        private void registerTimeReceiver() {
            // Dropping the old receiver first keeps only one TIME_TICK receiver registered, so
            // each tick updates the time once.
            if (updateTimeReceiver != null) {
                unregisterReceiver(updateTimeReceiver);
            }
            updateTimeReceiver = new UpdateTimeReceiver();
            // manually call onReceive to avoid a gap in time updates until TIME_TICK mark
            updateTimeReceiver.onReceive(WidgetTimeUpdateService.this, null);
            registerReceiver(updateTimeReceiver, updateTimeReceiver.getProcessableIntents());
        }

        public IntentFilter getProcessableIntents() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            return filter;
        }
    }

    /**
     * Static, so it holds no service reference and acts only through the context it is given.
     */
    private static class UpdateTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("here","received TIME_TICK");
            WidgetProvider.updateTime(context); //위젯안의 시계 업데이트
        }

        //TIME_TICK 방송을 위한 intent filter
        public IntentFilter getProcessableIntents() {
            return new IntentFilter(Intent.ACTION_TIME_TICK);
        }
    }
}
