/*
 * Picks an image from a fixed list, either by weather code or at random.
 */
package com.galtalia.pugz.widget.data;

import java.util.List;
import java.util.Random;

public class WidgetImages {

    private final List<WidgetImage> images;

    public WidgetImages(List<WidgetImage> images) {
        this.images = images;
    }

    /**
     * Scans in list order and the first match wins, so list order decides overlaps; codes with no
     * match get ERROR.
     */
    public WidgetImage getImageFor(int weatherCode) {
        for (WidgetImage image : images) {
            if (image.isFor(weatherCode)) {
                return image;
            }
        }
        return WidgetImage.ERROR;
    }

    public WidgetImage getRandomImage() {
        // An empty list makes nextInt throw IllegalArgumentException.
        int index = new Random().nextInt(images.size());
        return images.get(index);
    }
}
