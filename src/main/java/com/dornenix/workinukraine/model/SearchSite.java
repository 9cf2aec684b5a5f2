/*
 * Searchable job sites, each with a short name, an HTTPS root URL under the .ua domain, and an
 * integer flag passed in as the parser argument.
 */
package com.dornenix.workinukraine.model;

public enum SearchSite {
    RABOTA_UA(null, "rabota", 1),
    WORK_UA("www", "work", 1),
    OLX_UA("m", "olx", 0),
    DOU_UA("jobs", "dou", 1),
    ;

    private String name;
    private String url;
    private int flag;
    SearchSite(String subDomain, String domain, int parser) {
        this.name = domain;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https").append("://");
        if (subDomain != null) {
            urlBuilder.append(subDomain).append('.');
        }
        urlBuilder.append(domain).append('.').append("ua").append('/');
        this.url = urlBuilder.toString();
        // OLX_UA gets 0 and the other sites get 1.
        this.flag = parser;
    }

    public String getUrl() {
        return url;
    }

    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }
}
