package com.dornenix.workinukraine.f.extractors;

import a.a.b.af;
import a.a.h;

import android.support.v4.i.n;

import com.dornenix.workinukraine.core.formatting.BodyFormatter;
import com.dornenix.workinukraine.core.network.PageFetcher;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.model.TextPair;

import org.json.JSONObject;
import org.jsoup.nodes.f;
import org.jsoup.nodes.k;

public class VacancyPageParser extends SiteExtractor {

  private Resume vacancy;

  public VacancyPageParser(Resume vacancy) {
    this.vacancy = vacancy;
  }

  /**
   * Fills the fields of the Resume passed to the constructor and always returns null. For an
   * unrecognised site, body and both contacts stay null and are still written.
   */
  public Void parse(f document) {
    SearchSite site = detectSite(document);
    String xRabotaContact = null;
    String xContact = null;
    String body = null;

    if (site != null) {
      switch (site) {
        case DOU_UA:
          StringBuilder builder = new StringBuilder();
          builder.append(document.a(".vacancy-section").toString());
          builder.append(document.a(".project").toString());
          body = builder.toString();
          break;
        case WORK_UA:
          // If the a.link-phone lookup yields null, the body comes from the page itself. Otherwise
          // both the body and a phone come from the ajax endpoint.
          if (document.a("a.link-phone").d() == null) {
            // the body is made of the siblings after the first heading, up to the form
            k h2 = document.a("h2").d();
            a.a.c.f elements = new a.a.c.f();
            while ((h2 = h2.p()) != null) {
              if (h2.w().contains("form-group")) {
                break;
              }
              elements.add(h2);
            }
            body = elements.toString();
          } else {
            n nasked = fetchContactData(document);
            body = (String) nasked.a;
            xContact = (String) nasked.b;
          }

          k contactElement = document.a("span#contact-phone").d();
          if (contactElement != null) {
            xRabotaContact = contactElement.m().u();
          }

          k markerElement = document.a(".glyphicon-map-marker").d();
          if (markerElement != null) {
            String location = markerElement.m().u();
            location = location.replace("\u00a0", " ")
                               .replace(";", "")
                               .replaceFirst("\\.$", "");
            vacancy.setLocation(location);
          }
          break;
        case RABOTA_UA:
          k e = document.a(".vacancy-ssr-salary").d();
          if (e != null) {
            vacancy.setSalary(e.t());
          }
          e = document.a(".vacancy-ssr-info").d();
          if (e != null) {
            body = e.a("div").e().toString();
            for (k c : (Iterable<k>) e.a(".vacancy-ssr-contact-item")) {
              String text = c.t();

              // "Телефон: " is checked first, so text with both labels counts as a phone. A later
              // matching item overwrites an earlier one.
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

    // This runs even when body is still null.
    String formattedBody = new BodyFormatter().wrapBody(body);
    vacancy.setDescription(formattedBody);

    // The first slot holds xRabotaContact and the second holds xContact, in both the WORK_UA and
    // RABOTA_UA branches.
    TextPair contacts = new TextPair();
    contacts.setFirst(xRabotaContact);
    contacts.setSecond(xContact);
    vacancy.setContacts(contacts);
    return null;
  }


  // loads the description and the contact phone from the site's ajax endpoint
  private n fetchContactData(f document) {
    PageFetcher fetcher = new PageFetcher();

    String description = null;
    String contactPhone = null;
    try {
      // The path is appended as is, so A() must end with "/" to form the endpoint URL.
      k body = fetcher.fetch(document.A() + "ajax/get-jobs-data/").b().b();
      JSONObject object = new JSONObject(body.t());
      description = object.optString("description");
      // The null default keeps a missing phone null, so the step below is skipped. A missing
      // description becomes "".
      contactPhone = object.optString("contactPhone", null);
      if (contactPhone != null) {
        // If this yields null, the raw contactPhone string is kept.
        body = h.a(contactPhone, "", af.c());
        if (body != null) {
          contactPhone = body.t();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The order must match the reads of a and b in parse.
    return new n(description, contactPhone);
  }
}
