/*
 * Fills a Resume with details read from a vacancy page. parse detects the SearchSite through the
 * inherited detectSite, gathers a raw HTML body and two contact strings from each site's markup,
 * then stores the body wrapped by BodyFormatter through setEducation and the contacts as a
 * TextPair through setAttachment. For WORK_UA pages that show a phone link, the body and phone
 * come from a second request made by fetchContactData. Salary and the location passed to setPhone
 * are set on the vacancy directly inside the switch.
 */
package com.dornenix.workinukraine.parser.extractors;

import org.jsoup.parser.Parser;
import org.jsoup.Jsoup;

import android.support.v4.util.Pair;

import com.dornenix.workinukraine.core.formatting.BodyFormatter;
import com.dornenix.workinukraine.core.net.PageFetcher;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.model.TextPair;

import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VacancyPageParser extends SiteExtractor {

  /**
   * The object this parser fills; parse returns nothing and leaves all its results here.
   */
  private Resume vacancy;

  public VacancyPageParser(Resume vacancy) {
    this.vacancy = vacancy;
  }

  public Void parse(Document document) {
    SearchSite site = detectSite(document);
    String xRabotaContact = null;
    String xContact = null;
    String body = null;

    if (site != null) {
      switch (site) {
        case DOU_UA:
          StringBuilder builder = new StringBuilder();
          // Elements.toString gives the outer HTML of every match, so the body is markup: the
          // vacancy sections followed by the project blocks.
          builder.append(document.select(".vacancy-section").toString());
          builder.append(document.select(".project").toString());
          body = builder.toString();
          break;
        case WORK_UA:
          // Without a phone link the description is read from this page; with one, the description
          // and the phone are loaded by a separate request.
          if (document.select("a.link-phone").first() == null) {
            // the body is made of the siblings after the first heading, up to the form
            Element h2 = document.select("h2").first();
            Elements elements = new Elements();
            // h2 is reused as the cursor, walking the following element siblings until one with
            // class form-group or the last sibling.
            while ((h2 = h2.nextElementSibling()) != null) {
              if (h2.classNames().contains("form-group")) {
                break;
              }
              elements.add(h2);
            }
            body = elements.toString();
          } else {
            Pair descriptionAndPhone = fetchContactData(document);
            body = (String) descriptionAndPhone.first;
            xContact = (String) descriptionAndPhone.second;
          }

          Element contactElement = document.select("span#contact-phone").first();
          if (contactElement != null) {
            // The parent's direct text, without the span's own text, is taken as the contact.
            xRabotaContact = contactElement.parent().ownText();
          }

          Element markerElement = document.select(".glyphicon-map-marker").first();
          if (markerElement != null) {
            String location = markerElement.parent().ownText();
            location = location.replace("\u00a0", " ")
                               .replace(";", "")
                               .replaceFirst("\\.$", "");
            vacancy.setPhone(location);
          }
          break;
        case RABOTA_UA:
          Element e = document.select(".vacancy-ssr-salary").first();
          if (e != null) {
            vacancy.setSalary(e.text());
          }
          e = document.select(".vacancy-ssr-info").first();
          if (e != null) {
            // The last div inside the info block, as outer HTML, becomes the body.
            body = e.select("div").last().toString();
            for (Element c : e.select(".vacancy-ssr-contact-item")) {
              String text = c.text();

              // Contact items are recognised by their labels, which are stripped to leave the
              // value; a later item with the same label overwrites an earlier one.
              if (text.contains("Телефон: ")) {
                xContact = text.replace("Телефон: ", "");
              } else if (text.contains("Контакт: ")) {
                xRabotaContact = text.replace("Контакт: ", "");
              }
            }
          }
          break;
      }
    }

    // A body still null stays null, so the page shows that it could not be loaded.
    String formattedBody = body == null ? null : new BodyFormatter().wrapBody(body);
    vacancy.setEducation(formattedBody);

    TextPair contacts = new TextPair();
    contacts.setFirst(xRabotaContact);
    contacts.setSecond(xContact);
    vacancy.setAttachment(contacts);
    return null;
  }


  // loads the description and the contact phone from the site's ajax endpoint
  private Pair fetchContactData(Document document) {
    PageFetcher fetcher = new PageFetcher();

    String description = null;
    String contactPhone = null;
    try {
      // The path is appended as is, so baseUri() must end with "/" to form the endpoint URL.
      Element body = fetcher.fetch(document.baseUri() + "ajax/get-jobs-data/").post().body();
      // optString gives "" for a missing description but null for a missing phone, so only a phone
      // that is present goes through the XML parse.
      JSONObject object = new JSONObject(body.text());
      description = object.optString("description");
      contactPhone = object.optString("contactPhone", null);
      if (contactPhone != null) {
        // The phone value may hold markup; parsing it as XML and taking text() keeps only its
        // text.
        body = Jsoup.parse(contactPhone, "", Parser.xmlParser());
        if (body != null) {
          contactPhone = body.text();
        }
      }
    } catch (Exception e) {
      // A failed request or bad JSON leaves description and phone as far as they were set, so
      // parse may then store a null body.
      e.printStackTrace();
    }
    // The order must match the reads of first and second in parse.
    return new Pair<>(description, contactPhone);
  }
}
