/*
 * Abstract application base that leaves startup and the three log levels to each app, and reports
 * news opened, loaded and shared events as info logs.
 */
package com.talladex.core.news;

import android.app.Application;

/**
 * Base of each app's application class. The app supplies initialization and the logging hooks;
 * news events are reported through those hooks.
 */
public abstract class CoreNewsApplication extends Application {

    public abstract void initialize();

    public abstract void logDebug(String tag, String message);

    public abstract void logError(String tag, String message);

    public abstract void logInfo(String tag, String message);

    /**
     * Each track method logs under its own event tag with the message source, one space, URL:
     * source S and URL u give "S u".
     */
    public void trackNewsOpened(String source, String url) {
        logInfo("NewsOpened", source + " " + url);
    }

    public void trackNewsLoaded(String source, String url) {
        logInfo("NewsLoaded", source + " " + url);
    }

    public void trackNewsShared(String source, String url) {
        logInfo("NewsShared", source + " " + url);
    }
}
