/*
 * Turns a search results page into a list of Resume objects, one per listing. Vacancy fields are
 * stored in Resume setters: link in firstName, title in lastName, company name in email, location
 * in phone, and salary, summary and dates in their own fields. OLX_UA listings come from a JSON
 * body; the other sites are read from HTML cards. Each company name is registered in the ItemCache
 * singleton under the site, so a Contact can be looked up later by site and name. The result is
 * null for an undetected site and otherwise a list that may be empty.
 */
package com.dornenix.workinukraine.parser.extractors;

import android.text.TextUtils;

import com.dornenix.workinukraine.model.Contact;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.model.TextPair;
import com.dornenix.workinukraine.geo.employers.ItemCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VacancyListParser extends SiteExtractor {

    /**
     * Returns a raw List whose elements are Resume objects.
     */
    public List extractVacancies(Document document) {
        Element item;
        Resume resume;

        // Stays null only when detectSite fails; a detected site always gets a list, even for
        // cases with no branch.
        List<Resume> result = null;

        SearchSite site = detectSite(document);
        if (site != null) {
            result = new ArrayList<Resume>();
            String url = site.getUrl();

            switch (site) {
                case OLX_UA:
                    try {
                        item = document.body();
                        // The whole body text is parsed as JSON. A JSONException ends the loop,
                        // but the entries already added stay in the result, including the one
                        // being filled.
                        JSONObject element = new JSONObject(item.text());
                        JSONArray offers = element.getJSONArray("data");

                        for (int i = 0; i < offers.length(); i++) {
                            element = offers.getJSONObject(i);

                            element.getJSONObject("promotion");

                            resume = new Resume();
                            result.add(resume);
                            // The link is the offer URL with its id appended as a query parameter.
                            String link = element.getString("url") + "?id=" + element.getString("id");
                            resume.setFirstName(link);
                            resume.setLastName(element.getString("title"));
                            String description = convertNewlines(element.getString("description"));
                            resume.setEducation(description);
                            resume.setExperience(formatRefreshTime(element));

                            JSONObject location = element.getJSONObject("location").getJSONObject("city");
                            resume.setPhone(location.getString("name"));

                            JSONArray dict = element.getJSONArray("params");
                            for (int j = 0; j < dict.length(); j++) {
                                JSONObject entry = dict.getJSONObject(j);
                                boolean isSalary = entry.getString("key").equals("salary");
                                if (isSalary) {
                                    entry = entry.getJSONObject("value");
                                    boolean min = entry.isNull("from");
                                    boolean max = entry.isNull("to");

                                    // The salary is built from the non-null bounds. From 8000 to
                                    // 12000 gives "8000-12000 грн.", only from gives "8000 грн.",
                                    // and neither gives " грн.".
                                    String salary = (min ? "" : entry.getString("from")) + (!max && !min ? "-" : "") + (max ? "" : entry.getString("to")) + " грн.";
                                    resume.setSalary(salary);
                                    // Only the first salary entry is used.
                                    break;
                                }
                            }

                            JSONObject contact = element.getJSONObject("contact");
                            TextPair contactName = new TextPair();
                            String name = contact.getString("name");
                            // Only the first half of the TextPair is filled, with the contact
                            // name.
                            contactName.setFirst(name);
                            resume.setAttachment(contactName);

                            JSONObject user = element.getJSONObject("user");
                            String companyName = user.getString("company_name");
                            String companyInfo = user.getString("about");
                            if (!TextUtils.isEmpty(companyName)) {
                                Contact company = new Contact();
                                company.setSurname(companyName);

                                if (!TextUtils.isEmpty(companyInfo)) {
                                    companyInfo = convertNewlines(companyInfo);
                                    company.setPhone(companyInfo);
                                }
                                // Unlike saveCompany, this put replaces any cached Contact for the
                                // name, so the about text is kept.
                                ItemCache.getInstance().put(site, companyName, company);
                                resume.setEmail(companyName);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case WORK_UA:
                    Elements items = document.select(".job-link");
                    // Finds a 1-2 digit number, any text, then four digits; the first match in the
                    // link title is stored as experience.
                    Pattern muted = Pattern.compile("\\d{1,2} .* \\d{4}");

                    for (Element vacancy : items) {
                        resume = new Resume();
                        result.add(resume);

                        // Title and date
                        Element header = selectOne(vacancy, "a");
                        resume.setLastName(header.text());
                        String wageInfo = header.attr("title");
                        Matcher matcher = muted.matcher(wageInfo);
                        if (matcher.find()) {
                            resume.setExperience(matcher.group());
                        }

                        // URL
                        String link = header.attr("href");
                        if (link.startsWith("/")) {
                            link = link.replaceFirst("/", "");
                        }
                        // url + link, after the leading slash is dropped.
                        resume.setFirstName(url + link);

                        // Summary
                        header = selectOne(vacancy, "p");
                        String summary = header.text();
                        resume.setSummary(summary);

                        // Company info
                        Element companyBlock = selectOne(vacancy, ".add-top-xs");

                        Elements block = new Elements();
                        for (Element child : companyBlock.children()) {
                            // Only span children with attributes().size() == 0 count. Spans containing nothing
                            // but middle dots and non-breaking spaces are skipped.
                            if (child.tagName().equals("span") && child.attributes().size() == 0) {
                                String spanText = child.text();

                                if (spanText.replace("\u00b7", "").replace("\u00a0", "").isEmpty()) {
                                    continue;
                                }
                                block.add(child);
                            }
                        }
                        // Only with exactly two kept spans is block.first() taken as the company; the
                        // location always comes from block.last().
                        if (block.size() == 2) {
                            // Spans "Acme", "·", "Kyiv" leave two kept spans, so the company is
                            // Acme and the location is Kyiv. A lone kept span gives only a
                            // location.
                            Element company = block.first();
                            String name = company.text();

                            resume.setEmail(name);
                            // Adds a bare Contact only if the cache has none for this name.
                            saveCompany(site, name);
                        }
                        Element location = block.last();
                        resume.setPhone(location.text());

                        // Salary
                        Element salaryBlock = companyBlock.previousElementSibling();
                        // Salary is read only when previousElementSibling() of the company block is a div.
                        if (salaryBlock.tagName().equals("div")) {
                            // The wage is the first b inside that div.
                            Element wage = selectOne(salaryBlock, "b");
                            if (wage != null) {
                                resume.setSalary(wage.text());
                            }
                        }

                        // Publication time is taken from .text-muted inside .pull-right when both
                        // exist.
                        Element experience = selectOne(vacancy, ".pull-right");
                        if (experience != null) {
                            experience = selectOne(experience, ".text-muted");
                            if (experience != null) {
                                resume.setPublicationTime(experience.text());
                            }
                        }
                    }
                    break;

                case DOU_UA:
                    items = document.select(".vacancy");
                    for (Element vacancy : items) {
                        resume = new Resume();
                        result.add(resume);

                        Elements links = vacancy.select("a");
                        item = links.first();
                        String link = item.attr("href");
                        // The DOU_UA href is stored without adding the host.
                        resume.setFirstName(link);

                        link = item.text();
                        resume.setLastName(link);

                        // description
                        item = selectOne(vacancy, ".sh-info");
                        if (item != null) {
                            String description = item.text();
                            resume.setSummary(description);
                        }

                        // company info
                        item = links.get(1);
                        String companyName = item.text();
                        // Non-breaking spaces are removed, not turned into spaces.
                        companyName = companyName.replace("\u00A0", "");
                        resume.setEmail(companyName);
                        saveCompany(site, companyName);

                        // salary
                        item = selectOne(vacancy, ".salary");
                        if (item != null) {
                            link = item.text();
                            resume.setSalary(link);
                        }

                        // location
                        item = selectOne(vacancy, ".cities");
                        if (item != null) {
                            // ownText leaves out text from child elements.
                            String location = item.ownText();
                            resume.setPhone(location);
                        }
                    }
                    break;

                case RABOTA_UA:
                    // When this block is present, the results belong to another region and none
                    // are parsed, so the list stays empty.
                    item = selectOne(document, ".f-vacancylist-notfoundblock-anotherregionstitle");
                    if (item != null) {
                        break;
                    }

                    items = document.select("article.card");
                    for (Element vacancy : items) {
                        resume = new Resume();
                        result.add(resume);

                        // An empty string when the card has no description.
                        String description = vacancy.select(".card-description").text();
                        resume.setSummary(description);

                        // link, position
                        String link = "";
                        Element header = vacancy.select(".card-title").first();
                        if (header != null) {
                            String position = header.text();
                            resume.setLastName(position);
                            Element element = header.select("a").first();
                            if (element != null) {
                                link = element.attr("href");
                                // As for WORK_UA, the leading slash is dropped so the separator is
                                // not doubled.
                                if (link.startsWith("/")) {
                                    link = link.replaceFirst("/", "");
                                }
                                link = url + link;
                                resume.setFirstName(link);
                            }
                        }
                        // company, skipped for company0 links
                        if (!link.contains("/company0/")) {
                            item = selectOne(vacancy, ".company-profile-name");
                            // For example, a link containing "/company0/vacancy1" skips this
                            // block, so no company is stored or cached.
                            String name = item.text();
                            resume.setEmail(name);
                            saveCompany(site, name);
                        }

                        // wage
                        Element wageElement = selectOne(vacancy, ".salary");
                        if (wageElement != null) {
                            // Trimmed, and an empty wage is not stored.
                            String wage = wageElement.text().trim();
                            if (!TextUtils.isEmpty(wage)) {
                                resume.setSalary(wage);
                            }
                        }

                        // publication date
                        item = selectOne(vacancy, ".publication-time");
                        if (item != null) {
                            String time = item.text();
                            resume.setPublicationTime(time);
                        }

                        // location
                        item = selectOne(vacancy, ".location");
                        String contacts = item.text();
                        resume.setPhone(contacts);
                    }
            }
        }
        return result;
    }

    /**
     * Creates and caches a Contact holding only the name when none exists; an existing entry,
     * possibly with more fields, is left unchanged.
     */
    private void saveCompany(SearchSite site, String companyName) {
        ItemCache cache = ItemCache.getInstance();
        Contact company = cache.get(site, companyName);
        if (company == null) {
            company = new Contact();
            company.setSurname(companyName);
            cache.put(site, companyName, company);
        }
    }

    private String convertNewlines(String description) {
        String tag = String.format("<%s/>", "br");
        String breakTag = "\r\n";

        // Only CRLF pairs become <br/>; "a\r\nb" gives "a<br/>b", while a lone \n is kept.
        return description.replace(breakTag, tag);
    }

    /**
     * Returns first() of the selection; callers null-check the result where an element may be absent.
     */
    private Element selectOne(Element row, String selector)  {
        Element element = row.select(selector).first();
        return element;
    }

    private String formatRefreshTime(JSONObject offer) {
        String date = null;

        Locale currentLocale = Locale.getDefault();
        // Any default language other than Russian gets Ukrainian month names.
        if (!currentLocale.getLanguage().equals("ru")) {
            currentLocale = new Locale("uk");
        }

        try {
            // "yyyy-MM-ddTHH:mm:ss+offset" becomes "yyyy-MM-dd HH:mm:ss": the offset is dropped,
            // so the time is parsed in the default time zone.
            date = offer.getString("last_refresh_time");
            date = date.replace("T", " ");
            date = date.split("\\+")[0];
            SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date d = parseFormat.parse(date);
            // Day, full month name and time, without the year.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM HH:mm", currentLocale);
            date = sdf.format(d);
        } catch (Exception e) {
            // On failure the return value is null if the key is missing, or the stripped unparsed
            // string if only parsing failed.
            e.printStackTrace();
        }
        return date;
    }
}
