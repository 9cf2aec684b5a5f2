/*
 * Reads the total vacancy count that a search results page reports. On most sites the number comes
 * out of a heading or counter text via NumberExtractor, and on OLX_UA it comes from the JSON body.
 * On DOU_UA, when the heading holds no number, the count is rebuilt from the per-city counts in
 * the location filter. CounterStore.defaultValue is returned only when the site is not detected. A
 * detected site starts from 0, so a failed parse on a known site gives 0.
 */
package com.dornenix.workinukraine.parser.extractors;

import com.dornenix.workinukraine.data.CityNames;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.core.utils.NumberExtractor;
import com.dornenix.workinukraine.geo.vacancies.CounterStore;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class VacancyCountExtractor extends SiteExtractor {

    /**
     * One NumberExtractor, created in the constructor and reused by every call.
     */
    private NumberExtractor parser;

    public VacancyCountExtractor() {
        parser = new NumberExtractor();
    }

    public Integer extractCount(Document document) {
        Element element;
        String text;
        int result = CounterStore.defaultValue;

        SearchSite site = detectSite(document);
        if (site != null) {
            // From here on a site that matches no case, or an OLX_UA JSON error, leaves 0.
            result = 0;
            switch (site) {
                case DOU_UA:
                    element = document.select("h1").first();
                    text = element.text();

                    // A heading with no number gives 0, which triggers the per-city fallback
                    // below.
                    result = parser.extractNumber(text);
                    if (result == 0) {
                        element = document.select(".selected").first();
                        if (element != null) {
                            // A location counts as selected only when .selected contains a link;
                            // its name is the own text of the first li.
                            String selectedLocation = null;
                            if (element.select("a").first() != null) {
                                selectedLocation = element.select("li").first().ownText();
                            }

                            element = document.select(".other").first();
                            if (element == null) {
                                // Leaves the switch with result still 0.
                                break;
                            }
                            if (selectedLocation == null) {
                                // With no selected location, every em count is added up; for
                                // example, ems of 12 and 5 give 17.
                                for (Element city : element.select("em")) {
                                    int count = Integer.valueOf(city.text());
                                    result += count;
                                }
                            } else {
                                // Name of the current city in the default locale's language,
                                // compared against the selected location below.
                                String currentCity = CityNames.getInstance().getTranslation(Locale.getDefault().getLanguage());

                                for (Element city : element.select("li")) {
                                    Element link = city.select("a").first();
                                    Element emElement = city.select("em").first();
                                    int count = Integer.valueOf(emElement.text());

                                    // A link naming the selected location replaces the running sum
                                    // with its own count and stops. Otherwise counts are summed
                                    // only when the selected location is the current city. For
                                    // example, counts of 3 then 4 with the second link matching
                                    // give 4, while no match gives 7.
                                    if (link.text().equals(selectedLocation)) {
                                        result = count;
                                        break;
                                    } else if (currentCity.equals(selectedLocation)) {
                                        result += count; // sums up the offers of the listed cities
                                    }
                                }
                            }
                        }
                    }
                    break;

                case RABOTA_UA:
                    // In jsoup's selector syntax ~= is a regular-expression match, so any element
                    // whose id contains "_ltCount" is picked; the texts of all matches are joined.
                    String pattern = String.format("[%s~=_ltCount]", "id");
                    text = document.select(pattern).text();
                    result = parser.extractNumber(text);
                    break;

                case WORK_UA:
                    // Requires the class attribute to equal "add-top" exactly.
                    pattern = String.format("%s[%s=add-top]", "div", "class");
                    text = document.select(pattern).text();
                    result = parser.extractNumber(text);
                    break;

                case OLX_UA:
                    try {
                        element = document.body();
                        text = element.text();
                        // The whole body text is parsed as JSON; metadata.total_elements is the
                        // count.
                        JSONObject object = new JSONObject(text);
                        result = object.getJSONObject("metadata").getInt("total_elements");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return result;
    }
}
