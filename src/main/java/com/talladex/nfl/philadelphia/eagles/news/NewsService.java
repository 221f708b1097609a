/*
 * Update service: each start command first stores NewsSourceConfig's configuration in the shared
 * holder, and the source list it reports is the same array that configuration returns.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import android.content.Intent;

import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.core.news.service.NewsUpdateService;

public class NewsService extends NewsUpdateService
{
	public NewsService() { }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Set before the base call, so anything the base method reads from the holder during the
		// call is this config.
		ActivityConfigHolder.INSTANCE.setConfig(NewsSourceConfig.instance.getConfig());
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public NewsSource[] getNewsSources() {
		return NewsSourceConfig.sources;
	}
}
