/*
 * Finds the link to the next page of comments: the site is detected from the base URI, a link
 * selector is chosen for the sites that have one, and the first match's href is returned, or null
 * when the site is unknown, has no selector or no link matches.
 */
package com.dornenix.workinukraine.parser.comments;

import com.dornenix.workinukraine.model.JobSite;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PaginationParser {
  public String findNextPageUrl(Document document) {
    JobSite detectedSite = detectSite(document);
    if (detectedSite != null) {
      String xQuery = null;
      switch (detectedSite) {
        case VNUTRI_ORG:
          xQuery = String.format("%s.prev", "a");
          break;
        case KAKRABOTA_COM_UA:
          xQuery = String.format("%s[rel=next]", "a");
          break;
      }

      if (xQuery != null) {
        Elements xNodes = document.select(xQuery);
        // attr gives an empty string, not null, when the matched link has no href.
        return xNodes.isEmpty() ? null : xNodes.first().attr("href");
      }
    }
    return null;
  }

  private JobSite detectSite(Document document) {
    String url = document.baseUri();

    for (JobSite site : JobSite.values()) {
      if (url.contains(site.getUrl())) {
        return site;
      }
    }
    return null;
  }
}
