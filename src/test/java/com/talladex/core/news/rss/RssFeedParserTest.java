/*
 * Drives RssFeedParser, a SAX content handler, with RSS and Atom text built on the fly, and checks
 * its items rendered as "title | description | url | source | age in minutes". Every date is
 * derived from one captured NOW, so the ages come out exact. Each case covers one rule: text
 * cleanup, Atom field mapping, where parsing stops, and keyword matching.
 */
package com.talladex.core.news.rss;

import static org.junit.Assert.assertEquals;

import com.talladex.core.news.adapter.NewsItem;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RssFeedParserTest {

    private static final String RSS_DATE = "EEE, dd MMM yyyy HH:mm:ss";
    private static final String ISO_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final long NOW = System.currentTimeMillis();
    private static final long MINUTE = 60000L;

    /**
     * Formats the instant minutesAgo before NOW in US locale, so day and month names match the
     * English RSS pattern.
     */
    private static String date(String pattern, long minutesAgo) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(NOW - minutesAgo * MINUTE));
    }

    /**
     * The link ends with minutesAgo, so each item's URL is distinct; extra is spliced in before
     * pubDate to add categories or tags.
     */
    private static String item(String title, String description, String extra, long minutesAgo) {
        return "<item><title>" + title + "</title><link>http://example.org/" + minutesAgo + "</link><description>"
                + description + "</description>" + extra + "<pubDate>" + date(RSS_DATE, minutesAgo)
                + " +0000</pubDate></item>";
    }

    /**
     * The parser is the reader's handler, so its items are complete only after reader.parse
     * returns; the age is truncated to whole minutes.
     */
    private static List<String> parse(String body, long minTime, String[] keywords, String pattern) throws Exception {
        RssFeedParser parser = new RssFeedParser("Source", minTime, keywords, pattern);
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(body)));
        List<String> items = new ArrayList<>();
        for (NewsItem item : parser.getItems()) {
            items.add(item.getTitle() + " | " + item.getDescription() + " | " + item.getUrl() + " | " + item.getSourceName()
                    + " | " + (NOW - item.getTime()) / MINUTE);
        }
        return items;
    }

    private static List<String> rss(long minTime, String[] keywords, String... items) throws Exception {
        return parse("<rss><channel><title>Channel</title><link>http://example.org</link>" + String.join("", items)
                + "</channel></rss>", minTime, keywords, RSS_DATE);
    }

    @Test
    public void rssItemsBecomePlainText() throws Exception {
        // The title is escaped twice, so after XML decoding it still holds an entity, which the
        // parser turns into "&". The description's markup is stripped and the "Read More" link
        // text dropped, leaving the bare sentence.
        assertEquals("[Fish & chips | Big win for the team. | http://example.org/5 | Source | 5]",
                rss(0, null, item("Fish &amp;amp; chips",
                        "&lt;p&gt;Big &lt;b&gt;win&lt;/b&gt; for the team. &lt;a href='x'&gt;Read More&lt;/a&gt;&lt;/p&gt;", "", 5))
                        .toString());
    }

    @Test
    public void atomEntriesUseIdContentAndPublished() throws Exception {
        String feed = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Feed</title><entry><title>Kicker</title>"
                + "<id>http://example.org/k</id><content type=\"html\">&lt;p&gt;Signed, read more&lt;/p&gt;</content>"
                + "<published>" + date(ISO_DATE, 7) + "Z</published></entry></feed>";
        // Atom maps id to the URL, content to the description and published to the time; "read
        // more" goes regardless of case and the trailing space is trimmed, leaving "Signed,".
        assertEquals("[Kicker | Signed, | http://example.org/k | Source | 7]", parse(feed, 0, null, ISO_DATE).toString());
        // The source's pattern decides: a day-name pattern reads no ISO stamp.
        assertEquals("[]", parse(feed, 0, null, RSS_DATE).toString());
    }

    @Test
    public void parsingStopsAtTheFirstItemThatIsNotNewer() throws Exception {
        // minTime is an hour ago: "New" passes, the item with an unreadable date follows, "Stored"
        // sits exactly at minTime and so is not newer, and the 5-minute item after them is never
        // reached.
        List<String> items = rss(NOW - 60 * MINUTE, null,
                item("New", "", "", 10), item("Bad date", "", "", 20).replace("<pubDate>", "<pubDate>x"),
                item("Stored", "", "", 60), item("Newer but after", "", "", 5));
        assertEquals(1, items.size());
        assertEquals("New", items.get(0).split(" \\| ")[0]);

        // With minTime 0, a 16-day-old item also ends the parse, so the fresh item after it is
        // dropped.
        items = rss(0, null, item("Fresh", "", "", 10), item("Sixteen days", "", "", 16 * 24 * 60), item("Later", "", "", 1));
        assertEquals(1, items.size());
    }

    @Test
    public void keywordsMustMatchWholeWordsInTitleTextCategoryOrTags() throws Exception {
        String[] eagles = {"eagles"};
        List<String> items = rss(0, eagles,
                item("The EAGLES win", "", "", 1),
                item("Eaglesnest opens", "Seagles", "", 2),
                item("Draft", "Big day for #eagles!", "", 3),
                item("Mock", "", "<category>Sports</category><category>Philadelphia Eagles</category>", 4),
                item("Trade", "", "<tags>nfl,eagles</tags>", 5),
                item("Cowboys", "Dallas", "<category>NFL</category>", 6));
        List<String> titles = new ArrayList<>();
        for (String item : items) {
            titles.add(item.split(" \\| ")[0]);
        }
        // Matching ignores case and needs whole words: a keyword between "#" and "!" counts, a
        // word that merely contains it does not, and any category or one entry of a
        // comma-separated tags list can match.
        assertEquals("[The EAGLES win, Draft, Mock, Trade]", titles.toString());
    }
}
