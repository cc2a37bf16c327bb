/*
 * Shows a fixed list of settings sections in a RecyclerView, where each section is a controller
 * that supplies its own layout and binds its own views. The list is built only when the adapter is
 * attached to a RecyclerView, so item creation and counting depend on that attach happening first.
 * Each row is created from the controller at its position, and onDestroy forwards teardown to
 * every controller.
 */
package com.galtalia.pugz.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    private List<SettingsController> controllerList;

    @Override public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingsController controller = controllerList.get(viewType);
        View v = LayoutInflater.from(parent.getContext()).inflate(controller.getLayout(), parent, false);
        return new SettingsViewHolder(v, controller);
    }

    @Override public void onBindViewHolder(SettingsViewHolder holder, int position) {
        holder.controller.bindView(holder.itemView);
    }

    @Override public int getItemCount() {
        return controllerList.size();
    }

    /**
     * Returning the position as the view type makes every row its own type, so onCreateViewHolder
     * can look up the controller by viewType and holders are never shared between sections.
     */
    @Override public int getItemViewType(int position) {
        return position;
    }

    public void onDestroy() {
        for(SettingsController controller : controllerList) {
            controller.onDestroy();
        }
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView's context must be a SettingsActivity, otherwise this cast throws
        // ClassCastException.
        SettingsActivity activity = (SettingsActivity) recyclerView.getContext();
        controllerList = Arrays.asList(
            new PerformanceSettingsController(activity),
            new AppearanceSettingsController(activity),
            new HelpImproveSettingsController(activity)
        );
    }

    public static class SettingsViewHolder extends RecyclerView.ViewHolder {

        private SettingsController controller;

        public SettingsViewHolder(View itemView, SettingsController controller) {
            super(itemView);
            this.controller = controller;
        }
    }
}
