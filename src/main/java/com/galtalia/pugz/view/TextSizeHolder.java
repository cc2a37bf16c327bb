/*
 * Scales five text-size dimension resources by one common factor so they keep their relative
 * proportions at the requested size.
 */
package com.galtalia.pugz.view;

import android.content.Context;
import android.content.res.Resources;

import com.galtalia.pugz.R;

public class TextSizeHolder {

    public final float descriptionSize;
    public final float temperatureSize;
    public final float locationSize;
    public final float timeSize;
    public final float dateSize;

    public TextSizeHolder(Context context, float requestedSize) {
        Resources res = context.getResources();
        float spScaledDensity = res.getDisplayMetrics().scaledDensity;
        // getDimension returns pixels, so the factor cancels the scaled density. For example, with
        // scaledDensity 2, a 20sp dimension is 40 px; a requestedSize of 3 gives a factor of 1.5
        // and a result of 60.
        float densityFactor = requestedSize / spScaledDensity;

        descriptionSize = res.getDimension(R.dimen.description_size) * densityFactor;
        temperatureSize = res.getDimension(R.dimen.temperature_size) * densityFactor;
        locationSize = res.getDimension(R.dimen.location_size) * densityFactor;
        timeSize = res.getDimension(R.dimen.time_size) * densityFactor;
        dateSize = res.getDimension(R.dimen.date_size) * densityFactor;
    }
}
