/*
 * Ties the shared news framework to this app with a fixed array of 26 feed sources and one
 * ActivityConfig object built from them. The activity, service and alarm receiver each fetch that
 * object through the singleton instance and hand it to their base classes or to the holder. All
 * three therefore see the same source array, content URI, title resource and component classes. No
 * method here reassigns a field, and the config only returns values, with getSources reading the
 * static array at call time.
 */
package com.talladex.nfl.philadelphia.eagles.news;

import android.net.Uri;

import com.talladex.core.news.activity.ActivityConfig;
import com.talladex.core.news.activity.CoreMainActivity;
import com.talladex.core.news.adapter.NewsSource;
import com.talladex.core.news.schedule.RefreshReceiver;
import com.talladex.core.news.service.NewsUpdateService;

public class NewsSourceConfig
{
    /**
     * Created first in textual static order, before filterTags and sources are assigned, so the
     * constructor and the config field initializer must not read either static array directly;
     * getSources works because it reads sources only when called.
     */
    public static final NewsSourceConfig instance = new NewsSourceConfig();

    /**
     * Private, so instance is the only object and getConfig is reachable only through it.
     */
    private NewsSourceConfig() {}

    /**
     * Must stay declared above sources, since a static initializer may not read a later static
     * field by simple name. Passed as the third argument only to the ten entries whose URLs name a
     * league-wide, division or general football category rather than this team; the other sixteen
     * pass null.
     */
    private static final String[] filterTags = new String[] {
            "eagles"
    };
    /**
     * Twenty-six entries, each given a feed URL, a string resource for its display name, an
     * optional tag array, a SimpleDateFormat pattern and a second string resource from the _key
     * ids. Only the first and fourth entries use the ISO-style pattern with a literal T; the other
     * 24 use the weekday-first pattern, and neither pattern has a time zone field. The second and
     * third entries pass the same key resource with different name resources. The array is public
     * and mutable, so element writes show through getSources and getNewsSources.
     */
    public static final NewsSource[] sources = new NewsSource[] {
            // NFL
            new NewsSource(
                    "http://www.nfl.com/rss/rsslanding?searchString=team&abbr=PHI",
                    R.string.sp_source_nfl_name,
                    null,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    R.string.sp_source_nfl_key)

            // Philadelphia Eagles
            ,new NewsSource(
                    "http://www.philadelphiaeagles.com/cda-web/rss-module.htm?tagName=News",
                    R.string.sp_source_nfl_site_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_nfl_site_key)
            ,new NewsSource(
                    "http://www.philadelphiaeagles.com/cda-web/rss-module.htm?tagName=Video",
                    R.string.sp_source_nfl_site_name_2,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_nfl_site_key)

            // SB Nation
            ,new NewsSource(
                    "https://www.bleedinggreennation.com/rss/current.xml",
                    R.string.sp_source_sbnation_name,
                    null,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    R.string.sp_source_sbnation_key)

            // FanSided
            ,new NewsSource(
                    "https://insidetheiggles.com/feed/",
                    R.string.sp_source_fansided_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_fansided_key)

            // Pro Football Talk
            ,new NewsSource(
                    "http://profootballtalk.nbcsports.com/category/teams/nfc/philadelphia-eagles/feed/",
                    R.string.sp_source_profootballtalk_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_profootballtalk_key)

            // Yahoo!
            ,new NewsSource(
                    "https://sports.yahoo.com/nfl/teams/phi/rss.xml",
                    R.string.sp_source_yahoo_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_yahoo_key)

            // The Sports Daily
            ,new NewsSource(
                    "http://thesportsdaily.com/eagles-eye-blog/feed/",
                    R.string.sp_source_thesportsdaily_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_thesportsdaily_key)

            // NFL Mocks
            ,new NewsSource(
                    "https://nflmocks.com/feed/",
                    R.string.sp_source_nflmocks_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_nflmocks_key)

            // USA Today
            ,new NewsSource(
                    "http://theeagleswire.usatoday.com/feed/",
                    R.string.sp_source_usatoday_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_usatoday_key)
            ,new NewsSource(
                    "http://draftwire.usatoday.com/feed/",
                    R.string.sp_source_usatodaythedraftwire_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_usatodaythedraftwire_key)
            ,new NewsSource(
                    "http://touchdownwire.usatoday.com/feed/",
                    R.string.sp_source_usatodaytouchdownwire_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_usatodaytouchdownwire_key)
            ,new NewsSource(
                    "http://thebiglead.com/category/nfl/feed/",
                    R.string.sp_source_usatodaynflthebiglead_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_usatodaynflthebiglead_key)

            // ESPN
            ,new NewsSource(
                    "http://www.espn.com/blog/feed?blog=nfceast",
                    R.string.sp_source_espn_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_espn_key)

            // Larry Brown Sports
            ,new NewsSource(
                    "http://larrybrownsports.com/category/football/feed",
                    R.string.sp_source_larrybrownsports_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_larrybrownsports_key)

            // Pro Football Rumors
            ,new NewsSource(
                    "https://www.profootballrumors.com/philadelphia-eagles-rumors-news/feed",
                    R.string.sp_source_profootballrumors_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_profootballrumors_key)

            // Bleacher Report
            ,new NewsSource(
                    "http://bleacherreport.com/articles/feed?tag_id=161",
                    R.string.sp_source_bleacherreport_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_bleacherreport_key)

            // isportsweb
            ,new NewsSource(
                    "http://www.isportsweb.com/news/nfl/philadelphia-eagles/feed/",
                    R.string.sp_source_isportsweb_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_isportsweb_key)

            // SportsNaut
            ,new NewsSource(
                    "https://sportsnaut.com/category/nfl/feed/",
                    R.string.sp_source_sportsnaut_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_sportsnaut_key)

            // theScore
            ,new NewsSource(
                    "http://feeds.thescore.com/nfl.rss",
                    R.string.sp_source_thescore_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_thescore_key)

            // The Comeback
            ,new NewsSource(
                    "http://thecomeback.com/category/nfl/feed",
                    R.string.sp_source_thecomeback_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_thecomeback_key)

            // USA Today - NFL For The Win
            ,new NewsSource(
                    "http://ftw.usatoday.com/category/nfl/feed",
                    R.string.sp_source_usatodaynflforthewin_name,
                    filterTags,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_usatodaynflforthewin_key)

            // Rant Sports
            ,new NewsSource(
                    "http://www.rantsports.com/nfl/teams/philadelphia-eagles/feed/",
                    R.string.sp_source_rantsports_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_rantsports_key)

            // FanRag Sports
            ,new NewsSource(
                    "https://www.fanragsports.com/eagles/feed/",
                    R.string.sp_source_fanragsports_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_fanragsports_key)

            // Sportress of Blogitude
            ,new NewsSource(
                    "https://www.sportressofblogitude.com/tag/philadelphia-eagles/feed/",
                    R.string.sp_source_sportressofblogitude_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_sportressofblogitude_key)

            // The Sports Post
            ,new NewsSource(
                    "https://thesportspost.com/tag/philadelphia-eagles/feed/",
                    R.string.sp_source_thesportspost_name,
                    null,
                    "EEE, dd MMM yyyy HH:mm:ss",
                    R.string.sp_source_thesportspost_key)
    };

    /**
     * One anonymous ActivityConfig per NewsSourceConfig; since instance is the only object, every
     * caller of getConfig shares this one, which only returns constants, the static sources array
     * and classes of this package.
     */
    private ActivityConfig config = new ActivityConfig()
    {
        @Override
        public Uri getContentUri()
        {
            // A fresh Uri is parsed on each call; its scheme is content, its authority equals this
            // app's package name, and it has no path.
            return Uri.parse("content://com.talladex.nfl.philadelphia.eagles.news");
        }

        @Override
        public int getTitleResId()
        {
            // An int id from the generated R class, not the text itself; a Context resolves it to
            // the title string.
            return R.string.toolbar_title_name;
        }

        // Returns the same array object as NewsSourceConfig.sources, read at call time.
        @Override
        public NewsSource[] getSources() { return sources; }

        // Bounded wildcard return types here and in the two methods below let the compiler check
        // that each returned class extends the base type the framework expects.
        @Override
        public Class<? extends CoreMainActivity> getMainActivityClass()
        {
            return MainActivity.class;
        }

        // Points at NewsService, whose getNewsSources returns the same sources array.
        @Override
        public Class<? extends NewsUpdateService> getServiceClass() { return NewsService.class; }

        // Points at NewsAlarmBroadcastReceiver, which stores this same config in
        // ActivityConfigHolder before handing each broadcast to RefreshReceiver.
        @Override
        public Class<? extends RefreshReceiver> getReceiverClass()
        {
            return NewsAlarmBroadcastReceiver.class;
        }
    };

    /**
     * Final and returning the one stored object, so every caller gets the identical ActivityConfig
     * rather than a copy.
     */
    public final ActivityConfig getConfig()
    {
        return config;
    }
}
