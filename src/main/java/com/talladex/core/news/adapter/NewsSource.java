/*
 * Describes one feed to fetch, and keeps a process-wide array of the app's feeds; each source is
 * fixed after construction, while the shared array can be replaced at any time.
 */
package com.talladex.core.news.adapter;

/**
 * One feed: its URL, the name and preference key resources, the keywords a league-wide feed must
 * name (null for none) and the date pattern of its items.
 */
public class NewsSource {
    /**
     * The sources of the running app, set by CoreMainActivity from its config.
     */
    public static NewsSource[] SOURCES;

    private String url;

    private int nameResId;

    /**
     * Null turns keyword filtering off; the parser tests pass null and keep every item.
     */
    private String[] filterKeywords;

    /**
     * A SimpleDateFormat pattern; the parser tests show that a pattern not matching the item dates
     * yields no items.
     */
    private String datePattern;

    private int preferenceKeyResId;

    public NewsSource(String url, int nameResId, String[] filterKeywords, String datePattern, int preferenceKeyResId) {
        this.url = url;
        this.nameResId = nameResId;
        this.filterKeywords = filterKeywords;
        this.datePattern = datePattern;
        this.preferenceKeyResId = preferenceKeyResId;
    }

    /**
     * Replaces the shared array wholesale and keeps the passed reference, so later edits to that
     * array show through SOURCES, which stays null until this runs.
     */
    public static void setSources(NewsSource[] sources) {
        SOURCES = sources;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getNameResId() {
        return this.nameResId;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this source.
     */
    public final String[] getFilterKeywords() {
        return this.filterKeywords;
    }

    public final String getDatePattern() {
        return this.datePattern;
    }

    public final int getPreferenceKeyResId() {
        return this.preferenceKeyResId;
    }
}
