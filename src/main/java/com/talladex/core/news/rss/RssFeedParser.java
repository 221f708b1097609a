/*
 * Parses an RSS or Atom feed through SAX callbacks into a list of NewsItem objects. startElement
 * raises a flag for the child element being read, characters appends text to that element's
 * buffer, and endElement lowers the flag and strips markup with Jsoup. When an item or entry
 * closes, endElement parses its date and keeps it if it is newer than both time limits and
 * accepted by the keyword filter. The first item that fails the time check sets reachedOldItem,
 * after which every later callback is ignored. The state is never reset, so one instance serves
 * one feed, and getItems is read after parsing ends.
 */
package com.talladex.core.news.rss;

import com.talladex.core.news.adapter.NewsItem;
import com.talladex.core.news.schedule.TimeFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Generic RSS/ATOM parser
 * Handles HTML special characters by using Jsoup library.
 */
public class RssFeedParser extends DefaultHandler {

    /**
     * Element flags set in startElement and cleared by the matching end tag; characters fills only
     * the first set flag, in the order title, link, description, pubDate, tags, category.
     */
    private boolean inItem;
    private boolean inTitle;
    private boolean inDescription;
    private boolean inLink;
    private boolean inPubDate;
    private boolean inCategory;
    private boolean inTags;
    /**
     * Once true it is never reset, so all items after the first old one are skipped, even if their
     * dates are newer.
     */
    private boolean reachedOldItem;

    /**
     * Chosen when an item or entry starts. RSS items read link, description, pubDate, category and
     * tags; Atom entries read id, content and published into the same buffers.
     */
    private boolean isAtomEntry = false;

    private StringBuffer contentBuffer;
    private StringBuffer titleBuffer;
    private StringBuffer linkBuffer;
    private StringBuffer pubDateBuffer;
    private StringBuffer tagsBuffer;
    private StringBuffer categoryBuffer;

    private DateFormat dateFormat;
    /**
     * Returned directly by getItems and only ever appended to.
     */
    private List<NewsItem> items = new ArrayList<NewsItem>();
    private String[] filterKeywords;
    /**
     * Exclusive lower bound taken from itemLimitTime; cutoffTime applies alongside it.
     */
    private long minTime;
    private long cutoffTime;

    private long itemTime;

    private String sourceName;

    /**
     * Constructor of the RSS parser.
     *
     * @param sourceName     name of source to be used as sender;
     * @param itemLimitTime  the first item not newer than this time stops the parsing;
     * @param filterKeywords keywords to match as whole words, null for no filter;
     * @param dateFormat     see pattern presentation of SimpleDateFormat;
     */
    public RssFeedParser(String sourceName, long itemLimitTime, String[] filterKeywords, String dateFormat) {
        this.filterKeywords = filterKeywords;
        this.sourceName = sourceName;
        this.minTime = itemLimitTime;
        this.reachedOldItem = false;
        // The US locale keeps English month and day names parseable whatever the device locale; a
        // feed date this pattern cannot parse drops its item.
        this.dateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        this.dateFormat.setCalendar(new GregorianCalendar());
        // items older than fifteen days are not taken
        this.cutoffTime = System.currentTimeMillis() - 1296000000L;
        // Buffers are created up front so characters can append before the first item closes.
        resetBuffers();
    }

    /**
     * Check if a keyword in filterKeywords matches any whole word in content string
     */
    private final boolean matchesKeyword(String content, String[] filterKeywords) {
        try {
            int index;
            boolean lastCharChecked;

            // Each keyword's occurrences are scanned left to right, and one with no lowercase
            // letter or digit on either side counts as a whole word. For example, "goal" in
            // "scores goal" at index 7 has a space before it and the string end after it, so the
            // result is true. In "goalkeeper" the following 'k' rejects it, rest becomes
            // "oalkeeper" with no further match, so the result is false.
            for (String w : filterKeywords) {
                String rest = content;
                lastCharChecked = false;
                index = rest.indexOf(w);
                while (index != -1 && !lastCharChecked) {
                    // The left neighbour is checked only past index 0 and the right one only
                    // before the end, so the string edges count as word boundaries.
                    if ((index != 0 && rest.substring(index - 1, index).matches("[a-z0-9]"))
                            || (index + w.length() < rest.length()
                                && rest.substring(w.length() + index, w.length() + index + 1).matches("[a-z0-9]"))) {
                        // Dropping a single character lets the search find overlapping
                        // occurrences; when nothing follows the match position, the loop for this
                        // keyword ends.
                        if (index + 1 < rest.length()) {
                            rest = rest.substring(index + 1);
                        } else {
                            lastCharChecked = true;
                        }
                    } else {
                        return true;
                    }
                    index = rest.indexOf(w);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears the buffers for the next item
     */
    private final void resetBuffers() {
        this.titleBuffer = new StringBuffer();
        this.contentBuffer = new StringBuffer();
        this.linkBuffer = new StringBuffer();
        this.pubDateBuffer = new StringBuffer();
        this.tagsBuffer = new StringBuffer();
        this.categoryBuffer = new StringBuffer();
    }

    private final boolean matchesFilter() {
        // Null keywords accept every item. Otherwise title, description, categories and tags are
        // lower-cased and tried in turn, so keywords match only when given in lower case.
        if (this.filterKeywords == null) return true;
        return matchesKeyword(titleBuffer.toString().toLowerCase(), this.filterKeywords)
                || matchesKeyword(contentBuffer.toString().toLowerCase(), this.filterKeywords)
                || matchesKeyword(categoryBuffer.toString().toLowerCase(), this.filterKeywords)
                || matchesKeyword(tagsBuffer.toString().toLowerCase(), this.filterKeywords);
    }

    /**
     * Get parsed list of news
     *
     * @return list of news
     */
    public final List<NewsItem> getItems() {
        return this.items;
    }

    @Override
    public void characters(char ch[], int start, int length) {

        // SAX may split one text node across several calls, so text is appended rather than
        // assigned.
        if (this.inTitle) {
            this.titleBuffer.append(new String(ch, start, length));
        } else if (this.inLink) {
            this.linkBuffer.append(new String(ch, start, length));
        } else if (this.inDescription) {
            this.contentBuffer.append(new String(ch, start, length));
        } else if (this.inPubDate) {
            this.pubDateBuffer.append(new String(ch, start, length));
        } else if (this.inTags) {
            this.tagsBuffer.append(new String(ch, start, length));
        } else if (this.inCategory) {
            this.categoryBuffer.append(new String(ch, start, length));
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {

        // Closing tags outside an item, or after the old-item stop, are ignored, which keeps
        // channel-level elements out of the buffers.
        if (reachedOldItem || !this.inItem) {
            return;
        }

        // SAX may report an empty qualified name depending on parser features, so the local name
        // is used instead.
        if (qName == null || qName.length() == 0) {
            qName = localName; // fall back to the local name when no qualified name is given
        }

        if ("item".equalsIgnoreCase(qName) || "entry".equalsIgnoreCase(qName)) {
            this.inItem = false;
            try {
                // An unparseable date throws ParseException, which drops the item; the buffers are
                // still reset below.
                this.itemTime = this.dateFormat.parse(TimeFormatter.collapseSpaces(this.pubDateBuffer.toString())).getTime();
                // Both limits are exclusive: an item dated exactly at minTime counts as old and
                // stops the parse.
                if (itemTime > minTime && itemTime > cutoffTime) {
                    if (matchesFilter()) {
                        items.add(new NewsItem(titleBuffer.toString(),
                                contentBuffer.toString().trim(),
                                sourceName,
                                this.linkBuffer.toString(),
                                this.itemTime));
                    }
                } else {
                    this.reachedOldItem = true;
                }
            } catch (ParseException ignored) {
            }
            // Cleared for every closed item, kept or not, so text never carries over into the next
            // one.
            resetBuffers();
        } else if ("title".equalsIgnoreCase(qName)) {
            this.inTitle = false;
            // Jsoup parses the text as HTML and returns its plain text, decoding entities and
            // dropping tags.
            final String parsed = Jsoup.parse(this.titleBuffer.toString()).text();
            this.titleBuffer.replace(0, this.titleBuffer.length(), parsed);
        } else if (!isAtomEntry) {
            if ("link".equalsIgnoreCase(qName)) {
                this.inLink = false;
            } else if ("description".equalsIgnoreCase(qName)) {
                this.inDescription = false;
                final String parsed = Jsoup.parse(this.contentBuffer.toString()).text();
                // After markup is removed, every "read more" in any letter case is deleted.
                this.contentBuffer.replace(0, this.contentBuffer.length(), parsed.replaceAll("(?i)read more", ""));
            } else if ("pubDate".equalsIgnoreCase(qName)) {
                this.inPubDate = false;
            } else if ("category".equalsIgnoreCase(qName)) {
                this.inCategory = false;
                // A trailing space separates several category elements, so "sport" and "football"
                // become "sport football " and whole-word matching works per category.
                this.categoryBuffer.append(" ");
            } else if ("tags".equalsIgnoreCase(qName)) {
                this.inTags = false;
            }
        } else {
            // Atom entries use id as the link, content as the description and published as the
            // date.
            if ("id".equalsIgnoreCase(qName)) {
                this.inLink = false;
            } else if ("content".equalsIgnoreCase(qName)) {
                this.inDescription = false;
                final String parsed = Jsoup.parse(this.contentBuffer.toString()).text();
                this.contentBuffer.replace(0, this.contentBuffer.length(), parsed.replaceAll("(?i)read more", ""));
            } else if ("published".equalsIgnoreCase(qName)) {
                this.inPubDate = false;
            }
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {

        if (qName == null || qName.length() == 0) {
            qName = localName;
        }

        // After the stop no new item can begin, so the parse ends with what has been collected.
        if (!this.reachedOldItem) {
            if ("item".equalsIgnoreCase(qName)) {
                this.inItem = true;
                isAtomEntry = false;
            } else if ("entry".equalsIgnoreCase(qName)) {
                this.inItem = true;
                isAtomEntry = true;
            } else if (this.inItem) {
                if ("title".equalsIgnoreCase(qName)) {
                    this.inTitle = true;
                } else if (!isAtomEntry) {
                    if ("link".equalsIgnoreCase(qName)) {
                        this.inLink = true;
                    } else if ("description".equalsIgnoreCase(qName)) {
                        this.inDescription = true;
                    } else if ("pubDate".equalsIgnoreCase(qName)) {
                        this.inPubDate = true;
                    } else if ("category".equalsIgnoreCase(qName)) {
                        this.inCategory = true;
                    } else if ("tags".equalsIgnoreCase(qName)) {
                        this.inTags = true;
                    }
                } else {
                    if ("id".equalsIgnoreCase(qName)) {
                        this.inLink = true;
                    } else if ("content".equalsIgnoreCase(qName)) {
                        this.inDescription = true;
                    } else if ("published".equalsIgnoreCase(qName)) {
                        this.inPubDate = true;
                    }
                }
            }
        }
    }
}
