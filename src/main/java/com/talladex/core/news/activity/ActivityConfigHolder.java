/*
 * A process-wide singleton that forwards each getter to whichever ActivityConfig was last passed
 * to setConfig. Code outside the activity uses it to read the running application's content URI,
 * sources and component classes.
 */
package com.talladex.core.news.activity;

import android.net.Uri;

import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.schedule.RefreshReceiver;
import com.talladex.core.news.service.NewsUpdateService;

/**
 * Data to be inserted on Main Activity launch,
 * depending on which application is run.
 */
public class ActivityConfigHolder {

    /**
     * Null until setConfig runs, so every getter throws NullPointerException until
     * CoreMainActivity.onCreate has installed a config.
     */
    private ActivityConfig config;

    public static final ActivityConfigHolder INSTANCE = new ActivityConfigHolder();

    private ActivityConfigHolder() {
    }

    public Uri getContentUri() {
        return config.getContentUri();
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
    }

    public NewsSource[] getSources() {
        return config.getSources();
    }

    public Class<? extends NewsUpdateService> getServiceClass() {
        return config.getServiceClass();
    }

    public Class<? extends CoreMainActivity> getMainActivityClass() {
        return config.getMainActivityClass();
    }

    public Class<? extends RefreshReceiver> getReceiverClass() {
        return config.getReceiverClass();
    }
}
