/*
 * Loads the details of one vacancy in the background, identified by the link stored in the loader
 * arguments. With no searchFilter the entry comes from the owner's selectedVacancies map.
 * Otherwise it comes from the vacancy repository and, for sites other than OLX_UA whose entry has
 * no education, is completed from the fetched vacancy page. That page also supplies the contact
 * link, a missing employer name and a missing experience value. An IOException is printed, and
 * whatever details were already obtained are returned.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;
import android.os.Bundle;

import com.dornenix.workinukraine.core.urls.ContactUrlBuilder;
import com.dornenix.workinukraine.parser.extractors.DateExtractor;
import com.dornenix.workinukraine.parser.extractors.VacancyLinkExtractor;
import com.dornenix.workinukraine.parser.extractors.VacancyPageParser;
import com.dornenix.workinukraine.core.net.PageFetcher;
import com.dornenix.workinukraine.loaders.ResultLoader;
import com.dornenix.workinukraine.model.Contact;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;

import org.jsoup.nodes.Document;

import java.io.IOException;

class DetailsLoader extends ResultLoader {
    final Bundle args;
    final DetailsLoaderCallbacks callbacks;

    DetailsLoader(final DetailsLoaderCallbacks callbacks, final Context context, final Bundle args) {
        super(context);
        this.callbacks = callbacks;
        this.args = args;
    }

    @Override
    public Object loadInBackground() {
        return fetchAddress();
    }

    public Resume fetchAddress() {
        String vacancyLink = args.getString("v_U_s");
        Resume details = null;
        // With no searchFilter the vacancy is taken from selectedVacancies, without any network
        // access.
        if (callbacks.owner.searchFilter == null) {
            details = callbacks.owner.selectedVacancies.get(vacancyLink);
        } else {
            try {
                details = callbacks.owner.vacancyRepository.get(vacancyLink);

                if (callbacks.owner.searchFilter == SearchSite.OLX_UA) {
                    if (details.getAttachment().getSecond() == null) {

                    }
                } else if (details.getEducation() == null){
                    // Fields missing from the list page are filled from the vacancy page.
                    VacancyPageParser parser = new VacancyPageParser(details);
                    PageFetcher pageFetcher = new PageFetcher();
                    // get() blocks until the page is fetched; this is acceptable because it runs
                    // on the loader's background thread.
                    Document vacancyPage = pageFetcher.fetch(vacancyLink).get();
                    if (vacancyPage != null) {
                        parser.parse(vacancyPage);
                        details.setSummary(new ContactUrlBuilder().buildContactUrl(vacancyPage));

                        String city = details.getEmail();
                        // The contact is looked up by site and the value getEmail returned, and
                        // only a missing name is filled from the page.
                        if (city != null) {
                            Contact contact = callbacks.owner.employers.get(callbacks.owner.searchFilter, city);
                            if (contact.getName() == null) {
                                contact.setName(new VacancyLinkExtractor().extractLink(vacancyPage));
                            }
                        }

                        // An experience value already set by the parser is kept; only a null one
                        // is taken from the page's date.
                        if (details.getExperience() == null) {
                            details.setExperience(new DateExtractor().extractDate(vacancyPage));
                        }
                    }
                }
            } catch (IOException e) {
                // TODO: Handle this appropriately.
                e.printStackTrace();
            }
        }

        return details;
    }
}
