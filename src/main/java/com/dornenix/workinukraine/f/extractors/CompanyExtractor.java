package com.dornenix.workinukraine.f.extractors;

import com.dornenix.workinukraine.model.Contact;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.parsing.fetch.PageFetcher;
import com.dornenix.workinukraine.core.formatting.BodyFormatter;

import java.io.IOException;

import org.jsoup.nodes.f;
import org.jsoup.nodes.k;

/**
 * Extracts company information from a vacancy page or its about page
 */
public class CompanyExtractor extends SiteExtractor {

    /**
     * All fields are written on this one Contact, and extractCompany returns the same instance.
     */
    private Contact contact;

    public CompanyExtractor(Contact contact) {
        this.contact = contact;
    }


    /**
     * Values from the site-link selectors go to setEmail, description markup goes to setPhone, and
     * the about-page link goes to setName.
     */
    public Contact extractCompany(f document) {
        String text;
        String link;
        k element;

        SearchSite site = detectSite(document);

        switch (site) {
            case WORK_UA:
                element = document.a(".glyphicon-globe").d();
                if (element != null) {
                    k parent = element.p();
                    text = parent.t();
                    contact.setEmail(text);
                }

                StringBuilder builder = new StringBuilder();
                element = document.a("#about-company").d();
                if (element != null) {
                    Iterable<k> children = element.n();

                    for (k child : children) {
                        String id = child.v();
                        // The "short-description-toggle" child is left out of the stored markup.
                        if (!id.equals("short-description-toggle")) {
                            builder.append(child.toString());
                        }
                    }
                }
                // Set even when "#about-company" is missing, in which case it is an empty string.
                contact.setPhone(builder.toString());
                break;

            case DOU_UA:
                element = document.a(".b-company-about").d();
                contact.setPhone(element.n().e().toString());

                element = document.a(".site").d();
                if (element != null) {
                    text = element.t();
                    contact.setEmail(text);
                }
                break;

            case RABOTA_UA:
                element = document.a(".rua-b-company-desc").d();
                if (element == null) { // the description may be on the company's about page
                    try {
                        // First fallback, on the same page: ".d_des".
                        element = document.a(".d_des").d();
                        if (element != null) {
                            element = element.n().b("div").d();
                        }
                        if (element == null) {
                            // Second fallback: the first link whose href contains "about". Its
                            // href is appended to site.getUrl(), so it must be a relative path.
                            k aboutLink = document.a(String.format("%s[%s*=about]", "a", "href")).d();
                            link = site.getUrl() + aboutLink.c("href");
                            contact.setName(link);
                            PageFetcher fetcher = new PageFetcher();
                            // Replaces document, so the ".cmp_site" lookup below runs on the about
                            // page instead of the vacancy page.
                            document = fetcher.load(link).get();
                            element = document.a(".d_content").d();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                k siteLink = document.a(String.format("%s.cmp_site", "a")).d();
                if (siteLink != null) {
                    text = siteLink.c("href");
                    contact.setEmail(text);
                }
                if (element != null) {
                    element.e("style");
                    // link, iframe, img and script descendants are handled by stripScripts before
                    // the markup is wrapped and stored.
                    stripScripts(element);
                    BodyFormatter formatter = new BodyFormatter();
                    String html = formatter.wrapBody(element.toString());
                    contact.setPhone(html);
                }
                break;
        }
        return contact;
    }

    /**
     * Depth-first over all descendants. Matching tag names are passed to F(), and recursion only
     * enters children whose C() is non-zero.
     */
    private void stripScripts(k root) {
        Iterable<k> children = root.n();
        for (k child : children) {
            String name = child.i();
            if (name.equals("link") ||
                    name.equals("iframe") ||
                    name.equals("img") ||
                    name.equals("script")) {
                child.F();
            }
            if (child.C() != 0) {
                stripScripts(child);
            }
        }
    }

}
