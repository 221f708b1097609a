/*
 * Main screen: onCreate only defers to the base class, and getActivityConfig hands the base class
 * the single shared configuration object from NewsSourceConfig.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import android.os.Bundle;

import com.talladex.core.news.activity.ActivityConfig;
import com.talladex.core.news.activity.CoreMainActivity;

public class MainActivity extends CoreMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ActivityConfig getActivityConfig()
    {
        return NewsSourceConfig.instance.getConfig();
    }
}
