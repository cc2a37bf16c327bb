/*
 * Builds a page showing a title string and a directions string resource, passing both through the
 * fragment's argument Bundle from create to onCreateView.
 */
package com.galtalia.pugz.howtoadd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalia.pugz.R;

public class DirectionsFragment extends Fragment {

    public static final String ARG_TITLE = "title";
    public static final String ARG_DIRECTIONS = "directions";

    /**
     * Storing values as arguments rather than fields lets the framework hand them back when it
     * recreates the fragment.
     */
    public static DirectionsFragment create(String title, @StringRes int directions) {
        DirectionsFragment fragment = new DirectionsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DIRECTIONS, directions);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_direcitons, container, false);

        TextView title = ((TextView) content.findViewById(R.id.title));
        // Requires the fragment to have been built by create; otherwise getArguments returns null
        // here.
        title.setText(getArguments().getString(ARG_TITLE));

        TextView directions = ((TextView) content.findViewById(R.id.directions));
        // The int is a string resource id, so setText(int) resolves it to text.
        directions.setText(getArguments().getInt(ARG_DIRECTIONS));

        return content;
    }
}
