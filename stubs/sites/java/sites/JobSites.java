/*
 * Requests reach one of four entry points: rabota, workUa, olx and dou. Each tries its path checks
 * in a fixed order, hands the first match to a page builder, and answers notFound when nothing
 * matches. rabota and workUa strip a leading "/ua" and put it back into every link they emit. Each
 * search handler keeps the vacancies of its site that pass a filter built from the query and
 * returns one slice of the matches: a PAGE-sized page for rabota.ua, work.ua and jobs.dou.ua, or
 * offset and limit for m.olx.ua. On jobs.dou.ua the first page hands the client this run's random
 * CSRF secret in both the page and a cookie. A later xhr-load POST is answered only when its form
 * token equals both of them, and its count parameter says where the next slice begins.
 */
package sites;

// Stand-in for the four job sites the app searches: rabota.ua, www.work.ua, m.olx.ua (api/v1/offers
// JSON) and jobs.dou.ua (first page with window.CSRF_TOKEN and a csrftoken cookie, xhr-load POST
// answering {"html": ...}). Searches, vacancy pages, work.ua's ajax/get-jobs-data, employer pages
// (rabota.ua's about page too), all built from Data for each request in the shapes the app's
// extractors read (f/extractors, core/PageLoader, core/urls/ContactUrlBuilder).

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sites.Data.Employer;
import sites.Data.Vacancy;
import sites.SitesServer.Req;
import sites.SitesServer.Resp;

import static sites.SitesServer.esc;
import static sites.SitesServer.html;
import static sites.SitesServer.js;
import static sites.SitesServer.json;
import static sites.SitesServer.notFound;
import static sites.SitesServer.page;

final class JobSites {
    /** Vacancies per page on rabota.ua, work.ua and jobs.dou.ua (m.olx.ua uses the request's limit). */
    static final int PAGE = 3;

    private JobSites() {
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    // FilterParams' codes -> the data's employment values
    private static final Map<String, String> RABOTA_SCHEDULE = map("1", "full", "2", "part", "3", "remote", "5", "temp");
    private static final Map<String, String> WORK_EMPLOYMENT = map("74", "full", "75", "part", "76", "remote");

    private static List<Vacancy> find(String site, Predicate<Vacancy> filter) {
        List<Vacancy> out = new ArrayList<>();
        for (Vacancy v : Data.vacancies(site)) {
            if (filter.test(v)) {
                out.add(v);
            }
        }
        return out;
    }

    /** "/ua" when the path starts with the Ukrainian-language prefix, else "". */
    private static String lang(Req r) {
        return r.path.equals("/ua") || r.path.startsWith("/ua/") ? "/ua" : "";
    }

    private static String vacancyWord(int n) {
        return Data.plural(n, "вакансія", "вакансії", "вакансій");
    }

    // ================================================================= rabota.ua

    private static final Pattern RABOTA_VACANCY = Pattern.compile("^/company(\\d+)/vacancy(\\d+)/?$");
    private static final Pattern RABOTA_ABOUT = Pattern.compile("^/company(\\d+)/about/?$");
    private static final Pattern RABOTA_COMPANY = Pattern.compile("^/company(\\d+)/?$");

    static Resp rabota(Req r) {
        String lang = lang(r);
        String path = r.path.substring(lang.length());
        Matcher m;
        if (path.isEmpty() || path.equals("/")) {
            return html(page("Робота в Україні — rabota.ua", "<h1>rabota.ua</h1>"
                    + "<form action=\"" + lang + "/jobsearch/vacancy_list\"><input name=\"keyWords\"></form>"));
        } else if (path.equals("/jobsearch/vacancy_list")) {
            return rabotaSearch(r, lang);
        } else if ((m = RABOTA_VACANCY.matcher(path)).matches()) {
            return rabotaVacancy(r, lang, m.group(1), m.group(2));
        } else if ((m = RABOTA_ABOUT.matcher(path)).matches()) {
            return rabotaCompany(r, lang, m.group(1), true);
        } else if ((m = RABOTA_COMPANY.matcher(path)).matches()) {
            return rabotaCompany(r, lang, m.group(1), false);
        }
        return notFound(r);
    }

    /** jobsearch/vacancy_list?regionId&keyWords&pg&scheduleId&salary&salaryType */
    private static Resp rabotaSearch(Req r, String lang) {
        String regionId = r.p("regionId", "");
        String keyWords = r.p("keyWords", "");
        String schedule = RABOTA_SCHEDULE.get(r.p("scheduleId", ""));
        int salary = r.intParam("salary", 0);
        boolean withSalaryOnly = "1".equals(r.p("salaryType"));
        int pg = Math.max(1, r.intParam("pg", 1));
        List<Vacancy> found = find("rabota.ua", v ->
                (regionId.isEmpty() || regionId.equals("0") || v.region != null && regionId.equals(v.region.rabota))
                && Data.matchesKeyword(v, keyWords)
                && (schedule == null || schedule.equals(v.employment))
                && Data.salaryAtLeast(v, salary, !withSalaryOnly)
                && (!withSalaryOnly || v.hasSalary()));
        StringBuilder b = new StringBuilder();
        b.append("<div class=\"f-vacancylist-topline\"><h1>Пошук вакансій</h1>")
                .append("<span id=\"ctl00_content_vacancyList_ltCount\">Знайдено <span class=\"fd-fat-merchant\">")
                .append(found.size()).append("</span> ").append(vacancyWord(found.size())).append("</span></div>\n");
        if (found.isEmpty()) {
            b.append("<div class=\"f-vacancylist-notfoundblock\"><h2 class=\"f-vacancylist-notfoundblock-anotherregionstitle\">")
                    .append("За вашим запитом вакансій не знайдено</h2></div>\n");
        }
        b.append("<div class=\"f-vacancylist-vacancieslist\">\n");
        for (Vacancy v : Data.slice(found, (pg - 1) * PAGE, PAGE)) {
            String companyId = v.employer == null ? "0" : v.employer.id;
            b.append("<article class=\"card\" data-vacancy-id=\"").append(v.id).append("\">")
                    .append("<h2 class=\"card-title\"><a href=\"").append(lang).append("/company").append(companyId)
                    .append("/vacancy").append(v.id).append("\">").append(esc(v.title)).append("</a></h2>");
            if (v.employer != null) {
                b.append("<p class=\"company-name\"><a class=\"company-profile-name\" href=\"").append(lang)
                        .append("/company").append(companyId).append("\">").append(esc(v.employer.name)).append("</a></p>");
            }
            if (v.hasSalary()) {
                b.append("<p class=\"salary\">").append(esc(v.salaryText())).append("</p>");
            }
            b.append("<p class=\"location\">").append(esc(v.location())).append("</p>")
                    .append("<p class=\"card-description\">").append(esc(v.summary)).append("</p>")
                    .append("<span class=\"publication-time\">").append(Data.ago(v.age)).append("</span>")
                    .append("</article>\n");
        }
        b.append("</div>\n");
        if (pg * PAGE < found.size()) {
            b.append("<a class=\"f-always-blue\" href=\"").append(lang).append("/jobsearch/vacancy_list?")
                    .append(r.rawQuery == null ? "" : esc(r.rawQuery.replaceAll("&?pg=\\d+", "")))
                    .append("&amp;pg=").append(pg + 1).append("\">Наступна сторінка</a>");
        }
        return html(page("Робота: " + keyWords + " — rabota.ua", b.toString()));
    }

    private static Resp rabotaVacancy(Req r, String lang, String companyId, String vacancyId) {
        Vacancy v = Data.vacancy("rabota.ua", vacancyId);
        String expected = v == null ? null : v.employer == null ? "0" : v.employer.id;
        if (v == null || !expected.equals(companyId)) {
            return notFound(r);
        }
        StringBuilder b = new StringBuilder();
        b.append("<h1 class=\"vacancy-ssr-title\">").append(esc(v.title)).append("</h1>\n");
        if (v.employer != null) {
            b.append("<a class=\"vacancy-ssr-company\" href=\"").append(lang).append("/company").append(companyId)
                    .append("\">").append(esc(v.employer.name)).append("</a>\n");
        } else {
            b.append("<span class=\"vacancy-ssr-company\">Анонімний роботодавець</span>\n");
        }
        if (v.hasSalary()) {
            b.append("<div class=\"vacancy-ssr-salary\">").append(esc(v.salaryText())).append("</div>\n");
        }
        // DateExtractor reads .f-date-holder, or else the last child of #d-date; both shapes are served.
        if (Integer.parseInt(v.id) % 2 == 0) {
            b.append("<p id=\"d-date\"><span>Дата публікації:</span> <span>").append(Data.shortDate(v.age)).append("</span></p>\n");
        } else {
            b.append("<span class=\"f-date-holder\">").append(Data.shortDate(v.age)).append("</span>\n");
        }
        b.append("<p class=\"vacancy-ssr-location\">").append(esc(v.location())).append("</p>\n");
        // VacancyPageParser: the body is the last div inside .vacancy-ssr-info, contacts are its items.
        b.append("<section class=\"vacancy-ssr-info\">\n<ul class=\"vacancy-ssr-contacts\">");
        if (v.contact != null) {
            b.append("<li class=\"vacancy-ssr-contact-item\">Контакт: ").append(esc(v.contact)).append("</li>");
        }
        if (v.phone != null) {
            b.append("<li class=\"vacancy-ssr-contact-item\">Телефон: ").append(esc(v.phone)).append("</li>");
        }
        b.append("</ul>\n<div class=\"vacancy-ssr-description\">").append(Data.html(v.description)).append("</div>\n</section>\n")
                .append("<a class=\"vacancy-ssr-apply\" href=\"").append(lang).append("/company").append(companyId)
                .append("/vacancy").append(v.id).append("?mode=apply#apply\">Відгукнутися</a>\n");
        return html(page(v.title + " — rabota.ua", b.toString()));
    }

    /**
     * Employer page. CompanyExtractor reads .rua-b-company-desc; when it is missing, it follows the
     * first a[href*=about] (site URL + href) and reads .d_content there. Even company ids carry the
     * description on the page, odd ones on their about page.
     */
    private static Resp rabotaCompany(Req r, String lang, String id, boolean about) {
        Employer e = Data.employer("rabota.ua", id);
        if (e == null) {
            return notFound(r);
        }
        boolean inline = Integer.parseInt(id) % 2 == 0;
        StringBuilder b = new StringBuilder();
        b.append("<h1 class=\"company-name\">").append(esc(e.name)).append("</h1>\n");
        String site = e.website == null ? "" : "<a class=\"cmp_site\" href=\"" + esc(e.website) + "\">" + esc(e.website) + "</a>\n";
        if (about) {
            b.append(site).append("<div class=\"d_content\" style=\"padding:0\"><img src=\"/logo").append(id)
                    .append(".png\" alt=\"\">").append(Data.html(e.about)).append("</div>\n");
        } else if (inline) {
            b.append(site).append("<div class=\"rua-b-company-desc\" style=\"padding:0\">").append(Data.html(e.about))
                    .append("<script>var company = ").append(id).append(";</script></div>\n");
        } else {
            b.append("<p class=\"company-teaser\">").append(esc(firstLine(e.about))).append("</p>\n")
                    .append("<a class=\"company-about-link\" href=\"company").append(id).append("/about\">Про компанію</a>\n");
        }
        b.append("<h2>Вакансії компанії</h2><ul>");
        for (Vacancy v : Data.vacanciesOf(e)) {
            b.append("<li><a href=\"").append(lang).append("/company").append(id).append("/vacancy").append(v.id)
                    .append("\">").append(esc(v.title)).append("</a></li>");
        }
        b.append("</ul>\n");
        return html(page(e.name + " — rabota.ua", b.toString()));
    }

    private static String firstLine(String text) {
        int nl = text == null ? -1 : text.indexOf('\n');
        return text == null ? "" : nl < 0 ? text : text.substring(0, nl);
    }

    // ================================================================= www.work.ua

    private static final Pattern WORK_SEARCH = Pattern.compile("^/jobs(-[^/]*)?/?$");
    private static final Pattern WORK_VACANCY = Pattern.compile("^/jobs/(\\d+)/?$");
    private static final Pattern WORK_AJAX = Pattern.compile("^/jobs/(\\d+)/ajax/get-jobs-data/?$");
    private static final Pattern WORK_COMPANY = Pattern.compile("^/jobs/by-company/(\\d+)/?$");

    static Resp workUa(Req r) {
        String lang = lang(r);
        String path = r.path.substring(lang.length());
        Matcher m;
        if (path.isEmpty() || path.equals("/")) {
            return html(page("Work.ua — пошук роботи", "<h1>Work.ua</h1><a href=\"" + lang + "/jobs/\">Усі вакансії</a>"));
        } else if ((m = WORK_SEARCH.matcher(path)).matches()) {
            return workSearch(r, lang, m.group(1) == null ? "" : SitesServer.decode(m.group(1).substring(1)));
        } else if ((m = WORK_VACANCY.matcher(path)).matches()) {
            return workVacancy(r, lang, m.group(1));
        } else if ((m = WORK_AJAX.matcher(path)).matches()) {
            return workAjax(r, m.group(1));
        } else if ((m = WORK_COMPANY.matcher(path)).matches()) {
            return workCompany(r, lang, m.group(1));
        } else if (path.matches("^/jobseeker/my/resumes/send/?$")) {
            Vacancy v = Data.vacancy("www.work.ua", r.p("id", ""));
            return v == null ? notFound(r) : html(page("Відгук на вакансію — Work.ua",
                    "<h1>Відгук на вакансію</h1><p>" + esc(v.title) + "</p><form method=\"post\"><textarea name=\"letter\"></textarea></form>"));
        }
        return notFound(r);
    }

    /**
     * jobs[-region][-keyword]/?page&employment&salaryfrom&nosalary. The path part is split on the
     * work.ua region ids of regions.txt (the longest that fits), the rest is the keyword.
     */
    private static Resp workSearch(Req r, String lang, String pathPart) {
        String region = "";
        String keyword = pathPart;
        for (Data.Region reg : Data.regions) {
            String id = reg.work;
            if (id.isEmpty() || id.length() <= region.length()) {
                continue;
            }
            if (pathPart.equals(id)) {
                region = id;
                keyword = "";
            } else if (pathPart.startsWith(id + "-")) {
                region = id;
                keyword = pathPart.substring(id.length() + 1);
            }
        }
        if (region.isEmpty() && pathPart.startsWith("-")) {
            keyword = pathPart.substring(1);
        }
        final String reg = region, kw = keyword;
        String employment = WORK_EMPLOYMENT.get(r.p("employment", ""));
        Integer min = Data.workUaSalarySteps.get(r.intParam("salaryfrom", 0));
        boolean noSalary = "1".equals(r.p("nosalary"));
        int pageNo = Math.max(1, r.intParam("page", 1));
        List<Vacancy> found = find("www.work.ua", v ->
                (reg.isEmpty() || v.region != null && reg.equals(v.region.work))
                && Data.matchesKeyword(v, kw)
                && (employment == null || employment.equals(v.employment))
                && (min == null || Data.salaryAtLeast(v, min, noSalary)));
        StringBuilder b = new StringBuilder();
        b.append("<h1>Вакансії").append(kw.isEmpty() ? "" : " «" + esc(kw) + "»").append("</h1>\n")
                .append("<div class=\"add-top\">Знайдено ").append(found.size()).append(" ")
                .append(vacancyWord(found.size())).append("</div>\n<div id=\"pjax-job-list\">\n");
        for (Vacancy v : Data.slice(found, (pageNo - 1) * PAGE, PAGE)) {
            // VacancyListParser: first a (title, date in its title, href), first p (summary),
            // .add-top-xs with plain spans (company, dot, city), salary in the div before it.
            b.append("<div class=\"card card-hover card-visited wordwrap job-link\">")
                    .append("<div class=\"pull-right\"><span class=\"text-muted small\">").append(Data.ago(v.age)).append("</span></div>")
                    .append("<h2><a href=\"").append(lang).append("/jobs/").append(v.id).append("/\" title=\"")
                    .append(esc(v.title)).append(", вакансія від ").append(Data.longDate(v.age)).append("\">")
                    .append(esc(v.title)).append("</a></h2>");
            if (v.hasSalary()) {
                b.append("<div><b>").append(esc(v.salaryText())).append("</b></div>");
            }
            b.append("<div class=\"add-top-xs\"><span>").append(esc(v.employer == null ? "Приватна особа" : v.employer.name))
                    .append("</span><span>&nbsp;&middot;&nbsp;</span><span>").append(esc(v.city)).append("</span></div>")
                    .append("<p class=\"overflow\">").append(esc(v.summary)).append("</p></div>\n");
        }
        b.append("</div>\n");
        if (pageNo * PAGE < found.size()) {
            b.append("<ul class=\"pagination\"><li><a href=\"?page=").append(pageNo + 1).append("\">Наступна</a></li></ul>\n");
        }
        return html(page("Вакансії — Work.ua", b.toString()));
    }

    private static Resp workVacancy(Req r, String lang, String id) {
        Vacancy v = Data.vacancy("www.work.ua", id);
        if (v == null) {
            return notFound(r);
        }
        StringBuilder b = new StringBuilder();
        b.append("<div class=\"card wordwrap\" id=\"job-").append(v.id).append("\">\n<h1>").append(esc(v.title)).append("</h1>\n")
                .append("<p class=\"text-muted\">Вакансія від ").append(Data.longDate(v.age)).append("</p>\n");
        if (v.hasSalary()) {
            b.append("<p><span class=\"glyphicon glyphicon-hryvnia\"></span><b>").append(esc(v.salaryText())).append("</b></p>\n");
        }
        if (v.employer != null) {
            b.append("<p><span class=\"glyphicon glyphicon-company\"></span><a href=\"").append(lang)
                    .append("/jobs/by-company/").append(v.employer.id).append("/\">").append(esc(v.employer.name)).append("</a></p>\n");
        }
        // VacancyPageParser: the location is the marker's parent's own text (";" and a final "." dropped).
        b.append("<p><span class=\"glyphicon glyphicon-map-marker\"></span>").append(esc(v.location())).append(".</p>\n");
        if (v.contact != null || v.phone != null) {
            // The person is the own text of #contact-phone's parent; with a.link-phone present the
            // phone and the description come from ajax/get-jobs-data/.
            b.append("<p><span class=\"glyphicon glyphicon-phone\"></span>").append(esc(v.contact == null ? "" : v.contact))
                    .append(" <span id=\"contact-phone\">");
            if (v.phone != null) {
                b.append("<a href=\"#\" class=\"link-phone\">Показати телефон</a>");
            }
            b.append("</span></p>\n");
        }
        // Without a.link-phone the body is the first h2's following siblings up to .form-group.
        b.append("<h2>Опис вакансії</h2>\n").append(Data.html(v.description)).append("\n")
                .append("<div class=\"form-group\"><a class=\"btn btn-primary\" href=\"").append(lang)
                .append("/jobseeker/my/resumes/send/?id=").append(v.id).append("\">Відгукнутися</a></div>\n</div>");
        return html(page(v.title + " — Work.ua", b.toString()));
    }

    /** POST jobs/ID/ajax/get-jobs-data/: {"description": html, "contactPhone": html} */
    private static Resp workAjax(Req r, String id) {
        Vacancy v = Data.vacancy("www.work.ua", id);
        if (v == null) {
            return notFound(r);
        }
        StringBuilder b = new StringBuilder("{\"id\":").append(v.id).append(",\"description\":").append(js(Data.html(v.description)));
        if (v.phone != null) {
            b.append(",\"contactPhone\":").append(js("<a href=\"tel:" + v.phone.replaceAll("[^+0-9]", "") + "\">" + esc(v.phone) + "</a>"));
        }
        return json(b.append("}").toString());
    }

    /** CompanyExtractor: .glyphicon-globe's next sibling is the site, #about-company the description. */
    private static Resp workCompany(Req r, String lang, String id) {
        Employer e = Data.employer("www.work.ua", id);
        if (e == null) {
            return notFound(r);
        }
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(esc(e.name)).append("</h1>\n");
        if (e.website != null) {
            b.append("<p><span class=\"glyphicon glyphicon-globe\"></span><a href=\"").append(esc(e.website))
                    .append("\" rel=\"nofollow\">").append(esc(e.website)).append("</a></p>\n");
        }
        b.append("<div id=\"about-company\">").append(Data.html(e.about))
                .append("<a href=\"#\" class=\"short-description-toggle\">Показати повністю</a></div>\n<h2>Вакансії компанії</h2>\n");
        for (Vacancy v : Data.vacanciesOf(e)) {
            b.append("<div class=\"card job-link\"><h2><a href=\"").append(lang).append("/jobs/").append(v.id).append("/\">")
                    .append(esc(v.title)).append("</a></h2></div>\n");
        }
        return html(page(e.name + " — Work.ua", b.toString()));
    }

    // ================================================================= m.olx.ua

    private static final Pattern OLX_OFFER = Pattern.compile("^/obyavlenie/[^/]*-ID(\\d+)\\.html$");
    private static final Pattern OLX_CONTACT = Pattern.compile("^/i2/obyavlenie/contact/(\\d+)/?$");

    static Resp olx(Req r) {
        Matcher m;
        if (r.path.equals("/api/v1/offers") || r.path.equals("/api/v1/offers/")) {
            return olxOffers(r);
        } else if ((m = OLX_OFFER.matcher(r.path)).matches()) {
            Vacancy v = Data.vacancy("m.olx.ua", m.group(1));
            if (v == null) {
                return notFound(r);
            }
            return html(page(v.title + " — OLX.ua", "<div class=\"offer\" data-ad-id=\"" + v.id + "\"><h1>" + esc(v.title)
                    + "</h1><strong class=\"price\">" + esc(olxSalary(v)) + "</strong><p>" + esc(v.city) + "</p>"
                    + Data.html(v.description) + "<a href=\"/i2/obyavlenie/contact/" + v.id + "/\">Показати контакти</a></div>"));
        } else if ((m = OLX_CONTACT.matcher(r.path)).matches()) {
            Vacancy v = Data.vacancy("m.olx.ua", m.group(1));
            return v == null ? notFound(r) : html(page("Контакти — OLX.ua", "<p class=\"contact-name\">" + esc(v.contact)
                    + "</p><p class=\"contact-phone\">" + esc(v.phone == null ? "" : v.phone) + "</p>"));
        }
        return notFound(r);
    }

    private static String olxSalary(Vacancy v) {
        return (v.from > 0 ? "" + v.from : "") + (v.from > 0 && v.to > 0 ? "-" : "") + (v.to > 0 ? "" + v.to : "") + " грн.";
    }

    /**
     * api/v1/offers?offset&limit&scope&city_id&category_id&query&filter_enum_job_timing[0]
     * &filter_enum_job_type[0]&filter_float_salary:from. Category 1481 (a city OLX does not know)
     * searches the whole country; 6 with city_id searches that city.
     */
    private static Resp olxOffers(Req r) {
        int offset = Math.max(0, r.intParam("offset", 0));
        int limit = Math.min(50, Math.max(1, r.intParam("limit", 10)));
        String city = r.p("city_id", "");
        String query = r.p("query", "");
        String timing = r.p("filter_enum_job_timing[0]");
        String type = r.p("filter_enum_job_type[0]");
        int salary = r.intParam("filter_float_salary:from", 0);
        List<Vacancy> found = find("m.olx.ua", v ->
                (city.isEmpty() || v.region != null && city.equals(v.region.olx))
                && Data.matchesKeyword(v, query)
                && (timing == null || timing.equals(v.employment))
                && (type == null || type.equals(v.employment))
                && Data.salaryAtLeast(v, salary, false));
        StringBuilder b = new StringBuilder("{\"data\":[");
        List<Vacancy> shown = Data.slice(found, offset, limit);
        for (int i = 0; i < shown.size(); i++) {
            Vacancy v = shown.get(i);
            Employer e = v.employer;
            b.append(i == 0 ? "" : ",").append("{\"id\":").append(v.id)
                    .append(",\"url\":").append(js("https://m.olx.ua/obyavlenie/vakansiya-ID" + v.id + ".html"))
                    .append(",\"title\":").append(js(v.title))
                    .append(",\"last_refresh_time\":").append(js(Data.isoTime(v.age)))
                    .append(",\"created_time\":").append(js(Data.isoTime(v.age + 3)))
                    .append(",\"description\":").append(js(Data.plain(v.description, "\r\n")))
                    .append(",\"category\":{\"id\":").append(r.intParam("category_id", 6)).append(",\"type\":\"job\"}")
                    .append(",\"promotion\":{\"highlighted\":false,\"urgent\":false,\"top_ad\":false,\"options\":[]}")
                    .append(",\"params\":[");
            if (v.hasSalary()) {
                b.append("{\"key\":\"salary\",\"name\":\"Зарплата\",\"type\":\"salary\",\"value\":{\"from\":")
                        .append(v.from > 0 ? "" + v.from : "null").append(",\"to\":").append(v.to > 0 ? "" + v.to : "null")
                        .append(",\"arranged\":false,\"type\":\"monthly\",\"currency\":\"UAH\"}},");
            }
            b.append("{\"key\":\"job_timing\",\"name\":\"Тип зайнятості\",\"type\":\"select\",\"value\":{\"key\":")
                    .append(js(v.employment)).append("}}]")
                    .append(",\"contact\":{\"name\":").append(js(v.contact == null ? "" : v.contact))
                    .append(",\"phone\":").append(v.phone != null).append(",\"chat\":true}")
                    .append(",\"user\":{\"id\":").append(1000 + Integer.parseInt(v.id) % 1000)
                    .append(",\"name\":").append(js(v.contact == null ? "" : v.contact))
                    .append(",\"company_name\":").append(js(e == null ? "" : e.name))
                    .append(",\"about\":").append(js(e == null || e.about == null ? "" : Data.plain(e.about, "\r\n"))).append("}")
                    .append(",\"location\":{\"city\":{\"id\":").append(js(v.region == null ? "" : v.region.olx))
                    .append(",\"name\":").append(js(v.city)).append("}}}");
        }
        b.append("],\"metadata\":{\"total_elements\":").append(found.size())
                .append(",\"visible_total_count\":").append(found.size()).append(",\"promoted\":[]},\"links\":{");
        if (offset + limit < found.size()) {
            b.append("\"next\":{\"href\":").append(js("https://m.olx.ua/api/v1/offers?offset=" + (offset + limit) + "&limit=" + limit)).append("}");
        }
        return json(b.append("}}").toString());
    }

    // ================================================================= jobs.dou.ua

    /** Django-style CSRF secret of this run: the page's window.CSRF_TOKEN and the csrftoken cookie. */
    private static final String CSRF = csrf();

    private static String csrf() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    private static final Pattern DOU_COMPANY = Pattern.compile("^/companies/([^/]+)/?$");
    private static final Pattern DOU_COMPANY_VACANCIES = Pattern.compile("^/companies/([^/]+)/vacancies/?$");
    private static final Pattern DOU_VACANCY = Pattern.compile("^/companies/([^/]+)/vacancies/(\\d+)/?$");
    private static final Pattern DOU_REVIEWS = Pattern.compile("^/companies/([^/]+)/reviews/(?:(\\d+)/?)?$");

    static Resp dou(Req r) {
        Matcher m;
        if (r.path.equals("/") || r.path.equals("/vacancies") || r.path.equals("/vacancies/")) {
            return douFirstPage(r);
        } else if (r.path.matches("^/vacancies/xhr-load/?$")) {
            return douXhr(r);
        } else if ((m = DOU_REVIEWS.matcher(r.path)).matches()) {
            return ReviewSites.dou(r, SitesServer.decode(m.group(1)), m.group(2));
        } else if ((m = DOU_VACANCY.matcher(r.path)).matches()) {
            return douVacancy(r, SitesServer.decode(m.group(1)), m.group(2));
        } else if ((m = DOU_COMPANY_VACANCIES.matcher(r.path)).matches()) {
            Employer e = Data.employer("jobs.dou.ua", SitesServer.decode(m.group(1)));
            return e == null ? notFound(r) : html(page("Вакансії " + e.name, "<h1>Вакансії " + esc(e.name) + "</h1>\n<ul class=\"lt\">"
                    + douItems(Data.vacanciesOf(e)) + "</ul>"));
        } else if ((m = DOU_COMPANY.matcher(r.path)).matches()) {
            return douCompany(r, SitesServer.decode(m.group(1)));
        }
        return notFound(r);
    }

    /**
     * The filters of vacancies/?city&category, vacancies/?remote&..., vacancies/?relocation&...
     */
    private static List<Vacancy> douFind(Req r) {
        String city = null, category = "";
        boolean remote = false, relocation = false;
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            String key = e.getKey();
            String value = e.getValue().isEmpty() ? "" : e.getValue().get(0);
            if (key.equals("relocation")) {
                relocation = true;
            } else if (key.equals("remote")) {
                remote = true;
            } else if (key.equals("city")) {
                city = value;
            } else if (key.equals("category") || key.equals("search")) {
                category = value;
            }
        }
        final String c = city, cat = category;
        final boolean rem = remote, rel = relocation;
        return find("jobs.dou.ua", v ->
                (c == null || c.isEmpty() || v.city.equalsIgnoreCase(c) || v.region != null
                        && (v.region.uk.equalsIgnoreCase(c) || v.region.ru.equalsIgnoreCase(c)))
                && (!rem || "remote".equals(v.employment))
                && (!rel || v.relocation)
                && Data.matchesKeyword(v, cat));
    }

    private static String douItems(List<Vacancy> list) {
        StringBuilder b = new StringBuilder();
        for (Vacancy v : list) {
            // VacancyListParser: first link = vacancy (absolute), second = company (nbsp removed),
            // .sh-info, .salary, .cities (own text).
            String company = v.employer == null ? "" : v.employer.name;
            String slug = v.employer == null ? "" : v.employer.id;
            b.append("<li class=\"l-vacancy\"><div class=\"vacancy\" _id=\"").append(v.id).append("\">")
                    .append("<div class=\"date\">").append(Data.longDate(v.age)).append("</div>")
                    .append("<div class=\"title\"><a class=\"vt\" href=\"https://jobs.dou.ua/companies/").append(slug)
                    .append("/vacancies/").append(v.id).append("/\">").append(esc(v.title)).append("</a>")
                    .append("&nbsp;в&nbsp;<strong><a class=\"company\" href=\"https://jobs.dou.ua/companies/").append(slug)
                    .append("/vacancies/\">").append(esc(company)).append("&nbsp;</a></strong>");
            if (v.hasSalary()) {
                b.append(" <span class=\"salary\">").append(esc(v.salaryText())).append("</span>");
            }
            b.append(" <span class=\"cities\">").append(esc(v.city)).append("</span></div>")
                    .append("<div class=\"sh-info\">").append(esc(v.summary)).append("</div></div></li>\n");
        }
        return b.toString();
    }

    /** vacancies/?...: the count in h1, the first page, window.CSRF_TOKEN and the csrftoken cookie. */
    private static Resp douFirstPage(Req r) {
        List<Vacancy> found = douFind(r);
        String head = "<script type=\"text/javascript\">\nwindow.CSRF_TOKEN = \"" + CSRF + "\";\n</script>";
        String body = "<div class=\"b-inner-page-header\"><h1>" + found.size() + " " + vacancyWord(found.size()) + "</h1></div>\n"
                + "<div id=\"vacancyListId\" class=\"l-items\"><ul class=\"lt\">\n" + douItems(Data.slice(found, 0, PAGE)) + "</ul>\n"
                + (found.size() > PAGE ? "<div class=\"more-btn\"><a href=\"#\">Більше вакансій</a></div>" : "") + "</div>";
        return html(page("Вакансії — DOU", head, body))
                .header("Set-Cookie", "csrftoken=" + CSRF + "; Max-Age=31449600; Path=/");
    }

    /**
     * POST vacancies/xhr-load/?...: csrfmiddlewaretoken must equal the csrftoken cookie (and this
     * run's secret); count is how many vacancies the client already has.
     */
    private static Resp douXhr(Req r) {
        String token = r.p("csrfmiddlewaretoken");
        if (!r.method.equals("POST")) {
            return new Resp(405, "text/html; charset=utf-8", page("405", "<h1>Method Not Allowed</h1>"));
        }
        if (token == null || !token.equals(r.cookies.get("csrftoken")) || !token.equals(CSRF)) {
            return new Resp(403, "text/html; charset=utf-8", page("403 Forbidden",
                    "<h1>Forbidden (403)</h1><p>CSRF verification failed. Request aborted.</p>"));
        }
        List<Vacancy> found = douFind(r);
        int count = Math.max(0, r.intParam("count", 0));
        List<Vacancy> next = Data.slice(found, count, PAGE);
        boolean last = count + next.size() >= found.size();
        return json("{\"html\":" + js(douItems(next)) + ",\"last\":" + last + ",\"num\":" + next.size() + "}");
    }

    /** CompanyExtractor: .b-company-about's last child is the description, .site the site. */
    private static Resp douCompany(Req r, String slug) {
        Employer e = Data.employer("jobs.dou.ua", slug);
        if (e == null) {
            return notFound(r);
        }
        String base = "https://jobs.dou.ua/companies/" + slug + "/";
        String body = "<div class=\"company-info\"><h1 class=\"g-h2\">" + esc(e.name) + "</h1>"
                + (e.website == null ? "" : "<div class=\"site\"><a href=\"" + esc(e.website) + "\">" + esc(e.website) + "</a></div>")
                + "</div>\n<ul class=\"company-nav\"><li><a href=\"" + base + "\">Профіль</a></li><li><a href=\"" + base
                + "vacancies/\">Вакансії</a></li><li><a href=\"" + base + "reviews/\">Відгуки</a></li></ul>\n"
                + "<div class=\"b-company-about\"><h3>Про компанію</h3><div class=\"b-typo\">" + Data.html(e.about) + "</div></div>";
        return html(page(e.name + " — DOU", body));
    }

    /** .vacancy-section(s), .project, .date and the company link in .info (VacancyLinkExtractor). */
    private static Resp douVacancy(Req r, String slug, String id) {
        Vacancy v = Data.vacancy("jobs.dou.ua", id);
        if (v == null || v.employer == null || !v.employer.id.equals(slug)) {
            return notFound(r);
        }
        StringBuilder b = new StringBuilder();
        b.append("<div class=\"b-compinfo\"><div class=\"info\"><div class=\"l-n\"><a href=\"https://jobs.dou.ua/companies/")
                .append(slug).append("/\">").append(esc(v.employer.name)).append("</a></div></div></div>\n")
                .append("<div class=\"b-vacancy\"><div class=\"date\">").append(Data.longDate(v.age)).append("</div>")
                .append("<h1 class=\"g-h2\">").append(esc(v.title)).append("</h1><div class=\"sh-info\"><span class=\"place\">")
                .append(esc(v.location())).append("</span>");
        if (v.hasSalary()) {
            b.append(" <span class=\"salary\">").append(esc(v.salaryText())).append("</span>");
        }
        b.append("</div>\n<div class=\"l-vacancy\"><div class=\"vacancy-section\"><h3>Опис вакансії</h3>")
                .append(Data.html(v.description)).append("</div>\n");
        if (v.contact != null) {
            b.append("<div class=\"vacancy-section\"><h3>Контакти</h3><p>").append(esc(v.contact))
                    .append(v.phone == null ? "" : ", " + esc(v.phone)).append("</p></div>\n");
        }
        b.append("<div class=\"project\"><h3>Про проект</h3><p>").append(esc(v.employer.name)).append(", ")
                .append(esc(v.city)).append(v.relocation ? ". Допомагаємо з релокацією." : ".").append("</p></div>\n")
                .append("<a class=\"replied-id\" href=\"https://jobs.dou.ua/companies/").append(slug).append("/vacancies/")
                .append(v.id).append("/\">Відгукнутися</a></div></div>");
        return html(page(v.title + " — DOU", b.toString()));
    }
}
