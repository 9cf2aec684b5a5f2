package com.dornenix.workinukraine.f.extractors;

import com.dornenix.workinukraine.data.CityNames;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.core.utils.NumberExtractor;
import com.dornenix.workinukraine.geo.vacancies.CounterStore;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.f;
import org.jsoup.nodes.k;

public class VacancyCountExtractor extends SiteExtractor {

    private NumberExtractor parser;

    public VacancyCountExtractor() {
        parser = new NumberExtractor();
    }

    /**
     * Returns CounterStore.defaultValue when the site is not detected. Otherwise it starts from 0,
     * which stays the result if a branch finds nothing.
     */
    public Integer extractCount(f document) {
        k element;
        String text;
        int result = CounterStore.defaultValue;

        SearchSite site = detectSite(document);
        if (site != null) {
            result = 0;
            switch (site) {
                case DOU_UA:
                    element = document.a("h1").d();
                    text = element.t();

                    result = parser.extractNumber(text);
                    // When the DOU_UA heading has no number, the count is built from the per-city
                    // entries.
                    if (result == 0) {
                        element = document.a(".selected").d();
                        if (element != null) {
                            String selectedLocation = null;
                            if (element.a("a").d() != null) {
                                selectedLocation = element.a("li").d().u();
                            }

                            element = document.a(".other").d();
                            // With no link inside ".selected", no city is chosen, so the counts of
                            // all cities are added together.
                            if (selectedLocation == null) {
                                for (k city : element.a("em")) {
                                    int count = Integer.valueOf(city.t());
                                    result += count;
                                }
                            } else {
                                // Once a listed city matches selectedLocation, its count replaces
                                // the total and the loop stops. Before that, cities are summed
                                // only if the translation for the device language equals
                                // selectedLocation.
                                String currentCity = CityNames.getInstance().getTranslation(Locale.getDefault().getLanguage());

                                for (k city : element.a("li")) {
                                    k link = city.a("a").d();
                                    k emElement = city.a("em").d();
                                    int count = Integer.valueOf(emElement.t());

                                    if (link.t().equals(selectedLocation)) {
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
                    // Builds "[id~=_ltCount]", which is a jsoup regex match on the id attribute.
                    String pattern = String.format("[%s~=_ltCount]", "id");
                    text = document.a(pattern).b();
                    result = parser.extractNumber(text);
                    break;

                case WORK_UA:
                    // Builds "div[class=add-top]"; the class attribute must equal "add-top"
                    // exactly.
                    pattern = String.format("%s[%s=add-top]", "div", "class");
                    text = document.a(pattern).b();
                    result = parser.extractNumber(text);
                    break;

                case OLX_UA:
                    try {
                        // The OLX_UA page body is JSON whose count is metadata.total_elements;
                        // after a JSONException the result stays 0.
                        element = document.b();
                        text = element.t();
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
