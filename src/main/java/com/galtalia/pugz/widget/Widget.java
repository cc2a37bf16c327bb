/*
 * Enum of widget kinds, each pairing a selector preview drawable with an image set that maps
 * weather codes to images and supplies random images.
 */
package com.galtalia.pugz.widget;

import android.support.annotation.DrawableRes;

import com.galtalia.pugz.R;
import com.galtalia.pugz.widget.data.WidgetImage;
import com.galtalia.pugz.widget.data.WidgetImages;

public enum Widget {

    /**
     * The image set is built by WidgetImageSets once, when this enum constant is initialized.
     */
    PUG_WIDGET(R.drawable.pug_preview, WidgetImageSets.getPugWidgetImages());

    private @DrawableRes int coverDrawable; //for preview in the widget selector
    private WidgetImages widgetImages;

    Widget(@DrawableRes int coverDrawable, WidgetImages images) {
        this.coverDrawable = coverDrawable;
        widgetImages = images;
    }

    public WidgetImage weatherCodeToIcon(int code) {
        return widgetImages.getImageFor(code);
    }

    public WidgetImage getRandomImage() {
        return widgetImages.getRandomImage();
    }

    public @DrawableRes int getCoverDrawable() {
        return coverDrawable;
    }
}
