/*
 * Shows a mobile weather forecast page in a full-screen WebView, with a progress dialog while the
 * page loads. constructUrl builds a coordinate query from the stored current location, or a
 * brand-only page when there is none, and getLanguage picks the brand from a boolean resource.
 * When offline, the view reads only from its app cache.
 */
package com.galtalia.pugz.weather;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtalia.pugz.R;
import com.galtalia.pugz.data.DataStorage;
import com.galtalia.pugz.data.Location;
import com.galtalia.pugz.util.Utils;

public class WeatherActivity extends AppCompatActivity {
    public final static int PI_FORECAST = 8120;

    /**
     * Formatted with the brand first and then a "lat,lon" query; FALLBACK takes only the brand.
     */
    private final static String BASE_URL = "https://mobile.wunderground.com/cgi-bin/findweather/getForecast?brand=%s&query=%s";
    private final static String FALLBACK = "https://mobile.wunderground.com/auto/%s";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView); //웹 컨텐츠 보기

        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath()); //앱 캐시 사용
        webSettings.setAppCacheEnabled(true);

        //오프라인이면 캐시만 사용
        if (!Utils.isConnected()) {
            // Without a connection, pages come only from the cache under getCacheDir, so nothing
            // shows unless a page was cached earlier; online, the default cache mode applies.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        //페이지 시작, 종료
        webView.setWebViewClient(new WebViewClient() {
            // Created on the first onPageStarted and never cleared, so redirects or later pages
            // reuse it instead of stacking dialogs; once it is dismissed, no new one appears.
            private Dialog progressDialog;
            // 로딩중 표시
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(WeatherActivity.this, "", getString(R.string.loading_forecast), true);
                }
                super.onPageStarted(view, url, favicon);
            }

            //로딩중 표시 제거
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(constructUrl());
    }

    /**
     * 로케이션 자료에 따라 URL 연결
     */
    private String constructUrl() {
        //현재 위치
        Location currentLocation = DataStorage.with(this).getCurrentLocation();
        String url;
        // The location must be neither the UNKNOWN constant nor invalid; lat 10.5 and lon 20.25
        // give the query "10.5,20.25".
        if (currentLocation != Location.UNKNOWN && currentLocation.isValid()) {
            //위도와 경도 자료로 웹 URL 연결
            String query = currentLocation.lat + "," + currentLocation.lon;
            url = String.format(BASE_URL, getLanguage(), query);
        } else {
            //위치가 없으면 #FALLBACK URL을 사용한다.
            url = String.format(FALLBACK, getLanguage());
        }

        return url;
    }

    private String getLanguage() {
        return getResources().getBoolean(R.bool.is_russian) ? "mobile" : "mobile_english";
    }
}
