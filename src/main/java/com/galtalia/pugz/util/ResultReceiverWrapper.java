/*
 * Receives result codes and bundles, with delivery posted to the given Handler. A RESULT_FAILED
 * code shows the bundle's KEY_ERROR_MSG as a short toast through the application instance. Every
 * result, failed or not, is then passed to the optional listener set with setWrapped.
 */
package com.galtalia.pugz.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.galtalia.pugz.App;

public class ResultReceiverWrapper extends ResultReceiver {

    public static final String KEY_ERROR_MSG = "key_error";
    public static final int RESULT_FAILED = -100;
    public static final int RESULT_OK = 100;

    private ResultReadyListener wrapped;

    public ResultReceiverWrapper(Handler handler) {
        super(handler);
    }

    @Override protected void onReceiveResult(int resultCode, Bundle resultData) {
        if(resultCode == RESULT_FAILED) {
            // A failed result has to come with a non-null bundle, or this read throws.
            String errorMsg = resultData.getString(KEY_ERROR_MSG);
            Toast.makeText(App.instance, errorMsg, Toast.LENGTH_SHORT).show();
        }
        if(wrapped != null) {
            wrapped.onResultReady(resultData);
        }
    }

    public void setWrapped(ResultReadyListener wrapped) {
        this.wrapped = wrapped;
    }

    public interface ResultReadyListener {
        void onResultReady(Bundle resultData);
    }
}
