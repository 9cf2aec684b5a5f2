/*
 * Fills in one caller-supplied Contact from a jsoup vacancy page, using selectors picked by the
 * site that detectSite reports. On every site the company's website text goes through setEmail and
 * the description HTML through setPhone. For RABOTA_UA, when the vacancy page has no description,
 * the about-page URL is stored through setName and that page is fetched with PageFetcher. The
 * later website and description lookups then run against the fetched page. The same Contact is
 * changed and returned on each call, so a field that a later call does not set keeps its earlier
 * value.
 */
package com.dornenix.workinukraine.parser.extractors;

import com.dornenix.workinukraine.model.Contact;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.core.net.PageFetcher;
import com.dornenix.workinukraine.core.formatting.BodyFormatter;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Extracts company information from a vacancy page or its about page
 */
public class CompanyExtractor extends SiteExtractor {

    /**
     * Shared by every call to extractCompany; it is updated in place and returned, never replaced.
     */
    private Contact contact;

    public CompanyExtractor(Contact contact) {
        this.contact = contact;
    }


    /**
     * Returns the constructor's Contact after setting whichever fields the detected site's markup
     * provides; fields whose elements are absent are left as they were.
     */
    public Contact extractCompany(Document document) {
        String text;
        String link;
        Element element;

        SearchSite site = detectSite(document);

        switch (site) {
            case WORK_UA:
                // The website is the element right after the globe icon, and its text is stored
                // through setEmail.
                element = document.select(".glyphicon-globe").first();
                if (element != null) {
                    Element siteElement = element.nextElementSibling();
                    text = siteElement.text();
                    contact.setEmail(text);
                }

                // Joins the outer HTML of each child of #about-company, skipping children whose
                // whole class attribute equals "short-description-toggle"; a child with that class
                // plus another class is kept.
                StringBuilder builder = new StringBuilder();
                element = document.select("#about-company").first();
                if (element != null) {
                    Iterable<Element> children = element.children();

                    for (Element child : children) {
                        String id = child.className();
                        if (!id.equals("short-description-toggle")) {
                            builder.append(child.toString());
                        }
                    }
                }
                // Runs even when #about-company is missing, so the description becomes an empty
                // string in that case.
                contact.setPhone(builder.toString());
                break;

            case DOU_UA:
                element = document.select(".b-company-about").first();
                if (element != null) {
                    // Only the last child of the about block is kept, as outer HTML.
                    contact.setPhone(element.children().last().toString());
                }

                element = document.select(".site").first();
                if (element != null) {
                    text = element.text();
                    contact.setEmail(text);
                }
                break;

            case RABOTA_UA:
                element = document.select(".rua-b-company-desc").first();
                if (element == null) { // the description may be on the company's about page
                    try {
                        // First fallback is the first div inside .d_des on the same page; the
                        // about page is fetched only if that also fails.
                        element = document.select(".d_des").first();
                        if (element != null) {
                            element = element.children().select("div").first();
                        }
                        if (element == null) {
                            // Matches the first anchor whose href contains "about" anywhere.
                            Element aboutLink = document.select(String.format("%s[%s*=about]", "a", "href")).first();
                            if (aboutLink == null) {
                                // Caught just below, so a page with neither a description nor an
                                // about link only prints a stack trace; element stays null and
                                // setPhone is skipped.
                                throw new IOException("No description and no about link on " + document.location());
                            }
                            // The href is appended to the site URL as is.
                            link = site.getUrl() + aboutLink.attr("href");
                            contact.setName(link);
                            PageFetcher fetcher = new PageFetcher();
                            // Replacing document means the a.cmp_site lookup below reads the about
                            // page, not the vacancy page.
                            document = fetcher.fetch(link).get();
                            element = document.select(".d_content").first();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Element siteLink = document.select(String.format("%s.cmp_site", "a")).first();
                if (siteLink != null) {
                    text = siteLink.attr("href");
                    contact.setEmail(text);
                }
                if (element != null) {
                    // Only the root's inline style is removed. stripScripts then drops link,
                    // iframe, img and script descendants before BodyFormatter wraps the HTML.
                    element.removeAttr("style");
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
     * Depth-first over all descendants. Matching tag names are passed to remove(), and recursion only
     * enters children whose childNodeSize() is non-zero.
     */
    private void stripScripts(Element root) {
        Iterable<Element> children = root.children();
        for (Element child : children) {
            String name = child.tagName();
            if (name.equals("link") ||
                    name.equals("iframe") ||
                    name.equals("img") ||
                    name.equals("script")) {
                child.remove();
            }
            // Recursion also runs into a child that was just removed, which only touches that
            // detached subtree.
            if (child.childNodeSize() != 0) {
                stripScripts(child);
            }
        }
    }

}
