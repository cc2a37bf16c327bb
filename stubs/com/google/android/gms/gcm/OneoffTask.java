package com.google.android.gms.gcm;

import android.app.Service;

/**
 * Stand-in for a one-off GCM task (Play services can't run here). The stand-in's scheduler needs
 * the service, the tag and the window's start; the other choices are accepted and not used.
 */
public class OneoffTask extends Task {

    private OneoffTask(Builder builder) {
        super(builder.service, builder.tag, builder.windowStart);
    }

    public static class Builder {
        private Class<? extends Service> service;
        private String tag;
        private long windowStart;

        public Builder setRequiredNetwork(int networkState) {
            return this;
        }

        public Builder setService(Class<? extends Service> service) {
            this.service = service;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            windowStart = windowStartSeconds;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
