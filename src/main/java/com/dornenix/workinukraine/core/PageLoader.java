/*
 * Loads one page of search results for a site. It builds the URL from the current saved query
 * (keyword and region), fetches it with jsoup and returns the parsed Document, or null when
 * loading fails. Cookies from each GET are kept per site in FilterStore. For DOU_UA the first page
 * also yields a CSRF token, kept in SortStore, which later pages need. Those pages are fetched by
 * a POST that sends the token, the stored cookies and a count. Page 1 of DOU_UA must therefore be
 * loaded before any later page.
 */
package com.dornenix.workinukraine.core;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import android.content.Context;
import android.support.v4.util.Pair;

import com.dornenix.workinukraine.core.net.PageFetcher;
import com.dornenix.workinukraine.core.urls.SearchUrlBuilder;
import com.dornenix.workinukraine.geo.vacancies.FilterStore;
import com.dornenix.workinukraine.geo.vacancies.SortStore;
import com.dornenix.workinukraine.geo.vacancies.VacancyStore;
import com.dornenix.workinukraine.geo.search.RegionStore;
import com.dornenix.workinukraine.geo.search.SearchHistory;
import com.dornenix.workinukraine.model.SearchQuery;
import com.dornenix.workinukraine.model.SearchSite;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

public class PageLoader {
    private SearchUrlBuilder urlBuilder;
    /**
     * Holds the cookies returned by each site's last GET, keyed by site.
     */
    private FilterStore requestHeaders;
    /**
     * Holds the form fields for each site's follow-up POST, keyed by site; only DOU_UA gets an
     * entry.
     */
    private SortStore csrfTokens;
    private SearchHistory searchStore;
    private RegionStore employerDb;

    public PageLoader(Context context) {
        urlBuilder = new SearchUrlBuilder(context);
        requestHeaders = FilterStore.getInstance();
        csrfTokens = SortStore.getInstance();
        searchStore = SearchHistory.getInstance(context);
        employerDb = RegionStore.getInstance(context);
    }

    public Document fetchPage(SearchSite site, int currentPage) {
        Document document = null;
        // Stays null when there is no current query, so the URL is built without keyword or
        // region.
        Pair region = null;
        String searchQuery = null;
        SearchQuery query = searchStore.getCurrentQuery();
        if (query != null) {
            region = employerDb.getRegion(query.getRegionId());
            searchQuery = query.getKeyword();
        }
        String url = urlBuilder.buildSearchUrl(site, searchQuery, region, currentPage);
        PageFetcher pageFetcher = new PageFetcher();
        try {
            if (site == SearchSite.DOU_UA && currentPage > 1) {
                // Further pages are loaded by a POST that returns the HTML inside JSON
                Map tokens = csrfTokens.get(site);
                // Without tokens from a first page the POST cannot be made.
                if (tokens == null) {
                    return null;
                }
                // The number of DOU_UA vacancies already held in VacancyStore is sent as the
                // "count" form field.
                int vacanciesCount = VacancyStore.getInstance().getByType(SearchSite.DOU_UA).size();
                tokens.put("count", vacanciesCount + "");
                Connection.Response res = pageFetcher.fetch(url)
                        .method(Connection.Method.POST)
                        .referrer(urlBuilder.buildSearchUrl(site, searchQuery, region, 1))
                        .cookies(requestHeaders.get(site))
                        .data(tokens)
                        .execute();
                try {
                    JSONObject jsonObj = new JSONObject(res.body());
                    document = Jsoup.parse(jsonObj.getString("html"));
                    // Parsing from a string gives no base URI, so it is set here to let relative
                    // links resolve against the request URL.
                    document.setBaseUri(url);
                } catch (JSONException e) {
                    // A body that is not JSON or lacks "html" leaves the document null.
                    e.printStackTrace();
                }

            } else {
                Connection conn = pageFetcher.fetch(url)
                        .method(Connection.Method.GET);

                // Any device language other than Russian asks the site for Ukrainian content.
                if (!Locale.getDefault().getLanguage().equals("ru")) {
                    conn.header("accept-language", "uk");
                }

                Connection.Response res = conn.execute();

                // Saved so that a later DOU_UA POST can reuse the session cookies.
                requestHeaders.put(site, res.cookies());
                document = res.parse();
            }

            // Runs only until a token is stored. In practice that means after a GET, because the
            // POST path requires existing tokens.
            if (site == SearchSite.DOU_UA && csrfTokens.get(site) == null) {
                Map tokens = new HashMap();

                String html = document.toString();
                // The group takes everything up to the last quote and semicolon on that line,
                // since "." does not cross a line break.
                Pattern p = Pattern.compile("window.CSRF_TOKEN = \"(.*)\";");
                Matcher matches = p.matcher(html);
                if (matches.find()) {
                    String value = matches.group(1);
                    tokens.put("csrfmiddlewaretoken", value);
                    csrfTokens.put(site, tokens);
                }
            }
        } catch (IOException e) {
            // Network errors are only logged, and whatever document was set so far, usually null,
            // is returned.
            e.printStackTrace();
        }

        return document;
    }
}
