/*
 * Background loader for the employer details screen. When the fragment's Contact has no phone yet,
 * it fetches the employer page and passes the parsed document to CompanyExtractor along with that
 * same Contact, so any results land in the fragment's shared object rather than in the return
 * value.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;

import com.dornenix.workinukraine.parser.extractors.CompanyExtractor;
import com.dornenix.workinukraine.core.net.PageFetcher;
import com.dornenix.workinukraine.loaders.ResultLoader;

import java.io.IOException;

class EmployerDescriptionLoader extends ResultLoader {
    EmployerDescriptionLoader(EmployerDetailsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Object loadInBackground() {
        return loadDescriptionHtml();
    }

    /**
     * Always returns null. A Contact that already has a phone skips the network, and an
     * IOException is only printed, which leaves the phone null so the fragment shows its retry
     * view.
     */
    public Void loadDescriptionHtml() {
        if (fragment.employerInfo.getPhone() == null) {
            try {
                PageFetcher loader = new PageFetcher();
                org.jsoup.nodes.Document doc = loader.fetch(fragment.employerUrl).get();
                CompanyExtractor extractor = new CompanyExtractor(fragment.employerInfo);
                extractor.extractCompany(doc);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    final EmployerDetailsFragment fragment;
}
