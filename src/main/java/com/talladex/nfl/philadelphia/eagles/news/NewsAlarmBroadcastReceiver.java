package com.talladex.nfl.philadelphia.eagles.news;

import android.content.Context;
import android.content.Intent;

import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.core.news.schedule.RefreshReceiver;

/**
 * Receives alarm broadcasts; registers this app's configuration before the base receiver handles them
 */
public class NewsAlarmBroadcastReceiver extends RefreshReceiver
{
    /**
     * A broadcast can start a fresh process where nothing else has run yet, so the holder is
     * filled here.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Must come before super so the base receiver works with this app's config.
        ActivityConfigHolder.INSTANCE.setConfig(NewsSourceConfig.instance.getConfig());
        super.onReceive(context, intent);
    }
}
