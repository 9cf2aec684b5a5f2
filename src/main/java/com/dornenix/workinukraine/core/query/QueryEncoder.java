package com.dornenix.workinukraine.core.query;

import android.support.v4.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Joins name and value pairs into a query string such as "k=v&k2=v2". Names and values are
 * URL-encoded in UTF-8; no leading "?" is added, and an empty list gives "".
 */
public class QueryEncoder {

    public String encode(List<Pair<String, String>> params) {
        StringBuilder query = new StringBuilder();
        for (Pair<String, String> param : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encodePart(param.first)).append('=').append(encodePart(param.second));
        }

        return query.toString();
    }

    private String encodePart(String text) {
        // A null name or value is sent as an empty string.
        if (text == null) {
            return "";
        }

        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
