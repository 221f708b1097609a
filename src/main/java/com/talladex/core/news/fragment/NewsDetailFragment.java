/*
 * Shows one news item: a summary built from a single provider row, and on request the full article
 * loaded into a WebView. newInstance stores the id in the arguments, and onCreateView reads it
 * back. onCreateView then wires the progress bar, the WebView and the toggle link, and starts
 * loader 1, whose cursor reaches bindNewsCursor through onLoadFinished and displayCursor.
 * bindNewsCursor fills newsUrl and newsSource, which the toggle link, the progress callback and
 * shareNews read later. The click listener and the WebView progress callback share loadProgress
 * and showingSummary.
 */
package com.talladex.core.news.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talladex.core.news.R;
import com.talladex.core.news.CoreNewsApplication;
import com.talladex.core.news.activity.ActivityConfigHolder;
import com.talladex.core.news.activity.CoreMainActivity;
import com.talladex.core.news.db.CoreNewsContentProvider;

public class NewsDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private View rootView;

    /** Id of the news */
    private int newsId;

    /** Url of the news */
    private String newsUrl;

    /** Source of the news */
    private String newsSource;

    /** web view */
    private WebView webView;

    /** progress */
    private int loadProgress = 0;

    /**
     * True while the summary layout is shown and false while the WebView is shown; each click on
     * the view-all link flips it.
     */
    private boolean showingSummary = true;

    /**
     * Fills the views only when the query returned exactly one row; with zero rows, such as for an
     * unknown id, the layout stays as inflated.
     */
    private final void bindNewsCursor(Cursor aCursor) {
        if (aCursor.getCount() == 1 && aCursor.moveToFirst()) {
            String linDesc = aCursor.getString(aCursor.getColumnIndex("description"));

            // Only the text before the first '<' is kept, so "Big win<p>..." becomes "Big win".
            // Text that starts with a tag becomes empty and is replaced by the placeholder string,
            // which shareNews later recognises and drops.
            int linCutInt = linDesc.indexOf("<");
            if (linCutInt >= 0) {
                linDesc = linDesc.substring(0, linCutInt);
            }
            if (linDesc.length() == 0) {
                linDesc = getString(R.string.detail_new_no_description);
            }

            // fill information
            ((TextView) rootView.findViewById(R.id.news_detail_title))
                .setText(aCursor.getString(aCursor.getColumnIndex("title")));
            ((TextView) rootView.findViewById(R.id.news_detail_description))
                .setText(linDesc);
            // Kept in fields because the view-all link and shareNews use them after the cursor is
            // gone. Until this runs, newsUrl is null and clicks on the link do nothing.
            newsUrl = aCursor.getString(aCursor.getColumnIndex("url"));
            newsSource = aCursor.getString(aCursor.getColumnIndex("source"));
            ((TextView) rootView.findViewById(R.id.news_detail_site))
                .setText(aCursor.getString(aCursor.getColumnIndex("source")));

            CoreNewsApplication linApplication = (CoreNewsApplication) getActivity().getApplication();
            // Runs on every delivery from the loader, so a re-query after the row changes reports
            // the opening again.
            linApplication.trackNewsOpened(newsSource, newsUrl);
        }
    }

    /**
     * Create a new instance of NewsDetailFragment showing the news
     * with the given id.
     */
    public static final NewsDetailFragment newInstance(int aId) {
        NewsDetailFragment f = new NewsDetailFragment();

        // Supply index Id as an argument.
        Bundle args = new Bundle();
        args.putInt("EXTRA_ID", aId);
        f.setArguments(args);

        return f;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Selects the row whose _id equals newsId, passed as a bound argument; a single row needs
        // no sort order.
        return new CursorLoader(getActivity(),
                ActivityConfigHolder.INSTANCE.getContentUri(),
                CoreNewsContentProvider.PROJECTION,
                CoreNewsContentProvider.SELECTION_BY_ID,
                new String[] { Integer.toString(newsId) },
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        newsId = getArguments().getInt("EXTRA_ID", 0);

        rootView = inflater.inflate(R.layout.layout_detail_news, container, false);
        // Id 0 means no news was given. The bare layout is returned, no loader starts and webView
        // stays null, which is why onDestroy checks it.
        if (newsId == 0) {
            return rootView;
        }

        final ProgressBar lProgress = (ProgressBar) rootView.findViewById(R.id.news_detail_progress);
        lProgress.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(
                        getActivity().getResources().getColor(R.color.color_team),
                        PorterDuff.Mode.SRC_IN));
        webView = (WebView) rootView.findViewById(R.id.news_detail_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                Toast.makeText(getActivity(), "Oupsss! An error occured while loading content : " + s, Toast.LENGTH_SHORT).show();
                super.onReceivedError(webView, i, s, s1);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // to be able to view the progression.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress counts up from the reset in the click listener, and smaller values
                // reported later are ignored, so the bar never moves backwards. Reaching 100
                // happens once per load: the bar is hidden, the link is relabelled and made
                // clickable again, and the load is tracked.
                if (progress > loadProgress) {
                    loadProgress = progress;
                    if (loadProgress < 100) {
                        lProgress.setProgress(progress);
                    } else {
                        lProgress.setVisibility(View.GONE);
                        TextView lLink = (TextView) rootView.findViewById(R.id.news_detail_view_all);
                        lLink.setText(R.string.detail_new_show_less);
                        // Undoes the setClickable(false) in the click listener, so the link cannot
                        // be tapped back while the page is still loading.
                        lLink.setClickable(true);

                        CoreNewsApplication linApplication = (CoreNewsApplication) getActivity().getApplication();
                        linApplication.trackNewsLoaded(newsSource, newsUrl);
                    }
                }
            }
        });

        rootView.findViewById(R.id.news_detail_view_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newsUrl != null) {
                    // The first click, and every odd one after it, shows the WebView and loads
                    // newsUrl from scratch. loadProgress is reset to 0 so the progress callback
                    // accepts the new values. The next click returns to the summary without
                    // stopping or clearing the page.
                    if (showingSummary) {
                        // show detail
                        loadProgress = 0;
                        lProgress.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.news_detail_layout_view).setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(newsUrl);
                        view.setClickable(false);
                        showingSummary = false;
                    } else {
                        rootView.findViewById(R.id.news_detail_layout_view).setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        ((TextView) view).setText(R.string.detail_new_show_all);
                        showingSummary = true;
                    }
                }
            }
        });

        // launch the loader
        getLoaderManager().initLoader(1, null, this);

        return rootView;

    }

    /**
     * Nothing to release here: bindNewsCursor copies the row into views and fields and keeps no
     * cursor reference.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void displayCursor(Loader<Cursor> loader, Cursor data) {
        bindNewsCursor(data);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        displayCursor(loader, (Cursor) data);
    }

    @Override
    public void onDestroy() {
        if (webView != null)
            webView.destroy();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes the host is CoreMainActivity; any other activity makes this cast throw
        // ClassCastException.
        CoreMainActivity lHostActivity = (CoreMainActivity) getActivity();
        lHostActivity.setTitle(lHostActivity.getActivityConfig().getTitleResId());
        lHostActivity.supportInvalidateOptionsMenu();
    }

    public final void shareNews() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        // shareRead content
        String linDesc = (((TextView) rootView.findViewById(R.id.news_detail_description)).getText().toString());
        // The placeholder set in bindNewsCursor is not article text, so it is shared as an empty
        // description.
        if (linDesc.equals(getString(R.string.detail_new_no_description))) {
            linDesc = "";
        }
        // share_news_text takes its arguments in this order: description, site name, article URL,
        // app name, then share_news_sms formatted with the package name.
        String linShareBody = String.format(
                getString(R.string.share_news_text),
                linDesc,
                ((TextView) rootView.findViewById(R.id.news_detail_site)).getText().toString(),
                newsUrl,
                getString(R.string.app_name),
                String.format(getString(R.string.share_news_sms), getActivity().getPackageName()));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, linShareBody);

        String linShareSubject = String.format(
                getString(R.string.share_news_subject),
                getString(R.string.app_name),
                ((TextView) rootView.findViewById(R.id.news_detail_title)).getText().toString());
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, linShareSubject);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_news_title)));

        // send statistics
        CoreNewsApplication linApplication = (CoreNewsApplication) getActivity().getApplication();
        linApplication.trackNewsShared(newsSource, newsUrl);
    }
}
