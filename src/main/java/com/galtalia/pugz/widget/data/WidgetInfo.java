/*
 * Holds one widget's settings, which WidgetInfoStorage saves as Gson JSON. widgetType is an
 * ordinal of the Widget enum. Every show flag and automatic text scaling default to true, and the
 * scale factor defaults to 1.0.
 */
package com.galtalia.pugz.widget.data;

import com.galtalia.pugz.widget.Widget;

public class WidgetInfo {

    private int widgetType;
    private boolean shouldShowDate = true;
    private boolean shouldShowTime = true;
    private boolean shouldShowWeather = true;
    private boolean shouldShowLocation = true;
    private boolean isAutoTextScale = true;
    private float textScaleFactor = 1.0f;

    /**
     * Gson can build instances through this no-argument constructor, so the field initializers run
     * and keys missing from the JSON keep their defaults.
     */
    public WidgetInfo() {}

    public WidgetInfo(int widgetType) {
        this.widgetType = widgetType;
    }

    public Widget getWidget() {
        // Throws ArrayIndexOutOfBoundsException if the stored ordinal is not a valid Widget index.
        return Widget.values()[widgetType];
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public boolean shouldShowDate() {
        return shouldShowDate;
    }

    public void setShouldShowDate(boolean shouldShowDate) {
        this.shouldShowDate = shouldShowDate;
    }

    public boolean shouldShowTime() {
        return shouldShowTime;
    }

    public void setShouldShowTime(boolean shouldShowTime) {
        this.shouldShowTime = shouldShowTime;
    }

    public boolean shouldShowWeather() {
        return shouldShowWeather;
    }

    public void setShouldShowWeather(boolean shouldShowWeather) {
        this.shouldShowWeather = shouldShowWeather;
    }

    public boolean isAutoTextScale() {
        return isAutoTextScale;
    }

    public void setIsAutoTextScale(boolean isAutoTextScale) {
        this.isAutoTextScale = isAutoTextScale;
    }

    public boolean shouldShowLocation() {
        return shouldShowLocation;
    }

    public void setShouldShowLocation(boolean shouldShowLocation) {
        this.shouldShowLocation = shouldShowLocation;
    }

    public float getTextScaleFactor() {
        return textScaleFactor;
    }

    public void setTextScaleFactor(float textScaleFactor) {
        this.textScaleFactor = textScaleFactor;
    }
}
