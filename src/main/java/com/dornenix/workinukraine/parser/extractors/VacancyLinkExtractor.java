/*
 * Derives a company page URL from a vacancy page. WORK_UA takes the first anchor whose href
 * contains /jobs/by-company/<digits>/, DOU_UA takes the first link inside .info, and RABOTA_UA
 * rebuilds the URL from the page's own address. The result is null when the site is undetected or
 * nothing matches.
 */
package com.dornenix.workinukraine.parser.extractors;

import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.core.utils.NumberExtractor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class VacancyLinkExtractor extends SiteExtractor {

    public String extractLink(Document document) {
        Element element;
        String url = null;

        SearchSite site = detectSite(document);
        if (site == null) {
            return null;
        }
        String host = site.getUrl();

        switch (site) {
            case WORK_UA:
                String companyPrefix = "/jobs/by-company/";
                // Matched with find(), so the prefix may sit anywhere in the href, including
                // inside an absolute URL.
                Pattern companyPattern = Pattern.compile(companyPrefix + "\\d+/");
                href:
                for (Element link : document.select("a")) {
                    String candidate = link.attr("href");
                    if (companyPattern.matcher(candidate).find()) {
                        if (candidate.startsWith("/")) {
                            // Only the first slash is dropped; for example, "/jobs/by-company/42/"
                            // becomes host + "jobs/by-company/42/".
                            candidate = candidate.replaceFirst("/", "");
                        }
                        url = host + candidate;
                        break href;
                    }
                }
                break;

            case DOU_UA:
                element = document.select(".info").first();
                if (element == null || element.select("a").isEmpty()) {
                    break;
                }
                element = element.select("a").first();
                // The DOU_UA href is returned as is, without adding the host.
                url = element.attr("href");
                break;

            case RABOTA_UA:
                // With host H, H + "ua/company123/vacancy456" yields group 2 "company123" and the
                // url H + "company123"; the "ua/" part is optional.
                String pattern = String.format("%s(ua/)?(company\\d+)/vacancy\\d+", host);
                // The host is put into the pattern without quoting, so any regex characters in it,
                // such as dots, keep their regex meaning.
                Pattern linkPattern = Pattern.compile(pattern);
                Matcher matcher = linkPattern.matcher(document.baseUri());
                if (matcher.find()) {
                    String part = matcher.group(2);
                    int num = new NumberExtractor().extractNumber(part);
                    // A company number of 0, as in "company0", leaves url null.
                    if (num != 0) {
                        url = host + part;
                    }
                }
        }

        return url;
    }
}
