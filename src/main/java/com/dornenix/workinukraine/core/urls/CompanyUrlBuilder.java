/*
 * Builds a company page URL by adding the company's url name to its JobSite base URL in a shape
 * that depends on the site, so DOU_UA gives <base>companies/<name>/reviews/; any other site gets
 * the bare base URL.
 */
package com.dornenix.workinukraine.core.urls;

import com.dornenix.workinukraine.model.Company;
import com.dornenix.workinukraine.model.JobSite;

public class CompanyUrlBuilder {

    public String getCompanyUrl(Company company) {
        JobSite site = company.getSite();
        String companyExternalId = company.getUrlName();
        String url = site.getUrl();

        switch (company.getSite()) {
            case DOU_UA:
                url = url + String.format("companies/%s/reviews/", companyExternalId);
                break;
            case VNUTRI_ORG:
                url = url + companyExternalId;
                break;
            case KAKRABOTA_COM_UA:
                url = url + "company/" + companyExternalId;
                break;
            default:
        }

        return url;
    }
}
