/*
 * Application subclass; none of the four overrides calls super, so any base behavior in initialize
 * or the log methods is replaced and logged messages are dropped.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import com.talladex.core.news.CoreNewsApplication;

// All hooks are intentionally no-ops in this app.
public class NewsApplication extends CoreNewsApplication {
    @Override
    public void initialize()
    {
    }

    @Override
    public void logDebug(String tag, String message)
    {
    }

    @Override
    public void logError(String tag, String message)
    {
    }

    @Override
    public void logInfo(String tag, String message)
    {
    }
}
