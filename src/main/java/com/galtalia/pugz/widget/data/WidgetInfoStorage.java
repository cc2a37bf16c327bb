/*
 * Saves each widget's WidgetInfo as a JSON string in a private SharedPreferences file, keyed by
 * the widget id. It offers a save, read and remove for each id.
 */
package com.galtalia.pugz.widget.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class WidgetInfoStorage {

    private static final String STORAGE_NAME = "widget_configs";

    private SharedPreferences prefs;

    public static WidgetInfoStorage instance(Context context) {
        // Returns a new object on every call rather than a shared one.
        return new WidgetInfoStorage(context);
    }

    public WidgetInfoStorage(Context context) {
        prefs = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
    }

    public void save(int widgetId, WidgetInfo widgetInfo) {
        // The key is the decimal id, so for example widget 42 is stored under "42".
        String key = String.valueOf(widgetId);
        // apply() writes in the background; the in-memory preferences are updated at once.
        prefs.edit().putString(key, toJson(widgetInfo)).apply();
    }

    public WidgetInfo getWidgetInfo(int widgetId) {
        // An id that was never saved reads as an empty string, which Gson turns into null, so
        // callers must handle a null result.
        return fromJson(prefs.getString(String.valueOf(widgetId), ""));
    }

    public void remove(int widgetId) {
        prefs.edit().remove(String.valueOf(widgetId)).apply();
    }

    private String toJson(WidgetInfo info) {
        return new Gson().toJson(info);
    }

    private WidgetInfo fromJson(String json) {
        return new Gson().fromJson(json, WidgetInfo.class);
    }
}
