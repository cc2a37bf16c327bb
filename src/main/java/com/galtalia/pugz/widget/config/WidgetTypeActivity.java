/*
 * Lets the user pick which widget design a newly added home-screen app widget shows, then places
 * that widget. The widget id comes from the launching intent and is used as the key for both the
 * saved settings and the widget update. Tapping a widget's set button saves its type with default
 * settings and places the widget at once. Any other tap on a widget row opens WidgetConfigActivity
 * for a result, and only RESULT_OK from it places the widget. All other activity results, and taps
 * on the footer, go to DonateHelper.
 */
package com.galtalia.pugz.widget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.RemoteViews;

import com.galtalia.pugz.R;
import com.galtalia.pugz.monetizing.DonateHelper;
import com.galtalia.pugz.widget.Widget;
import com.galtalia.pugz.widget.WidgetViewManager;
import com.galtalia.pugz.widget.data.WidgetInfo;
import com.galtalia.pugz.widget.data.WidgetInfoStorage;

public class WidgetTypeActivity extends AppCompatActivity
        implements WidgetTypeAdapter.OnWidgetSelectedListener, WidgetTypeAdapter.OnFooterSelectedListener {

    /**
     * Request code that separates the configuration screen's result from the results DonateHelper
     * handles in onActivityResult.
     */
    private static final int REQUEST_CONFIGURE_WIDGET = 7582;

    private int widgetId;
    private DonateHelper donateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelled is set before anything else, so backing out without a choice reports cancel to
        // the widget host. Only placeWidget replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_recycler);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.choose_widget);

        // Falls back to -1 when the extra is missing; that value is then used as the storage key
        // and update target without a check.
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(getLayoutManager());
        WidgetTypeAdapter adapter = new WidgetTypeAdapter();
        adapter.setWidgetSelectedListener(this);
        adapter.setFooterSelectedListener(this);
        list.setAdapter(adapter);

        donateHelper = new DonateHelper(this);
        // Connects at creation so the footer's donate dialog and the forwarded activity results
        // have a live helper.
        donateHelper.connect();
    }

    @Override
    public void onWidgetSelected(Widget widget) {
        // Stores the enum ordinal, and every other WidgetInfo setting keeps its field default.
        WidgetInfo widgetInfo = new WidgetInfo(widget.ordinal());
        WidgetInfoStorage.instance(this).save(widgetId, widgetInfo);
        placeWidget();
    }

    @Override
    public void onWidgetConfigNeeded(Widget widget) {
        Intent intent = new Intent(this, WidgetConfigActivity.class);
        intent.putExtra(WidgetConfigActivity.EXTRA_WIDGET, widget.ordinal());
        intent.putExtra(WidgetConfigActivity.EXTRA_WIDGET_ID, widgetId);
        // Both the widget type and the widget id travel to the configuration screen, and its
        // RESULT_OK is handled in onActivityResult.
        startActivityForResult(intent, REQUEST_CONFIGURE_WIDGET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled configuration result also falls into the else branch and is passed to
        // DonateHelper, so the chooser stays open.
        if (requestCode == REQUEST_CONFIGURE_WIDGET && resultCode == RESULT_OK) {
            placeWidget();
        }
        else {
            donateHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters: the OK result with the widget id is set before finish(), and the views are
     * pushed to AppWidgetManager so the widget shows content as soon as it is placed.
     */
    private void placeWidget() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        RemoteViews views = WidgetViewManager.with(this).createViews(widgetId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(widgetId, views);

        finish();
    }

    @Override
    public void onFooterSelected() {
        donateHelper.doShowDonateDialog();
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
}
