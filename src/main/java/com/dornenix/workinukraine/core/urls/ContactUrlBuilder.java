/*
 * Derives the page where a user can contact the employer or apply, starting from a parsed vacancy
 * page. The page's base URI picks the SearchSite, and that site's base URL is then extended with
 * parts of the vacancy URL or of the page itself. A site without its own case gets only the base
 * URL.
 */
package com.dornenix.workinukraine.core.urls;

import com.dornenix.workinukraine.core.SourceLookup;
import com.dornenix.workinukraine.core.utils.UrlHost;
import com.dornenix.workinukraine.model.SearchSite;

import org.jsoup.nodes.Document;

public class ContactUrlBuilder {

    public String buildContactUrl(Document vacancyPage) {
        String vacancyUrl = vacancyPage.baseUri();
        SearchSite searchSite = new SourceLookup().fromHost(vacancyUrl);

        String contactUrl = searchSite.getUrl();

        // String.split drops trailing empty pieces, so .../acme/123/ and .../acme/123 both end in
        // acme, 123.
        String[] urlParts = vacancyUrl.split("/");

        switch (searchSite) {
            case RABOTA_UA:
                // <base>/<company>/<vacancy>?mode=apply#apply
                contactUrl = contactUrl + String.format("%s/%s?mode=apply#apply", urlParts[urlParts.length - 2], urlParts[urlParts.length - 1]);
                break;
            case WORK_UA:
                // <base>/jobseeker/my/resumes/send/?id=<vacancy id>
                contactUrl = contactUrl + String.format("jobseeker/my/resumes/send/?id=%s", urlParts[urlParts.length - 1]);
                break;
            case OLX_UA:
                // <base>/i2/<contact path>/<ad id>/, the contact path differs between the .ua and the .pl site
                String type = "obyavlenie/contact";

                if (new UrlHost(vacancyUrl).getTopLevelDomain().equals("ua")) {
                    type = "obyavlenie/contact";
                } else {
                    type = "oferta/kontakt";
                    contactUrl = contactUrl.replace("." + "ua" + "/", "." + "pl" + "/"); // set <ua> to <pl>
                }

                // attr on the selection returns the data-ad-id of the first .offer element that
                // has one, or an empty string if none does.
                contactUrl = contactUrl + String.format("i2/%s/%s/", type, vacancyPage.select(".offer").attr("data-ad-id"));
                break;
            case DOU_UA:
                // DOU: the vacancy page itself is used
                contactUrl = vacancyUrl;
                break;
            default:
                break;
        }

        return contactUrl;
    }
}
