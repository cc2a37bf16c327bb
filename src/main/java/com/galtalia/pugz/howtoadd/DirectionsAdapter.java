/*
 * Supplies a pager with one page per entry in a fixed list of string resources, each page a
 * DirectionsFragment titled with its 1-based position.
 */
package com.galtalia.pugz.howtoadd;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.galtalia.pugz.R;

public class DirectionsAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets getCount, so adding an entry adds a page.
     */
    private int[] directions = {
            R.string.method_one,
            R.string.method_two,
            R.string.method_three
    };

    private Context context;

    public DirectionsAdapter(AppCompatActivity context) {
        super(context.getSupportFragmentManager());
        this.context = context;
    }

    @Override
    public Fragment getItem(int index) {
        // Index is 0-based, so index 0 gets R.string.method formatted with 1.
        return DirectionsFragment.create(
                context.getString(R.string.method, index + 1),
                directions[index]
        );
    }

    @Override
    public int getCount() {
        return directions.length;
    }
}
