/*
 * Holder for one parsed feed item: title, plain-text description, source name, link and publish
 * time, set once in the constructor and read back only through final getters.
 */
package com.talladex.core.news.adapter;

/**
 * One parsed feed item, as RssFeedParser hands it to the update service.
 */
public class NewsItem {
    private String title;

    private String description;

    private String sourceName;

    private String url;

    /**
     * Publish time in epoch milliseconds; the parser tests turn it into an age by subtracting it
     * from the current time and dividing by 60000.
     */
    private long time;

    public NewsItem(String title, String description, String sourceName, String url, long time) {
        this.title = title;
        this.description = description;
        this.sourceName = sourceName;
        this.url = url;
        this.time = time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getSourceName() {
        return this.sourceName;
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getTime() {
        return this.time;
    }
}
