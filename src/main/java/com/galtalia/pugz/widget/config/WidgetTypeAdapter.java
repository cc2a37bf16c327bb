/*
 * Feeds a RecyclerView with one row per Widget enum constant, followed by a single footer row.
 * Each row's position maps straight to an enum ordinal, so the footer must stay last. Widget rows
 * send taps to OnWidgetSelectedListener, split into "set" and "configure" by which view was
 * tapped. The footer row sends taps to OnFooterSelectedListener. The footer's tint colour is read
 * from the RecyclerView's context when the adapter is attached.
 */
package com.galtalia.pugz.widget.config;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtalia.pugz.R;
import com.galtalia.pugz.widget.Widget;

public class WidgetTypeAdapter extends RecyclerView.Adapter<WidgetTypeAdapter.ViewHolder> {

    private static final int TYPE_WIDGET = 0;
    private static final int TYPE_FOOTER = 1;

    private OnWidgetSelectedListener widgetSelectedListener;
    private OnFooterSelectedListener footerSelectedListener;
    /**
     * Stays 0 until onAttachedToRecyclerView runs, and only the footer's cover image uses it.
     */
    private int tintColor;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The colour is resolved here because the adapter holds no Context of its own.
        tintColor = ContextCompat.getColor(recyclerView.getContext(), R.color.tint);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(getItemLayout(viewType), parent, false);
        // Any view type other than TYPE_WIDGET gets a footer holder.
        return viewType == TYPE_WIDGET ? new WidgetViewHolder(view) : new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof WidgetViewHolder) {
            // Works because positions 0 to n-1 are widgets and the footer sits at n, so this index
            // never reaches the footer.
            Widget widget = Widget.values()[position];
            ((WidgetViewHolder) holder).widget = widget;
            holder.coverImage.setImageResource(widget.getCoverDrawable());
        }
        else {
            holder.coverImage.setImageResource(R.drawable.more_characters);
            // The tint is applied only on the footer path, so widget covers keep their own
            // colours.
            holder.coverImage.setColorFilter(tintColor);
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer; with 3 widget types the count is 4 and the footer sits at
        // position 3.
        return Widget.values().length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is a footer; every earlier position is a widget.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_WIDGET;
    }

    private int getItemLayout(int viewType) {
        return viewType == TYPE_WIDGET ? R.layout.item_widget_type : R.layout.item_footer;
    }

    public void setWidgetSelectedListener(OnWidgetSelectedListener widgetSelectedListener) {
        this.widgetSelectedListener = widgetSelectedListener;
    }

    public void setFooterSelectedListener(OnFooterSelectedListener footerSelectedListener) {
        this.footerSelectedListener = footerSelectedListener;
    }

    public interface OnWidgetSelectedListener {

        void onWidgetSelected(Widget widget);

        void onWidgetConfigNeeded(Widget widget);
    }

    public interface OnFooterSelectedListener {

        void onFooterSelected();
    }

    /**
     * Both item layouts must contain a widget_cover ImageView, because this constructor looks it
     * up for every holder.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.widget_cover);
        }
    }

    private class WidgetViewHolder extends ViewHolder implements View.OnClickListener {

        /**
         * Set on each bind, so a recycled holder reports the widget it shows now.
         */
        private Widget widget;

        public WidgetViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.widget_set).setOnClickListener(this);
            itemView.findViewById(R.id.widget_configure).setOnClickListener(this);
            // The whole row is clickable, so a tap outside the buttons takes the configure branch
            // in onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped while no listener is set.
            if (widgetSelectedListener == null) {
                return;
            }
            if (v.getId() == R.id.widget_set) {
                widgetSelectedListener.onWidgetSelected(widget);
            }
            else {
                // Reached by the configure button and by any tap on the row itself.
                widgetSelectedListener.onWidgetConfigNeeded(widget);
            }
        }
    }

    public class FooterViewHolder extends ViewHolder implements View.OnClickListener {

        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (footerSelectedListener != null) {
                footerSelectedListener.onFooterSelected();
            }
        }
    }
}
