package com.dornenix.workinukraine.core.net;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Opens jsoup connections. Content types are not checked, because some sites and the geocoding
 * service answer with JSON rather than HTML. Nothing is sent until the caller runs get(), post()
 * or execute() on the returned connection.
 */
public class PageFetcher {

    public Connection fetch(String url) {
        return Jsoup.connect(url).ignoreContentType(true);
    }
}
