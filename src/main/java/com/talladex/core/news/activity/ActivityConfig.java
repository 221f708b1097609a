/*
 * Supplies the per-application settings that CoreMainActivity installs at startup: content URI,
 * news sources, service, main activity and receiver classes, and the drawer title resource.
 */
package com.talladex.core.news.activity;

import android.net.Uri;

import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.schedule.RefreshReceiver;
import com.talladex.core.news.service.NewsUpdateService;

public interface ActivityConfig {

    Uri getContentUri();

    NewsSource[] getSources();

    Class<? extends NewsUpdateService> getServiceClass();

    Class<? extends CoreMainActivity> getMainActivityClass();

    Class<? extends RefreshReceiver> getReceiverClass();

    int getTitleResId();
}
