/*
 * Fixed list of job sites, each holding a root URL assembled once from a scheme, an optional
 * subdomain, a domain and a top-level domain.
 */
package com.dornenix.workinukraine.model;

public enum JobSite {
    KAKRABOTA_COM_UA("https", "www", "kakrabota", "com.ua"),
    VNUTRI_ORG("http", "www", "vnutri", "org"),
    DOU_UA("https", "jobs", "dou", "ua"),
    ;

    private String url;
    JobSite(String scheme, String subDomain, String domain, String tld) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(scheme).append("://");
        if (subDomain != null) {
            urlBuilder.append(subDomain).append('.');
        }
        urlBuilder.append(domain).append('.').append(tld).append('/');
        this.url = urlBuilder.toString();
    }

    public String getUrl() {
        return url;
    }
}
