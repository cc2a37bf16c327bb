package com.galtalia.pugz.howtoadd;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.galtalia.pugz.R;

/**
 * The guide to adding the widget to the home screen, one page a method.
 */
public class HowToAddActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_add);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new DirectionsAdapter(this));
    }
}
