package com.galtalia.pugz.weather;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.galtalia.pugz.data.CurrentWeather;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.engine.UpdateCommandsReceiver;
import com.galtalia.pugz.util.Logger;
import com.galtalia.pugz.util.ServiceScheduler;
import com.galtalia.pugz.util.Utils;

import java.util.concurrent.TimeUnit;

/**
 * 보통은 가능하면 제때 업데이트를 한다. 필요할 경우 GcmTaskService가 사용된다.
 *
 * - 주어진 정보가 아직 유효할 경우 GCM Task로 업데이트를 예약한다.
 * - Location이 설정됬다면, 날씨 정보를 업데이트해야한다.
 * - Location이 설정되지 않았다면, 업데이트하지않는다.
 *
 * 인터넷 접속이 안되면, GCM Task로 업데이트를 예약한다.
 */
public class WeatherUpdateService extends IntentService {
    private ServiceScheduler serviceScheduler;
    //구글services 패키지를 위한 TAG
    public static final String TAG_UPDATE_WEATHER = "update_weather";

    //작업 스레드 이름
    public WeatherUpdateService() {
        super("DelayedWeatherUpdateService");
    }

    /**
     * Retries after five minutes until the scheduler has no tries left and the location is
     * outdated. Then the weather is stored as unknown and GCM takes over.
     */
    @Override protected void onHandleIntent(Intent intent) {
        serviceScheduler = ServiceScheduler.forService(this);
        DataStorage storage = DataStorage.with(this);
        boolean trustInfo = !storage.isWeatherUpdateMandatory();

        if (trustInfo) {
            //info is adequate. schedule new update via GcmTaskService
            scheduleGcmUpdate();
        } else {
            // info is old, so a new request should be made
            GcmNetworkManager.getInstance(this).cancelAllTasks(DelayedWeatherUpdateService.class);

            // Fresh stored weather only needs the widgets redrawn.
            if (storage.isWeatherUpToDate()) {
                UpdateCommandsReceiver.executeUpdate(this, 2);
            } else {
                Location location = storage.getCurrentLocation();

                // Without a location or a connection no request is attempted. Unknown weather is
                // saved and GCM waits for a network.
                if (location != Location.UNKNOWN && Utils.isConnected()) {
                    try {
                        //WeatherProvider 객체 생성
                        WeatherProvider provider = new WeatherProvider();
                        CurrentWeather currentWeather = provider.queryCurrentWeather(location);
                        //현재 정보 저장
                        storage.saveCurrentWeather(currentWeather);
                        //스케줄러에 성공을 알린다.
                        serviceScheduler.trySuccessful();
                        //위젯 업데이트용 명령어
                        UpdateCommandsReceiver.executeUpdate(this, 2);
                    } catch (WeatherQueryFailedException e) {
                        Logger.e(this, e.getMessage(), e);

                        if (serviceScheduler.hasNoTriesLeft() && storage.isLocationUpdateMandatory()) {
                            //retried unsuccessfully, location is outdated: schedule new update via GCM.
                            setWeatherUnknown();
                            scheduleGcmUpdate();
                        } else {
                            serviceScheduler.startAfter(5, TimeUnit.MINUTES);
                        }
                    }
                } else {
                    // we don't know the location or there is no internet.
                    setWeatherUnknown();
                    scheduleGcmUpdate();
                }
            }
        }
    }

    /**
     * Saves unknown weather, resets the update flag and refreshes the widgets.
     */
    private void setWeatherUnknown() {
        DataStorage storage = DataStorage.with(this);
        storage.saveCurrentWeather(CurrentWeather.UNKNOWN);
        storage.resetNeedsUpdateFlag();
        UpdateCommandsReceiver.executeUpdate(this, 2);
        serviceScheduler.trySuccessful();
    }

    private void scheduleGcmUpdate() {
        // A one-off task for DelayedWeatherUpdateService. It needs a connected network and targets
        // a 0 to 30 second window. It persists across reboots, and setUpdateCurrent keeps at most
        // one pending task for this tag.
        OneoffTask task = new OneoffTask.Builder()
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setService(DelayedWeatherUpdateService.class)
                .setRequiresCharging(false)
                .setTag(TAG_UPDATE_WEATHER)
                .setUpdateCurrent(true) //it will replace any pending tasks with the same tag
                .setPersisted(true)
                .setExecutionWindow(0, 30) //it may not be executed before window start, and may not be after its end
                .build();
        GcmNetworkManager.getInstance(this).schedule(task);
    }
}
